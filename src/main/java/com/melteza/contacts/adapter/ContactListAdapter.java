/*
 * Adapts a flat list of ContactInfo entries to three row layouts: a section label, a single
 * contact row, and a multi-number selection row with a checkbox per phone number. getItemViewType
 * picks the layout and stores the entry in currentContact, and getView then binds everything from
 * that field, so the call at the top of getView must come first. Keyword highlighting, checkbox
 * state taken from the note field and the group id array, and click wiring to the CheckBoxListener
 * and PositionListener vary with displayMode and ContactAppFragment.sPendingCount.
 */
package com.melteza.contacts.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.M9;
import cn.cj.recipient.R;

import com.melteza.contacts.activity.ContactAppFragment;
import com.melteza.contacts.listener.CheckBoxListener;
import com.melteza.contacts.listener.PositionListener;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.skin.SkinManager;
import com.melteza.util.ThemeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ContactListAdapter extends BaseAdapter
{
  /**
   * One red span instance, held statically and set on each highlighted text.
   */
  private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.RED);
  private net.tsz.afinal.FinalBitmap bitmapLoader;
  CheckBoxListener emailClickListener;
  private ArrayList<ContactInfo> contacts;
  private ContactInfo currentContact;
  /**
   * Maps a list position to the checkboxes built for its phone numbers beyond the second; exposed
   * through getCheckBoxes.
   */
  private Map<Integer, List<CheckBox>> checkBoxes;
  private Context context;
  /**
   * 0 shows row checkboxes and allows the multi-number layout; 1 shows the send and call icons on
   * single rows.
   */
  private int displayMode;
  private ExecutorService executor;
  private boolean highlight;
  private String keyword;
  private int mode;
  PositionListener phoneClickListener;
  
  public ContactListAdapter(Activity activity, ArrayList<ContactInfo> contacts, int displayMode, boolean highlight, String keyword)
  {
    // The list is copied, so later changes to the caller's list do not reach the adapter.
    this.contacts = new ArrayList(contacts);
    this.displayMode = displayMode;
    this.keyword = keyword;
    this.highlight = highlight;
    this.checkBoxes = new HashMap();
    this.context = activity;
    // Without an activity the adapter inflates and loads bitmaps with M9.appContext.
    if (this.context == null) {
      this.context = M9.appContext;
    }
    this.bitmapLoader = net.tsz.afinal.FinalBitmap.create(this.context);
    this.executor = Executors.newFixedThreadPool(5);
  }
  
  /**
   * Colors from the first occurrence of keyword to its end, e.g. text alice with keyword li gives
   * indexOf 1 and a span from 1 to 3.
   */
  private SpannableStringBuilder highlight(String text)
  {
    SpannableStringBuilder builder = new SpannableStringBuilder(text);
    int nFirstPos = text.indexOf(this.keyword);
    if (nFirstPos < 0) nFirstPos = 0;
    builder.setSpan(highlightSpan,  nFirstPos, text.indexOf(this.keyword) + this.keyword.length(), 33);
    return builder;
  }
  
  public Map<Integer, List<CheckBox>> getCheckBoxes()
  {
    return this.checkBoxes;
  }
  
  public int getCount()
  {
    return this.contacts.size();
  }
  
  public Object getItem(int position)
  {
    return this.contacts.get(position);
  }
  
  public long getItemId(int position)
  {
    return position;
  }
  
  public int getItemViewType(int position)
  {
    // The entry is stored for getView, which calls this method first and then binds from
    // currentContact instead of fetching the item again.
    this.currentContact = this.contacts.get(position);
    // Order matters: in displayMode 0 a contact with two or more phones gets type 2 even if its
    // display name is -1, while 3 phones in mode 1 give type 1.
    if ((this.displayMode == 0) && (this.currentContact.getPhones() != null) && (this.currentContact.getPhones().size() > 1)) return 2;
    // A display name of -1 marks a section label row, whose text comes from the company field.
    if ("-1".equals(this.currentContact.getDisplayName())) return 0;
    return 1;
  }
  
  public View getView(final int position, View view, ViewGroup parent)
  {
    // The type chooses both the layout to inflate and the branch that binds it; getViewTypeCount
    // returning 3 keeps a recycled view within its own type.
    int i = getItemViewType(position);
    ContactItemHolder holder;
    if (view == null)
    {
      holder = new ContactItemHolder((byte) 0);
      switch (i)
      {
      case 0:
        view = View.inflate(this.context, R.layout.hjl_contact_item_flag, null);
        holder.flagText = ((TextView)view.findViewById(R.id.flag));
        view.setTag(holder);
        // The theme is applied only when a view is inflated; recycled rows keep it.
        ThemeHelper.applyTheme(this.context, view);
        break;
      case 1:
        view = View.inflate(this.context, R.layout.hjl_contact_item, null);
        holder.clickedBox = ((CheckBox)view.findViewById(R.id.clicked));
        holder.sendIcon = ((ImageView)view.findViewById(R.id.send));
        holder.callIcon = ((ImageView)view.findViewById(R.id.call));
        holder.image = ((ImageView)view.findViewById(R.id.img));
        holder.nameText = ((TextView)view.findViewById(R.id.name));
        holder.emailText = ((TextView)view.findViewById(R.id.email));
        view.setTag(holder);
        ThemeHelper.applyTheme(this.context, view);
        break;
      case 2:
        view = View.inflate(this.context, R.layout.hjl_contact_select_item, null);
        holder.container = ((LinearLayout)view.findViewById(R.id.container));
        holder.emailItem1 = ((LinearLayout)view.findViewById(R.id.emailItem1));
        holder.checkBox1 = ((CheckBox)view.findViewById(R.id.checkbox1));
        holder.email1Text = ((TextView)view.findViewById(R.id.email1));
        holder.emailItem2 = ((LinearLayout)view.findViewById(R.id.emailItem2));
        holder.checkBox2 = ((CheckBox)view.findViewById(R.id.checkbox2));
        holder.email2Text = ((TextView)view.findViewById(R.id.email2));
        holder.clickedBox = ((CheckBox)view.findViewById(R.id.clicked));
        holder.image = ((ImageView)view.findViewById(R.id.img));
        holder.nameText = ((TextView)view.findViewById(R.id.name));
        view.setTag(holder);
        ThemeHelper.applyTheme(this.context, view);
        break;
      }
    }
    else
    {
      holder = (ContactItemHolder)view.getTag();
    }
    if (i == 0)
    {
      holder.flagText.setText(this.currentContact.getCompany());
      SkinManager.getInstance().applyTextColor(holder.flagText);
      
    }
    else if (1 == i)
    {
      if (this.displayMode == 0)
      {
        // The row checkbox reflects the note field, where 1 means checked.
        if ("1".equals(this.currentContact.getNote()))
          holder.clickedBox.setChecked(true);
        else
          holder.clickedBox.setChecked(false);
        SkinManager.getInstance().applyCheckBoxSkin(holder.clickedBox);
        holder.clickedBox.setVisibility(View.VISIBLE);
      }
      holder.image.setVisibility(View.GONE);
      if (this.highlight)
      {
        String text;
        if (this.currentContact.getFullName().contains(this.keyword))
          holder.nameText.setText(highlight(this.currentContact.getFullName()));
        else
          holder.nameText.setText(this.currentContact.getFullName());
        
        // In highlight mode the secondary line uses a chosen entry: type 1 takes the phone at
        // index version, otherwise sequence 1 takes the email at index status, e.g. version 2
        // shows the third phone.
        if (1 == this.currentContact.getType())
        {
          holder.emailText.setVisibility(View.VISIBLE);
          text = this.currentContact.getPhones().get(this.currentContact.getVersion());
          holder.emailText.setText(highlight(text));
        }
        else if (1 == this.currentContact.getSequence())
        {
          holder.emailText.setVisibility(View.VISIBLE);
          text = this.currentContact.getEmails().get(this.currentContact.getStatus());
          holder.emailText.setText(highlight(text));
        }
        else if (this.currentContact.getPhones().size() > 0)
        {
          holder.emailText.setVisibility(View.VISIBLE);
          holder.emailText.setText((CharSequence)this.currentContact.getPhones().get(0));
        }
        else {
          holder.emailText.setVisibility(View.GONE);
          holder.emailText.setText("");
        }
        
        
      }
      else
      {
        holder.nameText.setText(this.currentContact.getFullName());
        if (this.currentContact.getPhones().size() > 0)
        {
          holder.emailText.setVisibility(View.VISIBLE);
          holder.emailText.setText((CharSequence)this.currentContact.getPhones().get(0));
        }
        else {
          holder.emailText.setVisibility(View.GONE);
          holder.emailText.setText("");
        }
      }
      
      // The icons and their listeners are set only in displayMode 1; in any other mode both icons
      // are hidden.
      if (this.displayMode == 1)
      {
        holder.callIcon.setVisibility(View.VISIBLE);
        holder.sendIcon.setVisibility(View.VISIBLE);
        holder.callIcon.setImageDrawable(null);
        holder.sendIcon.setImageDrawable(null);
        // The send icon is filled when the contact has a phone, and the call icon when it has an
        // email.
        if ((this.currentContact.getPhones() != null) && (this.currentContact.getPhones().size() > 0)) {
          holder.sendIcon.setImageResource(R.drawable.hjl_contact_icon_email);
        }
        else {
          holder.sendIcon.setImageResource(R.drawable.hjl_contact_icon_email_null);
        }
        if ((this.currentContact.getEmails() != null) && (this.currentContact.getEmails().size() > 0))
          holder.callIcon.setImageResource(R.drawable.hjl_contact_icon_phone);
        else {
          holder.callIcon.setImageResource(R.drawable.hjl_contact_icon_phone_null);
        }
        // Fresh listeners on each bind carry the current position, since the same views are reused
        // for other rows.
        holder.sendIcon.setOnClickListener(new EmailIconClickListener(this, holder, position));
        holder.callIcon.setOnClickListener(new PhoneIconClickListener(this, holder, position));
      }
      else
      {
        holder.callIcon.setVisibility(View.GONE);
        holder.sendIcon.setVisibility(View.GONE);
      }
    }
    else
    {
      if ("1".equals(this.currentContact.getNote()))
        holder.clickedBox.setChecked(true);
      else {
        holder.clickedBox.setChecked(false);
      }
      SkinManager.getInstance().applyCheckBoxSkin(holder.clickedBox);
      holder.image.setVisibility(View.GONE);
      // A recycled row may still hold extra address rows; keep only the first two
      if (holder.container.getChildCount() > 2)
      {
        // Extra rows are appended further down, so without this reset each rebind would add its
        // rows after the earlier ones.
        holder.container.removeAllViews();
        holder.container.addView(holder.emailItem1);
        holder.container.addView(holder.emailItem2);
      }
      
      if (this.highlight)
      {
        if (this.currentContact.getFullName().contains(this.keyword))
          holder.nameText.setText(highlight(this.currentContact.getFullName()));
        else
          holder.nameText.setText(this.currentContact.getFullName());
        // This layout reads indices 0 and 1, which type 2 guarantees by requiring more than one
        // phone.
        if (this.currentContact.getPhones().get(0).contains(this.keyword))
          holder.email1Text.setText(highlight(this.currentContact.getPhones().get(0)));
        else
          holder.email1Text.setText((CharSequence)this.currentContact.getPhones().get(0));
        if (this.currentContact.getPhones().get(1).contains(this.keyword))
          holder.email2Text.setText(highlight(this.currentContact.getPhones().get(1)));
        else
          holder.email2Text.setText((CharSequence)this.currentContact.getPhones().get(1));
      }
      else
      {
        holder.nameText.setText(this.currentContact.getFullName());
        holder.email1Text.setText((CharSequence)this.currentContact.getPhones().get(0));
        holder.email2Text.setText((CharSequence)this.currentContact.getPhones().get(1));
      }
      
      // Rows bound while sPendingCount is 2 or 3 get no new item listeners.
      if ((ContactAppFragment.sPendingCount != 2) && (ContactAppFragment.sPendingCount != 3))
      {
        holder.emailItem1.setOnClickListener(new EmailItem1ClickListener(this, holder, position));
        holder.emailItem2.setOnClickListener(new EmailItem2ClickListener(this, holder, position));
      }
      // Checkbox i mirrors getGroupIds()[i] == 1, so the array is indexed by phone position, e.g.
      // index 0 for the first number.
      if (this.currentContact.getGroupIds()[0] == 1)
        holder.checkBox1.setChecked(true);
      else {
        holder.checkBox1.setChecked(false);
      }
      SkinManager.getInstance().applyCheckBoxSkin(holder.checkBox1);
      if (this.currentContact.getGroupIds()[1] == 1)
        holder.checkBox2.setChecked(true);
      else {
        holder.checkBox2.setChecked(false);
      }
      SkinManager.getInstance().applyCheckBoxSkin(holder.checkBox2);
      // From index 2 onward, each number gets an inflated row appended to container, and the row's
      // checkbox is collected for checkBoxes.
      if (this.currentContact.getPhones().size() > 2)
      {
        final List<CheckBox> boxes = new ArrayList();
        for (int i1 = 2; i1 < this.currentContact.getPhones().size(); i1++)
        {
          View row = View.inflate(this.context, R.layout.hjl_contact_select_emails_item, null);
          holder.container.addView(row);
          // emailText is reused to reach the new row's text view, and after the loop it points at
          // the last extra row.
          holder.emailText = ((TextView)row.findViewById(R.id.email));
          if (this.highlight)
          {
            if (this.currentContact.getPhones().get(i1).contains(this.keyword))
              holder.emailText.setText(highlight(this.currentContact.getPhones().get(i1)));
            else
              holder.emailText.setText((CharSequence)this.currentContact.getPhones().get(i1));
          }
          else {
            holder.emailText.setText((CharSequence)this.currentContact.getPhones().get(i1));
          }
          final CheckBox checkBox = (CheckBox)row.findViewById(R.id.checkbox);
          SkinManager.getInstance().applyCheckBoxSkin(checkBox);
          boxes.add(checkBox);
          if (this.checkBoxes == null) this.checkBoxes = new HashMap();
          // The same list is stored under this position on each pass, so after the loop it holds
          // all extra boxes, e.g. 4 phones give boxes for indices 2 and 3.
          this.checkBoxes.put(position, boxes);
          if ((ContactAppFragment.sPendingCount != 2) && (ContactAppFragment.sPendingCount != 3)) {
            // i1 tells the listener which number this row stands for.
            row.setOnClickListener(new ExtraEmailClickListener(this, holder, checkBox, position, i1));
          }
          if (this.currentContact.getGroupIds()[i1] == 1) {
            checkBox.setChecked(true);
          }
          else
            checkBox.setChecked(false);
        }
      }
    }
    return view;
  }
  
  /**
   * The three types are the label, the single row and the multi-number row.
   */
  public int getViewTypeCount()
  {
    return 3;
  }
  
  public void setEmailClickListener(CheckBoxListener emailClickListener)
  {
    this.emailClickListener = emailClickListener;
  }
  
  public void setMode(int mode)
  {
    this.mode = mode;
  }
  
  public void setPhoneClickListener(PositionListener phoneClickListener)
  {
    this.phoneClickListener = phoneClickListener;
  }
}
