/*
 * One non-body part row, filled by loadParts, consumed by addAttachments.
 */
package cn.cj.pe.cursor;

public final class PartInfo {
	public String dataUri;
	public String fileName;
	public int size;
	public String mimeType;
	public String disposition;
	public String sectionId;
}
