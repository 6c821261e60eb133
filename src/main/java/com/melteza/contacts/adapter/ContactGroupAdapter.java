/*
 * Backs an expandable contact list whose groups come from ContactDataManager.getGroups and whose
 * children come from getChildrenByGroup, both loaded once in the constructor. Group rows show a
 * name and count, and child rows show a name, the first phone number and two icons. The icon and
 * row clicks go to the three child click listeners, which read clickListener or open the detail
 * screen.
 */
package com.melteza.contacts.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.listener.PositionListener;
import com.melteza.contacts.model.ContactInfo;

import java.util.List;

public final class ContactGroupAdapter extends BaseExpandableListAdapter
{
  /**
   * Package-visible so the child click listeners can read it on each click; it may stay null, and
   * then icon clicks do nothing.
   */
  PositionListener clickListener;
  /**
   * Indexed like groups: the list at index i holds the contacts of group i.
   */
  private List<List<ContactInfo>> childrenByGroup;
  private Context context;
  private List<ContactsGroupList> groups;
  
  public ContactGroupAdapter(Context context)
  {
    this.context = context;
    this.groups = ContactDataManager.getGroups(this.context);
    this.childrenByGroup = ContactDataManager.getChildrenByGroup(this.groups, 1);
  }
  
  public void setClickListener(PositionListener clickListener)
  {
    this.clickListener = clickListener;
  }
  
  public Object getChild(int groupPosition, int childPosition)
  {
    // Throws if either index is out of range; getChildView and ContactDetailClickListener rely on
    // valid positions.
    return ((List)this.childrenByGroup.get(groupPosition)).get(childPosition);
  }
  
  /**
   * Every child and group reports id 0, which matches hasStableIds returning false.
   */
  public long getChildId(int groupPosition, int childPosition)
  {
    return 0L;
  }
  
  public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent)
  {
    ViewHolder holder;
    // A recycled view already carries its ViewHolder as tag, so the lookups by id run only once
    // per inflated row.
    if (view == null)
    {
      holder = new ViewHolder((byte) 0);
      view = View.inflate(this.context, R.layout.hjl_contact_item_left_align, null);
      holder.sendIcon = ((ImageView)view.findViewById(R.id.send));
      holder.callIcon = ((ImageView)view.findViewById(R.id.call));
      holder.nameView = ((TextView)view.findViewById(R.id.name));
      holder.emailView = ((TextView)view.findViewById(R.id.email));
      view.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)view.getTag();
    }
    
    final ContactInfo contact = (ContactInfo)getChild(groupPosition, childPosition);
    
    	
    holder.nameView.setText(contact.getFullName());
    // Only the first phone number is shown; with no phones the line is hidden and cleared so a
    // recycled row shows no stale text.
    if (contact.getPhones().size() > 0)
    {
      holder.emailView.setVisibility(View.VISIBLE);
      holder.emailView.setText((CharSequence)contact.getPhones().get(0));
    }
    else {
      holder.emailView.setVisibility(View.GONE);
      holder.emailView.setText("");
    }
    
    // Drawables are cleared before the new resource is set. The send icon gets the filled image
    // when the contact has a phone, and the call icon when it has an email.
    holder.callIcon.setImageDrawable(null);
    holder.sendIcon.setImageDrawable(null);
    if ((contact.getPhones() != null) && (contact.getPhones().size() > 0)) {
      holder.sendIcon.setImageResource(R.drawable.hjl_contact_icon_email);
    }
    else {
      holder.sendIcon.setImageResource(R.drawable.hjl_contact_icon_email_null);
    }
    if ((contact.getEmails() != null) && (contact.getEmails().size() > 0))
      holder.callIcon.setImageResource(R.drawable.hjl_contact_icon_phone);
    else {
      holder.callIcon.setImageResource(R.drawable.hjl_contact_icon_phone_null);
    }
    // New listeners are attached on every bind so a recycled row reports its current group and
    // child positions.
    holder.sendIcon.setOnClickListener(new ChildEmailClickListener(this, holder, groupPosition, childPosition));
    holder.callIcon.setOnClickListener(new ChildCallClickListener(this, holder, groupPosition, childPosition));
    view.setOnClickListener(new ContactDetailClickListener(this, groupPosition, childPosition));
    return view;
  }
  
  public int getChildrenCount(int groupPosition)
  {
    // Any failure, such as an index past the end of childrenByGroup, is printed and reported as
    // zero children.
    try {
      return ((List)this.childrenByGroup.get(groupPosition)).size();
    } catch (Exception e) {
      e.printStackTrace();
    }
    
    return 0;
  }
  
  public Object getGroup(int groupPosition)
  {
    return this.groups.get(groupPosition);
  }
  
  public int getGroupCount()
  {
    // A null group list yields an empty view rather than an exception.
    return this.groups == null ? 0 : this.groups.size();
  }
  
  public long getGroupId(int groupPosition)
  {
    return 0L;
  }
  
  public View getGroupView(final int groupPosition, boolean isExpanded, View view, ViewGroup parent)
  {
    final ContactsGroupList group = (ContactsGroupList)getGroup(groupPosition);
    ViewHolder holder;
    if (view == null)
    {
      holder = new ViewHolder((byte) 0);
      view = View.inflate(this.context, R.layout.hjl_contact_show_group_count, null);
      holder.nameView = ((TextView)view.findViewById(R.id.group_name));
      holder.countView = ((TextView)view.findViewById(R.id.group_count));
      view.setTag(holder);
    }
    else
    {
      holder = (ViewHolder)view.getTag();
    }
    
    holder.nameView.setText(group.getName());
    // The first and last groups show the number of loaded children instead of the group's contact list size
    if((groupPosition == groups.size() -1) || (groupPosition == 0)){
    	holder.countView.setText("( " + ((List)this.childrenByGroup.get(groupPosition)).size() + " )");
    }else{
    	holder.countView.setText("( " + group.getContactList().size() + " )");
    }
    return view;
  }
  
  public boolean hasStableIds()
  {
    return false;
  }
  
  public boolean isChildSelectable(int groupPosition, int childPosition)
  {
    return false;
  }
}
