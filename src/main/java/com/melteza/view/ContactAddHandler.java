/*
 * Switches the contact-add widget between two display modes, chosen by message code. Code 2 hides
 * contentLayout and shows a one-line summary in contentView. Code 1 shows contentLayout again. The
 * summary joins the encoded addresses and any typed but uncommitted text with commas, ellipsizes
 * it to the space available, and may append a recipient count when the text was cut off.
 */
package com.melteza.view;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.melteza.util.NetworkUtil;

final class ContactAddHandler extends Handler {
    final ContactAddView contactAddView;

    ContactAddHandler(final ContactAddView contactAddView) {
        this.contactAddView = contactAddView;
    }

    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            // Code 2 is summary mode, which replaces the editable layout with a single line of
            // text.
            case 2:
                this.contactAddView.contentLayout.setVisibility(View.GONE);
                this.contactAddView.contentView.setVisibility(View.VISIBLE);
                final StringBuilder sb = new StringBuilder();
                for (int i = 0; i < this.contactAddView.addresses.size(); i++) {
                    sb.append(NetworkUtil.encodeAddress(this.contactAddView.addresses.get(i)));
                    // Commas go only between entries, never after the last one.
                    if (i != this.contactAddView.addresses.size() - 1)
                        sb.append(",");
                }
                // Typed text comes last, with a leading comma only when addresses precede it; for
                // example, two addresses plus typed x give "A,B,x", where A and B are the encoded
                // addresses.
                if (!TextUtils.isEmpty(this.contactAddView.getEditString())) {
                    if (this.contactAddView.addresses.size() > 0)
                        sb.append(",");
                    sb.append(this.contactAddView.getEditString());
                }

                // The text is fitted to the content layout width minus dpToPx(200) and cut at the
                // end; for example, a 900px width with dpToPx(200)=400 leaves 500px. The count
                // suffix below needs more than one address and counts only the addresses, not the
                // typed text.
                final CharSequence contentString = TextUtils.ellipsize(sb.toString(), this.contactAddView.contentView.getPaint(), this.contactAddView.contentLayout.getWidth() - NetworkUtil.dpToPx(this.contactAddView.context, 200.0F), TextUtils.TruncateAt.END);

                // when the list was truncated, append the total number of recipients
                if ((contentString.toString().indexOf("...") == contentString.length() - 3 || contentString.toString().indexOf("…") > 0) && this.contactAddView.addresses.size() > 1)
                    this.contactAddView.contentView.setText(contentString + String.format("等%d人", this.contactAddView.addresses.size()));
                else
                    this.contactAddView.contentView.setText(contentString);

                // Summary mode also hides the child tagged "indicator"; case 1 leaves that child's
                // visibility unchanged.
                this.contactAddView.findViewWithTag("indicator").setVisibility(View.GONE);
                break;
            case 1:
                // Code 1 brings back the editable layout and hides the summary; codes other than 1
                // and 2 are ignored.
                this.contactAddView.contentLayout.setVisibility(View.VISIBLE);
                this.contactAddView.contentView.setVisibility(View.GONE);
                break;
        }
    }
}
