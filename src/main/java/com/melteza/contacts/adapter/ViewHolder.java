/*
 * Caches row views for ContactGroupAdapter: child rows fill the name, email and icons, and group
 * rows only the name and count.
 */
package com.melteza.contacts.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder
{
  public ImageView callIcon;
  public TextView countView;
  public TextView emailView;
  public TextView nameView;
  public ImageView sendIcon;

  private ViewHolder() {}

  ViewHolder(byte b)
  {
    this();
  }
}
