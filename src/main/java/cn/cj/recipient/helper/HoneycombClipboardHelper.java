/*
 * Copies text with a label to the clipboard through ClipData, for API level 11 and above.
 */
package cn.cj.recipient.helper;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

@TargetApi(11)
public final class HoneycombClipboardHelper extends ClipboardHelper
{
    public HoneycombClipboardHelper(final Context context)
    {
        super(context);
    }

    @Override
    public final void copyText(String label, String text)
    {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label describes the clip to the system, and the text is stored as plain text.
        final ClipData data = ClipData.newPlainText(label, text);
        clipboard.setPrimaryClip(data);
    }
}
