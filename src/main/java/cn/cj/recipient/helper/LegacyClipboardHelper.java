/*
 * Copies text to the clipboard through the text-only clipboard API used below API level 11.
 */
package cn.cj.recipient.helper;

import android.content.Context;
import android.text.ClipboardManager;

public final class LegacyClipboardHelper extends ClipboardHelper{

    public LegacyClipboardHelper(final Context context) {
        super(context);
    }

    @Override
    public final void copyText(String label, String text) {
        final ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService("clipboard");
        // This API has no label, so the label argument is dropped.
        clipboard.setText(text);
    }
}
