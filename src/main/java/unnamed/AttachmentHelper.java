package unnamed;

import android.content.Context;
import android.widget.Toast;

import cn.cj.pe.R;

/** Checks a screen makes before it adds or saves files. */
public class AttachmentHelper {
    private final Context activity;

    public AttachmentHelper(Context activity) {
        this.activity = activity;
    }

    /** Files can only be attached while the storage can be written; else the user is told. */
    public boolean canAttach() {
        if (!StorageHelper.getInstance().isAvailable()) {
            Toast.makeText(activity, R.string.file_upload_error_no_disk_message, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
