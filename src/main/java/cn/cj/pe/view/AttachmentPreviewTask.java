/*
 * Background task that fetches the contents listing of an attachment from the mail server for
 * preview. It logs in through the owning AttachmentView to get a cookie, looks up the attachment's
 * server details, and requests the listing. The response is turned into a PreviewAttNode tree.
 * Back on the UI thread, a non-empty result opens PreviewAttFileActivity.
 */
package cn.cj.pe.view;

import android.os.AsyncTask;
import android.widget.Toast;

import cn.cj.recipient.M9;

import com.melteza.account.util.AccountSetup;
import com.melteza.filepicker.PreviewAttFileActivity;
import com.melteza.filepicker.PreviewAttNode;
import com.melteza.http.HttpRequest2;
import com.melteza.util.ToastHelper;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

final class AttachmentPreviewTask extends AsyncTask<Void, Void, List<PreviewAttNode>> {
  AttachmentPreviewTask(PreviewThread thread) {
    this.thread = thread;
  }
  
  private List<PreviewAttNode> fetchAttachments() {
    List<PreviewAttNode> list = new ArrayList<PreviewAttNode>();
    AttachmentView attachmentView = this.thread.owner.attachmentView;
    String account = this.thread.owner.attachmentView.account.getEmail();
    AccountSetup.getInstance();
    M9 app = M9.instance;
    String serverName = AccountSetup.getServerName(this.thread.owner.attachmentView.account);
    String accountId = this.thread.owner.attachmentView.account.getPassword();
    // A null cookie means the login failed, so the empty list is returned and onPostExecute does
    // nothing.
    String cookie = attachmentView.login(account, serverName, false);
    if (cookie != null) {
      try {
        AttachmentInfo info = this.thread.owner.attachmentView.findAttachment(this.thread.owner.attachmentView.mailItem.getUid(), this.thread.owner.attachmentView.fileName, cookie);
        if (info != null) {
          // Only the file name is URL-encoded, so a b.zip becomes a+b.zip; the other query values
          // are taken from AttachmentInfo as they are.
          HttpRequest2 req = HttpRequest2.get("http://appmail.mail.10086.cn/RmWeb/mail?sid=" + this.thread.owner.attachmentView.sessionId + "&func=" + this.thread.owner.attachmentView.zipAttachFunc + "&mid=" + info.messageId + 
            "&offset=" + info.offset + 
            "&size=" + info.size + 
            "&name=" + URLEncoder.encode(info.fileName, "UTF-8") + 
            "&type=" + info.mimeType + 
            "&encoding=" + info.encoding);
          // The cookie header and the 15 s connect and 30 s read timeouts are applied only when
          // the view already holds a cookie and the connection exists.
          if (this.thread.owner.attachmentView.cookie != null && req.getConnection() != null) {
            req.getConnection().setRequestProperty("Cookie", cookie);
            req.connectTimeout(15000).readTimeout(30000);
          } 
          if (req.ok()) {
            String resultStr = req.body();
            // The response body is parsed into an array, then built into the file tree that the
            // preview screen shows.
            list = AttachmentView.buildFileTree(AttachmentView.parseResponseArray(resultStr));
          } else {
            ToastHelper.setText(this.thread.owner.attachmentView.context, "数据请求失败", Toast.LENGTH_SHORT);
            ToastHelper.show();
          } 
        } 
      } catch (Exception e) {
        // Reached on any exception during lookup, request or parsing; the list stays empty, so no
        // preview opens.
        ToastHelper.setText(this.thread.owner.attachmentView.context, "请求失败", Toast.LENGTH_SHORT);
        ToastHelper.show();
      } 
    } 
    return list;
  }
  
  protected final List<PreviewAttNode> doInBackground(Void... voids) {
    return fetchAttachments();
  }
  
  protected final void onPostExecute(List<PreviewAttNode> attNodes) {
    if (attNodes.size() > 0)
      PreviewAttFileActivity.start(this.thread.owner.attachmentView.context, attNodes); 
  }
  
  final PreviewThread thread;
}
