package unnamed;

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
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 12);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
    }

    /** Takes a photo into a new file of the app's data folder. */
    public void runCamera() {
        try {
            String path = PeComposerActivity.getImageDirPath(activity);
            PeComposerActivity.setPendingImagePath(activity, path);
            // The camera app writes the photo to the file it is handed; file uris are allowed here.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            activity.startActivityForResult(intent, 11);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, R.string.pe_no_app_for_file, Toast.LENGTH_SHORT).show();
        }
    }
}
