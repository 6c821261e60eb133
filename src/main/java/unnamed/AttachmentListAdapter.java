/*
 * Feeds one tab's AttachmentPart to a list view, reading the part on every call, so a new sort by
 * AttachmentManager shows after notifyDataSetChanged. Clicks go to the action listener with this
 * adapter's tab number, so one listener can serve every tab. Whether rows show check boxes or
 * action buttons follows the activity's static selection mode.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAttachmentManagerActivity;

/**
 * The rows of a tab of the attachment manager: a check box while picking, the icon, name, size
 * and the action (open, download, cancel).
 */
public class AttachmentListAdapter extends BaseAdapter {
    private final int tab;
    private final PeAttachmentManagerActivity activity;
    private final AttachmentPart part;
    /**
     * May stay null; clicks then do nothing.
     */
    private AttachmentActionListener listener;

    public AttachmentListAdapter(int tab, PeAttachmentManagerActivity activity, AttachmentPart part) {
        this.tab = tab;
        this.activity = activity;
        this.part = part;
    }

    public void setActionListener(AttachmentActionListener listener) {
        this.listener = listener;
    }

    /** An attachment starts downloading: it joins this tab's list. */
    public void addAttachment(Attachment attachment) {
        // The contains check keeps an item that is already listed from showing twice; new items go
        // to the top.
        if (!part.items.contains(attachment)) {
            part.items.add(0, attachment);
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return part.size();
    }

    public Object getItem(int position) {
        return part.get(position);
    }

    public long getItemId(int position) {
        return part.get(position).id;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so every view and listener below is set again for each position, not
        // only when the row is inflated.
        View row = convertView != null ? convertView
                : LayoutInflater.from(activity).inflate(R.layout.pe_att_manager_item, parent, false);
        final Attachment a = part.get(position);
        CheckBox check = (CheckBox) row.findViewById(R.id.pe_att_item_check);
        check.setVisibility(PeAttachmentManagerActivity.selectionMode ? View.VISIBLE : View.GONE);
        check.setChecked(part.isSelected(a.id));
        // The box has already toggled when this runs, so its checked state is the new choice; the
        // part's selection is not changed here but left to the listener.
        check.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAttachmentSelected(tab, a.id, ((CheckBox) v).isChecked());
                }
            }
        });
        ((ImageView) row.findViewById(R.id.pe_att_item_icon)).setImageResource(
                PermissionChecker.iconFor(a.mimeType, a.name));
        ((TextView) row.findViewById(R.id.pe_att_item_name)).setText(a.name);
        String info = PermissionChecker.formatSize(a.size);
        // The percent follows the size with two spaces between them, so an item at 40% ends in
        // "40%".
        if (a.isDownloading()) {
            info += "  " + a.percent() + "%";
        }
        ((TextView) row.findViewById(R.id.pe_att_item_info)).setText(info);
        Button action = (Button) row.findViewById(R.id.pe_att_item_action);
        action.setVisibility(PeAttachmentManagerActivity.selectionMode ? View.GONE : View.VISIBLE);
        // Label order: a finished file opens, a downloading one cancels, and any other state
        // downloads.
        action.setText(a.state == Attachment.STATE_DONE ? R.string.pe_attachment_open
                : a.isDownloading() ? R.string.pe_cancel_download : R.string.pe_attachment_download);
        action.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                // The same button cancels while downloading, through onAttachmentDelete; in every
                // other state it goes to onAttachmentAction.
                if (a.isDownloading()) {
                    listener.onAttachmentDelete(tab, a);
                } else {
                    listener.onAttachmentAction(tab, a);
                }
            }
        });
        return row;
    }
}
