/*
 * Maps the reader's reply menu ids to actions: 27 replies and 28 replies to all. Any other id does
 * nothing.
 */
package unnamed;

import cn.cj.pe.activity.PeReaderActivity;

/** The reader's reply menu: reply (27) or reply to all (28). */
public class ReplyMenuListener implements MenuItemListener {
    private final PeReaderActivity activity;

    public ReplyMenuListener(PeReaderActivity activity) {
        this.activity = activity;
    }

    public void onMenuItemClick(int itemId) {
        if (itemId == 27) {
            activity.replyAction();
        } else if (itemId == 28) {
            activity.replyAllAction();
        }
    }
}
