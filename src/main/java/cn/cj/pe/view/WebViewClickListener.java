package cn.cj.pe.view;

import android.view.View;

/**
 * A tap on the accessible text view opens the whole message body on a screen of its own.
 */
final class WebViewClickListener implements View.OnClickListener {
    final AccessibleWebView view;

    WebViewClickListener(AccessibleWebView view) {
        this.view = view;
    }

    @Override
    public final void onClick(View v) {
        view.openContent();
    }
}
