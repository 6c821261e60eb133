/*
 * Declares five filter values: NONE, ALL and three class combinations.
 */
package cn.cj.recipient;

public enum ClassFilter{
	NONE,
	
	ALL,
	
	FIRST_CLASS,
	
	FIRST_AND_SECOND_CLASS,
	
	NOT_SECOND_CLASS;

}
