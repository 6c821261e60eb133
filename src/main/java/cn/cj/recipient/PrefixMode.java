/*
 * Declares two modes, PREFIX and HEADER, with no behaviour attached.
 */
package cn.cj.recipient;

public enum PrefixMode {

	PREFIX,
	
	HEADER;

}
