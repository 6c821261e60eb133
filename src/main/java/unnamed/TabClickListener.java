/*
 * Handles every clickable of the attachment manager in one listener, choosing by view id and
 * acting on the selection of the tab that is current at click time. Selected items come from the
 * activity's attachment manager and are cast to Attachment, so that list must hold only
 * attachments. Retry, delete-or-cancel and share act on the selection. The remaining ids toggle
 * selection and edit mode, open the storage popup, or work the search field and the keyboard.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAttachmentManagerActivity;

import java.util.ArrayList;

/** The buttons and bars of the attachment manager, by id. */
public class TabClickListener implements View.OnClickListener {
    private final PeAttachmentManagerActivity activity;

    public TabClickListener(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    /**
     * Collects the ids of the tab's selected attachments in their list order; an empty selection
     * gives an empty list.
     */
    private ArrayList selectedIds(int tab) {
        ArrayList<Long> ids = new ArrayList<Long>();
        for (Object o : activity.attachmentManager.getSelectedItems(tab)) {
            ids.add(((Attachment) o).id);
        }
        return ids;
    }

    public void onClick(View v) {
        int id = v.getId();
        // Read once, so every branch acts on the same tab.
        int tab = PeAttachmentManagerActivity.getCurrentTab(activity);
        if (id == R.id.att_retry_layout) {
            // download the picked ones again
            for (Object o : activity.attachmentManager.getSelectedItems(tab)) {
                // One transfer is started per selected attachment, each sharing the activity's
                // static monitor.
                new AttachmentTransfer(activity, (Attachment) o, PeAttachmentManagerActivity.monitor).start();
            }
            // After the transfers start, the selection is cleared, edit mode ends and the list is
            // refreshed.
            activity.attachmentManager.setAllSelected(tab, false);
            PeAttachmentManagerActivity.applyEditModeFor(activity, false);
            activity.attachmentManager.refresh();
        } else if (id == R.id.att_resend_layout) {
            // The confirmation gets the selected ids, not the attachments.
            PeAttachmentManagerActivity.confirmDeleteOrCancelFor(activity, tab, selectedIds(tab));
        } else if (id == R.id.att_share_layout) {
            ArrayList<String> paths = new ArrayList<String>();
            for (Object o : activity.attachmentManager.getSelectedItems(tab)) {
                // Attachments with no local path are skipped; if none remain, no compose screen
                // opens.
                if (((Attachment) o).path != null) {
                    paths.add(((Attachment) o).path);
                }
            }
            if (!paths.isEmpty()) {
                MailNavigator.composeWithFiles(activity, PeAttachmentManagerActivity.getAccountId(activity), paths);
            }
        } else if (id == R.id.att_cancel_image) {
            // State 1 turns every item off, and any other state turns every item on, so a partial
            // selection becomes a full one.
            boolean all = activity.attachmentManager.getSelectionState(tab) == 1;
            activity.attachmentManager.setAllSelected(tab, !all);
            // After a bulk change the activity is told with -1L and false instead of one
            // attachment's id.
            activity.onAttachmentSelected(tab, -1L, false);
            activity.notifyTabChanged(tab);
        } else if (id == R.id.att_select_bar_right) {
            PeAttachmentManagerActivity.applyEditModeFor(activity, true);
        } else if (id == R.id.att_bottom_bar) {
            // the storage of the phone, shown over the bar
            if (!PeAttachmentManagerActivity.getPopupWindow(activity).isShowing()
                    && PeAttachmentManagerActivity.loadStorageInfoFor(activity)) {
                // The popup opens only when it is not already showing and the storage info loaded;
                // while it shows, the tab host stops taking touches.
                PeAttachmentManagerActivity.getPopupWindow(activity).showAtLocation(v, Gravity.BOTTOM, 0, 0);
                PeAttachmentManagerActivity.getSelectBarLeft(activity).setVisibility(View.VISIBLE);
                PeAttachmentManagerActivity.getTabHostOf(activity).setTouchable(false);
            }
        } else if (id == R.id.att_select_bar_left) {
            PeAttachmentManagerActivity.handleBackFor(activity);
        } else if (id == R.id.att_overlay) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
            // getSystemService may give null, and then no keyboard is shown.
            if (imm != null) {
                imm.showSoftInput(PeAttachmentManagerActivity.getSearchEditText(activity), 0);
            }
        } else if (id == R.id.att_search_close) {
            PeAttachmentManagerActivity.getSearchEditText(activity).setText("");
        } else if (id == R.id.btn_title_left) {
            // The title's back button does the same as the select bar's left button.
            PeAttachmentManagerActivity.handleBackFor(activity);
        } else {
            // the hint, the arrow up and the mask end the search
            PeAttachmentManagerActivity.hideKeyboardFor(activity);
        }
    }
}
