package unnamed;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactEditActivity;

import java.io.File;

/** The contact's photo: picked from the gallery (request 10) or taken (request 11), then cropped. */
public class PhotoChoiceListener implements DialogInterface.OnClickListener {
    private final PeContactEditActivity activity;

    public PhotoChoiceListener(PeContactEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (PeContactEditActivity.checkNoNetwork(activity, activity)) {
            return; // the storage can't be written
        }
        try {
            if (which == 0) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                activity.startActivityForResult(intent, 10);
            } else {
                String path = PeContactEditActivity.createAvatarPath(activity);
                PeContactEditActivity.setPicturePath(activity, path);
                StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
                activity.startActivityForResult(intent, 11);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
    }
}
