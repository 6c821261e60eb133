/*
 * Dialog button listener that opens its captured URL with a view intent, ignoring which button was
 * pressed.
 */
package com.melteza.account.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class OpenUrlDialogListener implements DialogInterface.OnClickListener {
    final AppRecommindActivity activity;
    private final String url;

    OpenUrlDialogListener(AppRecommindActivity activity, String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(intent);
    }
}
