/*
 * Fetches a Dropbox attachment's details off the UI thread. Then, on the UI thread, it fills in
 * the id, byte size and source and posts the attachment to the compose handler with code 3.
 */
package cn.cj.pe.activity;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import com.melteza.dropbox.session.DropboxManager;
import com.melteza.util.NetworkUtil;

final class DropboxDownloadTask extends AsyncTask
{
  private final Uri uri;
  final MessageCompose compose;

  DropboxDownloadTask(MessageCompose messageCompose, Uri dropboxUri)
  {
    compose = messageCompose;
    uri = dropboxUri;
  }

  protected final Object doInBackground(Object[] params)
  {
    return DropboxManager.getAttachment(this.uri.toString());
  }

  protected final void onPostExecute(Object result)
  {
    MessageAttachment attachment = (MessageAttachment)result;
    attachment.id = -1;
    // The size is parsed back from the text Dropbox gave, so the code 3 handler can format it
    // again.
    attachment.size = NetworkUtil.parseSize(attachment.sizeText);
    attachment.source = "dropbox";
    Message message = Message.obtain();
    message.what = 3;
    message.obj = attachment;
    this.compose.handler.sendMessage(message);
  }
}
