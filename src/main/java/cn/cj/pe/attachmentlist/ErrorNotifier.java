/*
 * Shows the remote search error toast. RemoteSearchListener posts it through the fragment's thread
 * handler when a search fails.
 */
package cn.cj.pe.attachmentlist;

import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import cn.cj.recipient.R;
import com.melteza.util.ToastUtil;

final class ErrorNotifier implements Runnable {
    final RemoteSearchListener searchListener;

    ErrorNotifier(RemoteSearchListener remotesearchlistener) {
        searchListener = remotesearchlistener;
    }

    @Override
    public final void run() {
        FragmentActivity activity;
        activity = searchListener.fragment.getActivity();
        // The fragment may be detached by the time this runs; getActivity then returns null and no
        // toast is shown.
        if (activity != null) {
            ToastUtil.show(activity,
                            R.string.remote_search_error,
                            Toast.LENGTH_LONG);

            ToastUtil.cancel();
        }
    }
}
