package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeSplashActivity;

/** The operator mailbox needs the session's sign-in: this dialog offers it. */
public class AccountDialog {
    public static AppDialog create(final Activity activity, long accountId) {
        return new DialogBuilder(activity).setTitle(R.string.pe_dialog_prompt)
                .setMessage(activity.getString(R.string.pe_sign_in_needed, AccountUtils.getAccountAddress(accountId)))
                .setPositiveButton(R.string.dialog_ok_action, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(activity, PeSplashActivity.class));
                    }
                }).setNegativeButton(R.string.dialog_cancel, null).create();
    }

    public static void show(Activity activity, long accountId) {
        create(activity, accountId).show();
    }

    /**
     * The operator mailbox can't send before the session signed in: then the dialog offering the
     * sign-in shows and true is returned.
     */
    public static boolean isBlocked(Activity activity, long accountId) {
        if (AccountUtils.isOperatorAccount(accountId) && !DisplayUtil.isLoggedIn()) {
            show(activity, accountId);
            return true;
        }
        return false;
    }
}
