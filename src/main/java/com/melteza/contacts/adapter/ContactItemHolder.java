package com.melteza.contacts.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one ContactListAdapter row. A header row fills only flagText, a contact row the name,
 * email and icons, and a row with several addresses the two address items and their boxes.
 */
final class ContactItemHolder {
	TextView flagText;
	CheckBox clickedBox;
	ImageView sendIcon;
	ImageView callIcon;
	ImageView image;
	TextView nameText;
	TextView emailText;
	LinearLayout container;
	LinearLayout emailItem1;
	CheckBox checkBox1;
	TextView email1Text;
	LinearLayout emailItem2;
	CheckBox checkBox2;
	TextView email2Text;

	ContactItemHolder(byte b) {
	}
}
