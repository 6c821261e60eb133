package unnamed;

import android.database.DataSetObserver;

import cn.cj.pe.widget.AttachmentListLayout;

/** The attachment list changed: the layout is sized again. */
public class AttachmentDataObserver extends DataSetObserver {
    private final AttachmentListLayout layout;

    public AttachmentDataObserver(AttachmentListLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onChanged() {
        AttachmentListLayout.updateLayout(layout);
    }
}
