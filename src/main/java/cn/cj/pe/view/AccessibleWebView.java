/*
 * Displays HTML as styled text in a focusable TextView. A private WebView is built only so that
 * getSettings can return its WebSettings. A WebViewClickListener is attached at construction, and
 * openContent passes the content field to AccessibleEmailContentActivity under the "content"
 * extra.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import cn.cj.pe.activity.AccessibleEmailContentActivity;
import cn.cj.pe.sync.SyncListener;

import java.util.Set;

public class AccessibleWebView extends TextView {
	Context context;
	String content;
	private Set<SyncListener> listeners = null;
	private WebView webView;

	public AccessibleWebView(Context context) {
		super(context);
		initWebView(context);
	}

	public AccessibleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWebView(context);
	}

	/**
	 * Both constructors call this, so the context, WebView and click listener exist before any
	 * setter or getSettings runs.
	 */
	private void initWebView(Context context) {
		this.context = context;
		this.webView = new WebView(context);
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		this.setOnClickListener(new WebViewClickListener(this));
	}

	// Shows the content in AccessibleEmailContentActivity
	void openContent() {
		Intent intent = new Intent();
		intent.setClass(context, AccessibleEmailContentActivity.class);
		intent.putExtra("content", content);
		context.startActivity(intent);
	}

	public WebSettings getSettings() {
		return webView.getSettings();
	}

	/**
	 * Set the listener used for callback
	 */
	public void setListeners(Set<SyncListener> l) {
		listeners = l;
	}

	/**
	 * The Spanned result resolves to TextView's CharSequence overload, not to this String one, so
	 * this call does not recurse.
	 */
	public void setText(String text) {
		// No image getter or tag handler is passed, so images are not loaded and unknown tags are
		// dropped.
		setText(Html.fromHtml(text, null, null));
		if (listeners != null) {
			for (SyncListener l : listeners) {
			}
		}
	}
}
