/*
 * Backs an ExpandableListView of contact groups and their contacts; the constructor loads both
 * lists once through ContactDataManager. Group rows and two kinds of contact rows all use
 * ViewHolder2 as the view tag: contacts with at most one address get a single-line layout, and
 * those with more get one CheckBox per address plus extra rows inflated on each bind. Checked
 * states are not kept in the views but read again on every bind from the group's isClicked flag,
 * the contact's note and its per-address group ids. The only one of these flags the adapter
 * changes is isClicked, in resetClickedStates. Every click goes through a small listener class to
 * the shared CheckBoxListener.
 */
package com.melteza.contacts.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.contacts.cache.ContactDataManager;
import com.melteza.contacts.dbmodel.ContactsGroupList;
import com.melteza.contacts.listener.CheckBoxListener;
import com.melteza.contacts.model.ContactInfo;
import com.melteza.skin.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ContactExpandableAdapter extends BaseExpandableListAdapter {
    /**
     * A single red span instance is reused for every highlighted match.
     */
    private static final ForegroundColorSpan highlightSpan = new ForegroundColorSpan(Color.RED);

    /**
     * This field is package-private so the click listener classes can read it when a click
     * happens; while it is null, every click is ignored.
     */
    CheckBoxListener listener;

    private Context context;
    private List<ContactsGroupList> groups;
    /**
     * This list runs parallel to groups: children.get(i) holds the contacts shown under
     * groups.get(i), and child lookups and the first and last group counts index it by group
     * position.
     */
    private List<List<ContactInfo>> children;

    /**
     * When highlighting is true, keyword must be non-null, because binding a multi-address row
     * calls contains(keyword) on names and addresses.
     */
    private boolean highlighting = false;
    private String keyword = null;
    /**
     * Keys are "group-child" positions such as "0-3". Each value holds the CheckBoxes for that
     * contact's third and later addresses, in address order. The map is created lazily, so it
     * stays null until a contact with three or more addresses is bound.
     */
    private Map<String, List<CheckBox>> checkBoxMap;

    public ContactExpandableAdapter(Context mContext) {
        super();
        context = mContext;
        groups = ContactDataManager.loadGroups(context);
        // Children are built from the groups fetched just above, so the groups must be loaded
        // first.
        children = ContactDataManager.loadChildren(groups, 0);
    }

    /**
     * Callers pass only strings that contain keyword, so the span covers its first occurrence. For
     * example, src "alice" with keyword "li" colours positions 1 to 3.
     */
    private SpannableStringBuilder highlightKeyword(String src) {
        SpannableStringBuilder value = new SpannableStringBuilder(src);

        int begin = src.indexOf(keyword);
        if (begin < 0) {
            begin = 0;
        }
        value.setSpan(highlightSpan, begin, src.indexOf(keyword) + keyword.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return value;
    }

    /**
     * Returns the same list object the adapter renders, so a change to it shows up the next time
     * rows are bound.
     */
    public List<ContactInfo> getContactList(int groupPosition) {
        return children.get(groupPosition);
    }

    public Map<String, List<CheckBox>> getCheckBoxMap() {
        return checkBoxMap;
    }

    public void setListener(CheckBoxListener listener) {
        this.listener = listener;
    }

    /**
     * Sets every group's isClicked flag to "0". The checkboxes change only when rows are bound
     * again, for example after notifyDataSetChanged.
     */
    public void resetClickedStates() {
        for (ContactsGroupList group : groups) {
            group.setIsClicked("0");
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // Example: a contact with addresses "a@x" and "b@x" gets type 2; a contact with one
        // address, or with a null phone list, gets type 1.
        ContactInfo contactInfo = children.get(groupPosition).get(childPosition);
        // Contacts with more than one address use the multi-select layout
        if (contactInfo.getPhones() != null && contactInfo.getPhones().size() > 1) {
            return 2;
        }
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        // The type count must cover the values getChildType returns (1 and 2), because recycled
        // views come back only for the same type, and the holder casts below rely on that.
        return 3;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View groupView, ViewGroup parent) {
        ViewHolder2 holder = null;
        View childView;
        int type = getChildType(groupPosition, childPosition);
        // A fresh view inflates the layout for its type and stores the found subviews in a new
        // holder set as its tag. A recycled view reuses the holder in its tag.
        if (groupView == null) {
            holder = new ViewHolder2();
            switch (type) {
                case 1:
                    childView = View.inflate(context, R.layout.hjl_contact_item_exp, null);
                    holder.selected = (CheckBox) childView.findViewById(R.id.clicked);
                    holder.sendButton = childView.findViewById(R.id.send);
                    holder.callButton = childView.findViewById(R.id.call);
                    holder.name = (TextView) childView.findViewById(R.id.name);
                    holder.email = (TextView) childView.findViewById(R.id.email);
                    break;
                case 2:
                    childView = View.inflate(context, R.layout.hjl_contact_select_item_exp, null);
                    holder.container = (LinearLayout) childView.findViewById(R.id.container);
                    holder.emailItem1 = (LinearLayout) childView.findViewById(R.id.emailItem1);
                    holder.checkBox1 = (CheckBox) childView.findViewById(R.id.checkbox1);
                    holder.email1 = (TextView) childView.findViewById(R.id.email1);
                    holder.emailItem2 = (LinearLayout) childView.findViewById(R.id.emailItem2);
                    holder.checkBox2 = (CheckBox) childView.findViewById(R.id.checkbox2);
                    holder.email2 = (TextView) childView.findViewById(R.id.email2);
                    holder.selected = (CheckBox) childView.findViewById(R.id.clicked);
                    holder.image = (ImageView) childView.findViewById(R.id.img);
                    holder.name = (TextView) childView.findViewById(R.id.name);
                    break;
                default:
                    childView = null;
                    break;
            }
            childView.setTag(holder);
        } else {
            childView = groupView;
            holder = (ViewHolder2) childView.getTag();
        }

        switch (type) {
            case 1:
                final ContactInfo info = (ContactInfo) getChild(groupPosition, childPosition);
                // The checkbox mirrors the contact's note: "1" means checked, and any other value,
                // null included, means unchecked.
                if ("1".equals(info.getNote())) {
                    holder.selected.setChecked(true);
                } else {
                    holder.selected.setChecked(false);
                }
                SkinManager.getInstance().applyCheckBoxSkin(holder.selected);
                holder.selected.setVisibility(View.VISIBLE);
                holder.name.setText(info.getFullName());
                // Only the first address is shown; with no address the line is hidden and cleared
                // so a recycled row shows no old text.
                if (info.getPhones().size() > 0) {
                    holder.email.setVisibility(View.VISIBLE);
                    holder.email.setText(info.getPhones().get(0));
                } else {
                    holder.email.setVisibility(View.GONE);
                    holder.email.setText("");
                }

                holder.sendButton.setVisibility(View.GONE);
                holder.callButton.setVisibility(View.GONE);

                // The whole row is the click target. A new listener is made on each bind so the
                // positions it reports match the data now shown in the row.
                childView.setOnClickListener(new ChildCheckClickListener(this, holder, groupPosition, childPosition));

                break;
            case 2:
                final ContactsGroupList group = (ContactsGroupList) getGroup(groupPosition);
                ContactInfo item = (ContactInfo) getChild(groupPosition, childPosition);
                // In multi-address rows the main checkbox follows the group's isClicked flag, not
                // any state of the contact.
                if ("1".equals(group.getIsClicked())) {
                    holder.selected.setChecked(true);
                } else {
                    holder.selected.setChecked(false);
                }
                SkinManager.getInstance().applyCheckBoxSkin(holder.selected);
                holder.image.setVisibility(View.GONE);
                // A recycled row may still hold extra address rows from an earlier contact. More
                // than two children means such rows exist, so the container is rebuilt with only
                // the two fixed address rows before the extras are added again below.
                if (holder.container.getChildCount() > 2) {
                    holder.container.removeAllViews();
                    holder.container.addView(holder.emailItem1);
                    holder.container.addView(holder.emailItem2);
                }

                // highlightKeyword is called only after a contains check, which keeps its
                // precondition.
                if (highlighting) {
                    if (item.getFullName().contains(keyword)) {
                        holder.name.setText(highlightKeyword(item.getFullName()));
                    } else {
                        holder.name.setText(item.getFullName());
                    }
                    // Type 2 means at least two addresses, so indexes 0 and 1 exist.
                    if (item.getPhones().get(0).contains(keyword)) {
                        holder.email1.setText(highlightKeyword(item.getPhones().get(0)));
                    } else {
                        holder.email1.setText(item.getPhones().get(0));
                    }
                    if (item.getPhones().get(1).contains(keyword)) {
                        holder.email2.setText(highlightKeyword(item.getPhones().get(1)));
                    } else {
                        holder.email2.setText(item.getPhones().get(1));
                    }
                } else {
                    holder.name.setText(item.getFullName());
                    holder.email1.setText(item.getPhones().get(0));
                    holder.email2.setText(item.getPhones().get(1));
                }
                holder.emailItem1.setOnClickListener(new FirstEmailClickListener(this, holder, groupPosition, childPosition));
                holder.emailItem2.setOnClickListener(new SecondEmailClickListener(this, holder, groupPosition, childPosition));

                // getGroupIds is read as one flag per address: entry i equal to 1 checks the
                // CheckBox for address i. The array therefore needs an entry for every address.
                if (item.getGroupIds()[0] == 1) {
                    holder.checkBox1.setChecked(true);
                } else {
                    holder.checkBox1.setChecked(false);
                }
                SkinManager.getInstance().applyCheckBoxSkin(holder.checkBox1);
                if (item.getGroupIds()[1] == 1) {
                    holder.checkBox2.setChecked(true);
                } else {
                    holder.checkBox2.setChecked(false);
                }
                SkinManager.getInstance().applyCheckBoxSkin(holder.checkBox2);
                // Each address from the third on gets its own inflated row, holding a text view
                // and a CheckBox.
                if (item.getPhones().size() > 2) {
                    List<CheckBox> list = new ArrayList<CheckBox>();
                    for (int i = 2; i < item.getPhones().size(); i++) {
                        View extra = View.inflate(context, R.layout.hjl_contact_select_emails_item_exp, null);
                        holder.container.addView(extra);
                        // holder.email is pointed at each extra row's text in turn, so after the
                        // loop it refers to the last one.
                        holder.email = (TextView) extra.findViewById(R.id.email);
                        if (highlighting) {
                            if (item.getPhones().get(i).contains(keyword)) {
                                holder.email.setText(highlightKeyword(item.getPhones().get(i)));
                            } else {
                                holder.email.setText(item.getPhones().get(i));
                            }
                        } else {
                            holder.email.setText(item.getPhones().get(i));
                        }

                        final CheckBox checkBox = (CheckBox) extra.findViewById(R.id.checkbox);
                        SkinManager.getInstance().applyCheckBoxSkin(checkBox);

                        list.add(checkBox);
                        if (checkBoxMap == null) {
                            checkBoxMap = new HashMap<String, List<CheckBox>>();
                        }
                        // The same list is stored on each pass, so after the loop the key maps to
                        // all the extra CheckBoxes. Binding the row again replaces the entry with
                        // a new list.
                        checkBoxMap.put(groupPosition + "-" + childPosition, list);
                        // i is the address index; for example, the third address passes 2.
                        extra.setOnClickListener(new ExtraEmailClickListener2(this, holder,
                                checkBox, groupPosition, childPosition, i));
                        if (item.getGroupIds()[i] == 1) {
                            checkBox.setChecked(true);
                        } else {
                            checkBox.setChecked(false);
                        }
                    }
                }

                // Clicking anywhere else on the row reports the row view itself.
                childView.setOnClickListener(new ChildItemClickListener(this, childView, groupPosition, childPosition));

                break;
            default:
                break;
        }
        return childView;
    }

    @Override
    public int getChildrenCount(int arg0) {
        // Any failure while reading the list, such as a position past the end or a null children
        // list, logs the stack trace and counts as 0 instead of throwing.
        int count = 0;
        try {
            List<ContactInfo> list = children.get(arg0);
            count = list.size();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // groups can be null if loading gave nothing, and then there are no rows.
        if (groups == null) {
            return 0;
        }
        return groups.size();
    }

    @Override
    public long getGroupId(int arg0) {
        return 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View groupView,
                             ViewGroup parent) {
        View group;
        ViewHolder2 holder = null;
        ContactsGroupList list = (ContactsGroupList) getGroup(groupPosition);

        // Group rows have their own layout, and their holder fills only selected, name and
        // groupCount.
        if (groupView == null) {
            holder = new ViewHolder2();
            group = View.inflate(context, R.layout.hjl_contact_show_group_count_exp, null);
            holder.selected = (CheckBox) group.findViewById(R.id.clicked);
            holder.name = (TextView) group.findViewById(R.id.group_name);
            holder.groupCount = (TextView) group.findViewById(R.id.group_count);
            group.setTag(holder);
        } else {
            group = groupView;
            holder = (ViewHolder2) groupView.getTag();
        }

        SkinManager.getInstance().applyCheckBoxSkin(holder.selected);
        if ("1".equals(list.getIsClicked())) {
            holder.selected.setChecked(true);
        } else {
            holder.selected.setChecked(false);
        }
        holder.selected.setVisibility(View.VISIBLE);
        holder.name.setText(list.getName());

        int size = 0;
        try {
            // The first and last groups take their count from the loaded children
            if (groupPosition == groups.size() - 1 || groupPosition == 0) {
                size = children.get(groupPosition).size();
                holder.groupCount.setText("( " + size + " )");
            } else {
                size = list.getContactList().size();
                holder.groupCount.setText("( " + size + " )");
            }
        } catch (Exception e) {
            size = 0;
            holder.groupCount.setText("( " + size + " )");
        }
        // The listener goes on the checkbox only, not on the whole group row.
        holder.selected.setOnClickListener(new GroupCheckClickListener(this, holder, groupPosition));
        return group;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are always 0, so they cannot be stable.
        return false;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Contact rows are not selectable; they handle clicks through the listeners set in
        // getChildView.
        return false;
    }

}
