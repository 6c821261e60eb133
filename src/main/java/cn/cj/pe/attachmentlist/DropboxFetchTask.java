/*
 * Fetches a Dropbox attachment for a URI on a background thread. Back on the main thread, it marks
 * the attachment with id -1 and source "dropbox", parses its size text into a number and posts it
 * to the fragment's handler with what = 3.
 */
package cn.cj.pe.attachmentlist;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;

import cn.cj.pe.activity.MessageAttachment;
import com.melteza.dropbox.session.DropboxManager;
import com.melteza.util.NetworkUtil;

final class DropboxFetchTask extends AsyncTask {
    private final Uri uri;
    final MessageThreadFragment fragment;

    DropboxFetchTask(MessageThreadFragment fragment, Uri uri) {

        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return DropboxManager.getAttachment(uri.toString());
    }

    @Override
    protected final void onPostExecute(Object result) {
        MessageAttachment attachment = (MessageAttachment) result;
        attachment.id = -1;
        // The size is parsed to a number here because FilePickerHandler case 3 rebuilds the size
        // text from that number.
        attachment.size = NetworkUtil.parseSize(attachment.sizeText);
        attachment.source = "dropbox";
        Message message = Message.obtain();
        message.what = 3;
        message.obj = attachment;
        fragment.handler.sendMessage(message);
    }
}
