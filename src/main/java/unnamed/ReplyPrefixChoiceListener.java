package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** A prefix ticked in the reply prefix dialog; stored on confirm. */
public class ReplyPrefixChoiceListener implements DialogInterface.OnClickListener {
    public ReplyPrefixChoiceListener(PeMailSettingActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
