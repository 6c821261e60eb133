package unnamed;

import android.app.Activity;
import android.view.View;

/** Cancel of a title bar: the screen closes without saving. */
public class CancelClickListener implements View.OnClickListener {
    private final Activity activity;

    public CancelClickListener(Activity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
