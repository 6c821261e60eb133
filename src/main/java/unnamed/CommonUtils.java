package unnamed;

import android.content.Context;
import android.widget.Toast;

/** Small helpers of the reader. */
public class CommonUtils {
    /** There is a network; else the user is told. */
    public static boolean isNetworkAvailable(Context context) {
        return ConnectionUtil.checkNetwork(context);
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
