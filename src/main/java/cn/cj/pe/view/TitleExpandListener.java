/*
 * Click handler that switches a MessageTitleView's title between a two-line view ending in an
 * ellipsis and a full view.
 */
package cn.cj.pe.view;

import android.text.TextUtils;
import android.view.View;

final class TitleExpandListener implements View.OnClickListener {

    TitleExpandListener(MessageTitleView messagetitleview) {
        titleView = messagetitleview;
    }

    @Override
    public final void onClick(final View v) {
        // Only a title showing exactly two lines expands, to at most 1000 lines with no ellipsis.
        // Any other line count collapses back to two lines ending in an ellipsis.
        if (titleView.titleView.getLineCount() == 2) {
            titleView.titleView.setMaxLines(1000);
            titleView.titleView.setEllipsize(null);
        } else {
            titleView.titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.titleView.setMaxLines(2);
        }
    }

    final MessageTitleView titleView;
}
