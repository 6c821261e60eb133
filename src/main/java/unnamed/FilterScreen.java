package unnamed;

import android.app.Activity;
import android.content.Intent;

import cn.cj.pe.activity.setup.PeMailFilterActivity;

/** Opens the mail filter rules of an account. */
public class FilterScreen {
    public static void open(Activity activity, long accountId) {
        Intent intent = new Intent(activity, PeMailFilterActivity.class);
        intent.setData(AccountContent.getUri(accountId));
        activity.startActivity(intent);
    }

    /** The account id of a settings screen's intent. */
    static long accountOf(Activity activity) {
        return activity.getIntent() == null ? -1L : activity.getIntent().getLongExtra("KEY_SETTING_ACCOUNTID", -1L);
    }
}
