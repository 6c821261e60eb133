package unnamed;

import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.cj.pe.contact.PeContactEditActivity;

/** A detail row of the contact editor: its layout, input, icon and delete button. */
public class RowHolder {
    public LinearLayout layout;
    public EditText editText;
    public ImageView icon;
    public Button deleteButton;

    public RowHolder(PeContactEditActivity activity, Object unused) {
    }
}
