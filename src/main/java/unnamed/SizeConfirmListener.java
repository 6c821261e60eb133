package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.cj.pe.R;
import cn.cj.pe.activity.setup.PeDownloadSettingActivity;

/** The size typed (KB) is how much of a message's text is fetched at first. */
public class SizeConfirmListener implements DialogInterface.OnClickListener {
    private final PeDownloadSettingActivity activity;

    public SizeConfirmListener(PeDownloadSettingActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        EditText size = (EditText) ((Dialog) dialog).findViewById(R.id.download_size);
        activity.saveContentSize(size == null ? "" : size.getText().toString().trim());
        dialog.dismiss();
    }
}
