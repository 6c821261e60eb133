package com.melteza.view;

import android.net.Uri;

/**
 * Single-method callback that hands an implementer a picked Uri.
 */
public interface UriCallback {
    void onUriPicked(Uri uri);
}
