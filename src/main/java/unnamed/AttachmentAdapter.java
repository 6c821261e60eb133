/*
 * Adapts a list of Attachment objects to the rows of an AttachmentListLayout. Each row shows the
 * name and size, and also the downloaded size while a download waits or runs. The remove button
 * shows only in the layout's edit mode. A remove click goes to the layout's button listener when
 * one is set, with the row position in the view's tag; otherwise the layout removes the row
 * itself. updateStatus writes a new state into matching attachments and redraws the list.
 */
package unnamed;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.widget.AttachmentListLayout;

import java.util.ArrayList;

/** The rows of an AttachmentListLayout: name, size and (while editing) a remove button. */
public class AttachmentAdapter extends BaseAdapter {
    private final AttachmentListLayout layout;
    private final Context context;
    private final ArrayList<Attachment> attachments;

    public AttachmentAdapter(AttachmentListLayout layout, Context context, ArrayList<Attachment> attachments) {
        this.layout = layout;
        this.context = context;
        this.attachments = attachments;
    }

    public int getCount() {
        return attachments.size();
    }

    public Object getItem(int position) {
        return attachments.get(position);
    }

    public long getItemId(int position) {
        // The row id is the attachment's part id, which is -1 or lower for files not yet stored.
        return attachments.get(position).id;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pe_attachment_list_item, parent, false);
        Attachment attachment = attachments.get(position);
        ((TextView) row.findViewById(R.id.pe_attachment_name)).setText(attachment.name);
        String size = Formatter.formatFileSize(context, attachment.size);
        if (attachment.isDownloading()) {
            // The attachment's state, not its byte counts, decides the format; during a download
            // the text reads downloaded size, then a slash, then the total.
            size = Formatter.formatFileSize(context, attachment.downloadedSize) + "/" + size;
        }
        ((TextView) row.findViewById(R.id.pe_attachment_size)).setText(size);
        ImageView remove = (ImageView) row.findViewById(R.id.pe_attachment_remove);
        boolean editing = AttachmentListLayout.getMode(layout) == AttachmentListLayout.MODE_EDIT;
        remove.setVisibility(editing ? View.VISIBLE : View.GONE);
        // A fresh listener is set on each call because a recycled row may now stand for another
        // position; the final position is this row's current index.
        remove.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                View.OnClickListener listener = AttachmentListLayout.getButtonClickListener(layout);
                if (listener != null) {
                    // The tag tells the shared listener which row was tapped.
                    v.setTag(Integer.valueOf(position));
                    listener.onClick(v);
                } else {
                    layout.removeAttachment(position);
                }
            }
        });
        return row;
    }

    /** A download's state changed (Attachment.STATE_...). */
    public void updateStatus(long id, int status) {
        // Every attachment with the id is updated, not just the first; an unknown id changes
        // nothing but still causes a redraw.
        for (Attachment attachment : attachments) {
            if (attachment.id == id) {
                attachment.state = status;
            }
        }
        notifyDataSetChanged();
    }
}
