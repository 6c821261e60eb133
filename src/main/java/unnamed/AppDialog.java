package unnamed;

import android.content.Context;

/** The dialog type that DialogBuilder.create() hands out. */
public class AppDialog extends CustomDialog {
    public AppDialog(Context context) {
        super(context);
    }
}
