/*
 * Keeps one list row's title text and sign image for reuse.
 */
package com.melteza.account.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class NewEmailRemindViewHolder
{

    TextView titleView;
    ImageView signView;

    NewEmailRemindViewHolder()
    {
    }
}
