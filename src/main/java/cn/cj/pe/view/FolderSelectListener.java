/*
 * Callbacks from FolderPopupWindow: one for a chosen folder row and one for each close.
 */
package cn.cj.pe.view;

import cn.cj.pe.activity.MailboxItem;

public interface FolderSelectListener {
    void onSelect(MailboxItem item);

    void onDismiss();
}
