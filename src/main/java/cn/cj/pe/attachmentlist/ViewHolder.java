/*
 * Caches the child views of one message row so that bindView need not look them up again, and
 * records which cursor position the row shows. newView sets it as the row tag and as a click
 * listener, and bindView updates position; a click passes that position to the fragment's
 * onRowClicked.
 */
package cn.cj.pe.attachmentlist;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder implements View.OnClickListener {
    public ImageView attachment;
    public View back;
    public ImageView backDelete;
    public ImageView backFlag;
    public ImageView backMove;
    public ImageView backRead;
    public View chip;
    public View chipWrapper;
    public ImageView clicked;
    public ImageView clock;
    public TextView date;
    public ImageView flag;
    final MessageListFragment owner;
    public TextView preview;
    public int position;
    public TextView subject;
    public TextView subjectOrSender;
    public TextView threadCount;
    public View testDateView;
    public ImageView vip;
    public LinearLayout xrmLayout;

    ViewHolder(MessageListFragment owner) {
        this.owner = owner;
        // -1 until the first bindView, so clicks on a row that was never bound are ignored.
        this.position = -1;
    }

    @Override
    public final void onClick(View v) {
        if (this.position != -1) {
            this.owner.onRowClicked(this.position);
        }
    }
}
