package cn.cj.pe.attachment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.cj.recipient.R;

import com.melteza.managers.b.TriButtonListener;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class UnzipMarketCallback implements TriButtonListener {
	
	private final Context context;
	private final String fileName;

	UnzipMarketCallback(Context context, String fileName) {
		this.context = context;
		this.fileName = fileName;
	}

	/**
	 * The left and middle buttons do nothing.
	 */
	@Override
	public final void onLeftClick() {
	}

	@Override
	public final void onMidClick() {
	}

	/**
	 * Searches the market with a Chinese query on Chinese locales and an English query otherwise.
	 * If no activity can handle the intent, or anything else throws, a toast naming the file is
	 * shown.
	 */
	@Override
	public final void onRightClick() {
		try {
			Uri localUri;
			if (NetworkUtil.isChineseLocale())
				localUri = Uri.parse("market://search?q=解压缩");
			else
				localUri = Uri.parse("market://search?q=uncompression");
			Intent localIntent = new Intent("android.intent.action.VIEW", localUri);
			localIntent.addFlags(268435456);
			this.context.startActivity(localIntent);
		} catch (Throwable localActivityNotFoundException) {
			ToastUtil.makeText(this.context,
					this.context.getString(R.string.message_view_no_viewer, this.fileName),
					1);
			ToastUtil.show();
		}
	}
}
