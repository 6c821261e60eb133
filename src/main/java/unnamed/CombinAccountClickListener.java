package unnamed;

import android.app.Activity;
import android.view.View;

/** The about screen's accounts row: the list of accounts. */
public class CombinAccountClickListener implements View.OnClickListener {
    private final Activity activity;

    public CombinAccountClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        MailNavigator.openHome(activity);
    }
}
