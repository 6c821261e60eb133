/*
 * Serves as the download prompt's button listener, where only the right button acts: it opens the
 * URL in a viewer, or shows a toast when the URL is empty.
 */
package com.melteza.account.util;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.managers.b.TriButtonListener;

final class OpenLinkAction implements TriButtonListener {
final SpeechInputHelper helper;
private final String url;
    OpenLinkAction(SpeechInputHelper helper, String url) {
		this.helper = helper;
		this.url = url;
	}

	@Override
    public final void onLeftClick() {
    }

    @Override
    public final void onMidClick() {
    }

    @Override
    public final void onRightClick() {
		try {
			if (TextUtils.isEmpty(this.url)) {
				Toast.makeText(helper.activity, "连接地址不可用", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(this.url));
				this.helper.activity.startActivity(intent);
			}
		} catch (Throwable e) {
			// Any failure, such as no activity able to handle the VIEW intent, is reported with
			// the no-viewer message.
			Toast.makeText(this.helper.activity, this.helper.activity.getString(R.string.message_view_no_viewer, "网页"), Toast.LENGTH_LONG).show();
		}
	}
}
