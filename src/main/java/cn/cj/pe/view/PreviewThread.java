/*
 * Posted to a Handler, its run() starts an AttachmentPreviewTask on that Handler's thread.
 */
package cn.cj.pe.view;

final class PreviewThread extends Thread {
  PreviewThread(AttachmentActionListener owner) {
    this.owner = owner;
  }
  
  public final void run() {
    (new AttachmentPreviewTask(this)).execute(new Void[0]);
  }
  
  final AttachmentActionListener owner;
}
