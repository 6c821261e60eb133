package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.contact.PeContactEditActivity;

/** The contact's photo: picked from the gallery (request 10) or taken (request 11), then cropped. */
public class PhotoChoiceListener implements DialogInterface.OnClickListener {
    private final PeContactEditActivity activity;

    public PhotoChoiceListener(PeContactEditActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (PeContactEditActivity.checkNoStorage(activity, activity)) {
            return; // the storage can't be written
        }
        if (which == 0) {
            TaskCallback.pickPicture(activity, 10);
        } else {
            String path = PeContactEditActivity.createAvatarPath(activity);
            PeContactEditActivity.setPicturePath(activity, path);
            TaskCallback.takePhoto(activity, path);
        }
    }
}
