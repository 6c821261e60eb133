package unnamed;

import android.content.Intent;

import cn.cj.pe.activity.PeCheckAccountActivity;
import cn.cj.pe.activity.PeSendCheckActivity;

/**
 * What follows the first check of a new address: when the guessed incoming server answered, the
 * outgoing server is checked next; otherwise the user sets the incoming server by hand.
 */
public class AccountVerifier {
    private final PeCheckAccountActivity activity;
    private final Account2 account;

    public AccountVerifier(PeCheckAccountActivity activity, Account2 account) {
        this.activity = activity;
        this.account = account;
    }

    public void onVerified() {
        Intent intent = new Intent(activity, PeSendCheckActivity.class);
        intent.putExtra("KEY_DIRECT_ACCOUNT", account);
        intent.putExtra("KEY_ACCOUNT_MODE", 0);
        activity.startActivity(intent);
    }

    public void onFailed(String message) {
        PeCheckAccountActivity.launchRecvCheck(activity, account);
    }
}
