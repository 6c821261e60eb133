/*
 * Holds an account row's logo and name views in the row's tag, so recycled rows skip findViewById.
 */
package com.melteza.account.activity;

import android.widget.ImageView;
import android.widget.TextView;

final class AccountViewHolder
{
  ImageView logo;
  TextView nameView;
}
