package unnamed;

import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** A search result: its preview opens. */
public class ListItemClickListener implements AdapterView.OnItemClickListener {
    private final PeAttachmentManagerActivity activity;

    public ListItemClickListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof AttachmentSearchItem) {
            activity.openPreview(((AttachmentSearchItem) item).attachment.id);
        }
    }
}
