/*
 * Holds one attachment's server-side details, which AttachmentPreviewTask reads to build the query
 * of its preview request.
 */
package cn.cj.pe.view;

final class AttachmentInfo {
  public String encoding;
  
  public String fileName;
  
  private AttachmentInfo(AttachmentView attachmentView) {
    this.owner = attachmentView;
  }
  
  /**
   * The byte argument is ignored.
   */
  AttachmentInfo(AttachmentView attachmentView, byte marker) {
    this(attachmentView);
  }
  
  public String messageId;
  
  public String mimeType;
  
  public String offset;
  
  public int size;
  
  final AttachmentView owner;
}
