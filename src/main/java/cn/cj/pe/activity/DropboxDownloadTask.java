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

  DropboxDownloadTask(MessageCompose paramMessageCompose, Uri paramUri)
  {
    compose = paramMessageCompose;
    uri = paramUri;
  }

  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Fetches the attachment off the UI thread.
    return DropboxManager.getAttachment(this.uri.toString());
  }

  protected final void onPostExecute(Object paramObject)
  {
    MessageAttachment attachment = (MessageAttachment)paramObject;
    // id -1 and the size parsed from sizeText. what 3 makes the handler add it as a type 1 item.
    attachment.id = -1;
    attachment.size = NetworkUtil.parseSize(((MessageAttachment)attachment).sizeText);
    attachment.source = "dropbox";
    Message localMessage = Message.obtain();
    localMessage.what = 3;
    localMessage.obj = attachment;
    this.compose.handler.sendMessage(localMessage);
  }
}
