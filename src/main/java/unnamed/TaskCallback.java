package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeComposerActivity;

import java.io.File;

/**
 * The composer's picture buttons: picker type 1 picks a picture of the gallery (request 12),
 * type 2 takes a photo into a file of the app's data folder (request 11).
 */
public class TaskCallback {
    private final PeComposerActivity activity;

    public TaskCallback(PeComposerActivity activity, Object unused) {
        this.activity = activity;
    }

    public void run(int code) {
        if (PeComposerActivity.getPickerType(activity) == 2) {
            runCamera();
        } else {
            pickPicture(activity, 12);
        }
    }

    /** Takes a photo into a new file of the app's data folder. */
    public void runCamera() {
        String path = PeComposerActivity.getImageDirPath(activity);
        PeComposerActivity.setPendingImagePath(activity, path);
        takePhoto(activity, path);
    }

    /** Asks the gallery for a picture. */
    static void pickPicture(Activity activity, int requestCode) {
        start(activity, new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), requestCode);
    }

    /** Asks the camera for a photo (request 11); it writes the file it is handed, so file uris are allowed here. */
    static void takePhoto(Activity activity, String path) {
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        start(activity, new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(new File(path))), 11);
    }

    /** A phone without an app for the intent is told. */
    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
    }
}
