package unnamed;

import android.content.DialogInterface;

import cn.cj.pe.activity.setup.PeMailSettingActivity;

/** An account ticked in the default account dialog; stored on confirm. */
public class AccountChoiceListener implements DialogInterface.OnClickListener {
    public AccountChoiceListener(PeMailSettingActivity activity) {
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
