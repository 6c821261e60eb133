package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** The views of a contact's page in the details screen. */
public class PageViewHolder {
    public int contactId;
    public ImageView avatar;
    public TextView name;
    public LinearLayout details;
}
