/*
 * Holds the views of one mail list row; MailListAdapter fills it once when a row is inflated and
 * fetches it again when that row is reused.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/** The views of a mail list row. */
public class MailItemHolder {
    public View rootView;
    public TextView senderText;
    public TextView subjectText;
    public TextView summaryText;
    public TextView dateText;
    public ImageView readFlag;
    public ImageView starIcon;
    public ImageView attachmentIcon;
    public CheckBox checkBox;
}
