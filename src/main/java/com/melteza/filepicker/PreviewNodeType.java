/*
 * Distinguishes directory nodes from file nodes; DIR sorts first and gets a folder icon.
 */
package com.melteza.filepicker;

public enum PreviewNodeType {
	DIR, FILE
}
