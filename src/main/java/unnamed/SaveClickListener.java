/*
 * Shared save-button handler that picks its action by the type of screen. The add-account screen
 * triggers its save, and the enterprise account info screen saves its info. The signature screen
 * stores the typed text and closes with RESULT_OK. Any other activity is ignored.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import cn.cj.pe.activity.PeAddMailAccountActivity;
import cn.cj.pe.activity.setup.PeEnterpriseAccountInfoActivity;
import cn.cj.pe.activity.setup.PeSignedSettingsActivity;

/** Save of a form: the account being added, the account's details, or the signature. */
public class SaveClickListener implements View.OnClickListener {
    private final Activity activity;

    public SaveClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        if (activity instanceof PeAddMailAccountActivity) {
            PeAddMailAccountActivity.triggerSave((PeAddMailAccountActivity) activity);
        } else if (activity instanceof PeEnterpriseAccountInfoActivity) {
            ((PeEnterpriseAccountInfoActivity) activity).saveAccountInfo();
        } else if (activity instanceof PeSignedSettingsActivity) {
            // The signature is read from the field returned by getNumberInput and stored
            // untrimmed, so an empty field stores an empty signature.
            String sign = PeSignedSettingsActivity.getNumberInput((PeSignedSettingsActivity) activity).getText().toString();
            AccountFlags.setSignature(activity.getContentResolver(), -1L, sign);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
