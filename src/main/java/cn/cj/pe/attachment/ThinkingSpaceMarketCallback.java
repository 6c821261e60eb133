/*
 * Dialog callback whose right button opens the app market details page for the package named in
 * the URI; the left and middle buttons do nothing.
 */
package cn.cj.pe.attachment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.cj.recipient.R;

import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.ToastUtil;

final class ThinkingSpaceMarketCallback implements TriButtonListener {
	
	private final Context context;
	private final String fileName;

	ThinkingSpaceMarketCallback(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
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
			Uri uri = Uri.parse("market://details?id=net.thinkingspace");
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			// NEW_TASK lets this start the market from any Context, not only an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.context.startActivity(intent);
		} catch (Throwable e) {
			// Any failure, such as having no app that handles market links, shows a long toast
			// naming the file instead.
			ToastUtil.makeText(this.context, this.context.getString(R.string.message_view_no_viewer, this.fileName),
					Toast.LENGTH_LONG);
			ToastUtil.show();
		}
	}
}
