package cn.evledex.calendar.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.calendar.helper.DisplayUtil;
import cn.evledex.library.util.PackageUtil;

public class ToastUtils {

    /**
     * Long-duration toast with a custom layout. The message is a string resource id, not text.
     */
    private static void showCustomToast(Context context, int message) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(PackageUtil.getIdentifierLayout(context, "cx_hjl_toast"), null);

        TextView text = (TextView) layout.findViewById(PackageUtil.getIdentifierId(context, "cx_hjl_text"));
        text.setText(message);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    /**
     * A toast needs a Looper on the calling thread. Off the main thread the toast is posted to the
     * main thread, and the calling thread goes on at once.
     */
    public static void showToast(final Context context, final int message) {
        if (!DisplayUtil.isMainThread()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCustomToast(context, message);
                }
            });
        } else {
            showCustomToast(context, message);
        }
    }
}
