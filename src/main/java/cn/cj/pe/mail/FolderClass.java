/*
 * Four folder classes; DownloadRequest2.getDisplayClass returns NO_CLASS unless overridden.
 */
package cn.cj.pe.mail;

public enum FolderClass {
	NO_CLASS, INHERITED, FIRST_CLASS, SECOND_CLASS
}
