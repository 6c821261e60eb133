/*
 * Caches the subviews of one row and is used as the view tag for group rows and both contact
 * layouts. Only the fields present in the inflated layout are filled; the rest stay null.
 */
package com.melteza.contacts.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ViewHolder2 {

    public CheckBox selected;
    public View sendButton;
    public View callButton;
    public LinearLayout container;
    public LinearLayout emailItem1;
    public LinearLayout emailItem2;
    public ImageView image;
    public CheckBox checkBox1;
    public TextView email1;
    public CheckBox checkBox2;
    public TextView email2;
    public TextView name;
    public TextView email;
    public TextView groupCount;
}
