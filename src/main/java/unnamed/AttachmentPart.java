package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The attachments of one tab of the attachment manager, and which of them are picked. */
public class AttachmentPart {
    public final int tab;
    public final List<Attachment> items = new ArrayList<Attachment>();
    public final Set<Long> selected = new HashSet<Long>();

    public AttachmentPart(int tab) {
        this.tab = tab;
    }

    public int size() {
        return items.size();
    }

    public Attachment get(int position) {
        return items.get(position);
    }

    public boolean isSelected(long id) {
        return selected.contains(id);
    }
}
