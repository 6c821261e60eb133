package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeComposerActivity;
import cn.cj.pe.activity.PeFileBrowser;

/** The composer's "add attachment" choice: a file (request 16), a picture or a photo. */
public class OptionsClickListener implements DialogInterface.OnClickListener {
    private final PeComposerActivity activity;

    public OptionsClickListener(PeComposerActivity activity, Object unused) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        int item = PeComposerActivity.getPickerItemIds()[which];
        if (PeComposerActivity.checkAvailability(activity, activity)) {
            return;
        }
        if (item == R.string.pick_from_file) {
            activity.startActivityForResult(new Intent(activity, PeFileBrowser.class), 16);
        } else if (item == R.string.pick_from_picture) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            try {
                activity.startActivityForResult(intent, 12);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(activity, R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
            }
        } else if (item == R.string.pick_from_camera) {
            new TaskCallback(activity, null).runCamera();
        }
    }
}
