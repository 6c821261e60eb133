/*
 * Feeds an expandable list from a list of MailDataManager groups, each a title with its mails:
 * group rows show the title and mail count, and child rows show one mail. Child rows are reused
 * through a MailItemHolder kept as a tag on the row's content view, and the mail a row currently
 * shows is tagged there too. Star taps, check box changes and group expand or collapse go to the
 * one ListListener given to setListener; when none is set, star taps do nothing and the other
 * events reach no one.
 */
package unnamed;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeMailListActivity;

import java.util.List;

/**
 * The mail list's rows: group headers with their count, and one row per mail with sender (or
 * recipient in written mail), subject, start of the text, date, unread dot, star and attachment
 * marks, and a check box in edit mode.
 */
public class MailListAdapter extends BaseExpandableListAdapter {
    /**
     * Keys for View.setTag(int, Object); the holder and the current mail are both stored on the
     * same content view, told apart by these two keys.
     */
    static final int TAG_HOLDER = 0x7f000001;
    static final int TAG_MAIL = 0x7f000002;

    private final PeMailListActivity activity;
    /**
     * Decides whether rows show the recipient instead of the sender, and whether the star icon is
     * shown at all.
     */
    private final int folderType;
    /**
     * Held by reference, so changes its owner makes to this list appear after
     * notifyDataSetChanged.
     */
    private final List<MailDataManager.Group> groups;
    /**
     * Gets star, check and expand events; it may stay null, and every use checks for that.
     */
    private ListListener listener;

    public MailListAdapter(PeMailListActivity activity, int folderType, int sortMode, List<MailDataManager.Group> groups) {
        this.activity = activity;
        this.folderType = folderType;
        this.groups = groups;
    }

    public void setListener(ListListener listener) {
        this.listener = listener;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).mails.size();
    }

    public MailDataManager.Group getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    public MailSummary getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).mails.get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Group ids are positions, but child ids are the mail ids, so a mail keeps the same id when
     * rows shift; hasStableIds declares this.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).id;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled group row is refilled in place; only a new one is inflated from
        // pe_mail_list_group.
        View view = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.pe_mail_list_group, parent, false);
        MailDataManager.Group group = getGroup(groupPosition);
        ((TextView) view.findViewById(R.id.mail_group_title)).setText(group.title);
        ((TextView) view.findViewById(R.id.mail_group_count)).setText(String.valueOf(group.mails.size()));
        return view;
    }

    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent) {
        // A null convertView means a new row: it is inflated and its views are looked up once into
        // a new holder, which is then stored on the content view.
        View view = convertView;
        MailItemHolder holder;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.pe_mail_list_item, parent, false);
            holder = new MailItemHolder();
            holder.rootView = view.findViewById(R.id.MIContent);
            holder.senderText = (TextView) view.findViewById(R.id.mail_item_sender);
            holder.subjectText = (TextView) view.findViewById(R.id.mail_item_subject);
            holder.summaryText = (TextView) view.findViewById(R.id.mail_item_summary);
            holder.dateText = (TextView) view.findViewById(R.id.mail_item_date);
            holder.readFlag = (android.widget.ImageView) view.findViewById(R.id.mail_item_unread);
            holder.starIcon = (android.widget.ImageView) view.findViewById(R.id.mail_item_star);
            holder.attachmentIcon = (android.widget.ImageView) view.findViewById(R.id.mail_item_attachment);
            holder.checkBox = (android.widget.CheckBox) view.findViewById(R.id.mail_item_check);
            holder.rootView.setTag(TAG_HOLDER, holder);
        } else {
            // A reused row already carries its holder on the content view, so the lookups above
            // run once per inflated row and not on every scroll.
            holder = (MailItemHolder) view.findViewById(R.id.MIContent).getTag(TAG_HOLDER);
        }
        final MailSummary mail = getChild(groupPosition, childPosition);
        // Set on every bind because a reused row may have shown a different mail before.
        holder.rootView.setTag(TAG_MAIL, mail);
        // Types 2, 3 and 4 are drafts, sent and outbox in getFolderName; in those folders the row
        // names the recipient.
        boolean written = folderType == 2 || folderType == 3 || folderType == 4;
        holder.senderText.setText(written ? mail.to : mail.from);
        // A null or empty subject shows the pe_no_subject string instead.
        holder.subjectText.setText(mail.subject == null || mail.subject.length() == 0
                ? activity.getString(R.string.pe_no_subject) : mail.subject);
        holder.summaryText.setText(mail.snippet);
        // Mail dated today shows only its time and older mail only its date; DateUtils.isToday
        // compares against the device's current day.
        holder.dateText.setText(DateUtils.formatDateTime(activity, mail.date,
                DateUtils.isToday(mail.date) ? DateUtils.FORMAT_SHOW_TIME : DateUtils.FORMAT_SHOW_DATE));
        // INVISIBLE keeps the dot's space on read mail, while a missing attachment icon uses GONE
        // and gives its space up.
        holder.readFlag.setVisibility(mail.read ? View.INVISIBLE : View.VISIBLE);
        holder.attachmentIcon.setVisibility(mail.hasAttachment ? View.VISIBLE : View.GONE);
        holder.starIcon.setImageResource(mail.starred ? R.drawable.pe_star_on : R.drawable.pe_star_off);
        holder.starIcon.setVisibility(MenuRules.supportsStarMark(folderType) ? View.VISIBLE : View.GONE);
        // A new listener is set on each bind so the tap acts on this row's mail and on
        // childPosition, its index inside the group. It asks for the opposite of the shown star
        // and redraws, but the redraw reads mail.starred again, so the icon changes only once the
        // listener has updated that mail.
        holder.starIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onMailStarred(mail.id, !mail.starred, mail.flags, childPosition);
                    notifyDataSetChanged();
                }
            }
        });
        // Cleared before setChecked so restoring a reused row's state does not fire the listener
        // still attached from the mail it showed before.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Edit mode is the static PeMailListActivity.editing flag, read only when a row binds, so
        // rows show the change only after the list is redrawn.
        holder.checkBox.setVisibility(PeMailListActivity.editing ? View.VISIBLE : View.GONE);
        // The checked state comes from the data manager by mail id, not from the view, so it stays
        // right when rows are reused.
        holder.checkBox.setChecked(PeMailListActivity.getDataManager(activity).isChecked(mail.id));
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onMailChecked(mail.id, isChecked, mail.flags, childPosition);
                }
            }
        });
        return view;
    }

    /**
     * The base adapter's handling runs first; then the listener is told the group position.
     */
    @Override
    public void onGroupExpanded(int groupPosition) {
        super.onGroupExpanded(groupPosition);
        if (listener != null) {
            listener.onGroupExpand(groupPosition);
        }
    }

    @Override
    public void onGroupCollapsed(int groupPosition) {
        super.onGroupCollapsed(groupPosition);
        if (listener != null) {
            listener.onGroupCollapse(groupPosition);
        }
    }
}
