/*
 * Sends the feedback mail on a background thread, reports the outcome with a toast on the main
 * thread, and closes the feedback screen whether or not sending succeeded.
 */
package com.melteza.about;

import android.os.AsyncTask;
import android.os.Build;
import android.widget.Toast;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.util.NetworkUtil;
import com.melteza.util.ToastUtil;

final class FeedBackTask extends AsyncTask<Void, Void, Void> {
  final FeedBackActivity activity;

  FeedBackTask(FeedBackActivity feedbackActivity) {
    activity = feedbackActivity;
  }

  @Override
  protected final Void doInBackground(Void... params) {
    // The subject joins the trimmed text field, the version name, --- and the device model with no
    // spaces, so Bug, 6.0 and X1 give Bug6.0---X1; the body is the trimmed body field.
    FeedBackActivity.sendFeedbackMail(
        activity.textEdit.getText().toString().trim()
            + NetworkUtil.getVersionName(M9.appContext)
            + "---" + Build.MODEL, activity.bodyEdit.getText()
            .toString().trim());
    return null;
  }

  @Override
  protected final void onPostExecute(Void result) {
    // sent is FeedBackActivity's static flag, which the sendFeedbackMail call that just finished
    // has set.
    if (activity.sent) {
      ToastUtil.makeText(activity, R.string.hjl_feedback_success, Toast.LENGTH_SHORT);
      ToastUtil.show();
    } else {
      ToastUtil.makeText(activity, R.string.hjl_feedback_faild, Toast.LENGTH_SHORT);
      ToastUtil.show();
    }
    activity.finish();
  }
}
