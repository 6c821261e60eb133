/*
 * Routes clicks for two kinds of owner: on the account information screen any click submits the
 * form, shows a saved toast and closes it; on the contacts screen the clicked view's id picks the
 * action. Other owners are ignored. Selection state is read from the contacts activity on every
 * click, and the address-book branch clears both selection lists and leaves select mode.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import cn.cj.pe.R;
import cn.cj.pe.contact.PeContactActivity;

import java.util.ArrayList;
import java.util.List;

/** The buttons of the contacts screen, by id; the submit button of the account information screen. */
public class ActionClickListener implements View.OnClickListener {
    private final android.app.Activity owner;
    /**
     * Null when the owner is not a contacts screen; onClick uses that to ignore such owners after
     * the account-info test.
     */
    private final PeContactActivity activity;

    public ActionClickListener(android.app.Activity owner) {
        this.owner = owner;
        this.activity = owner instanceof PeContactActivity ? (PeContactActivity) owner : null;
    }

    public void onClick(View v) {
        // Tested first, so this owner never reaches the id dispatch, whatever view was clicked.
        if (owner instanceof cn.cj.pe.activity.setup.PeBaseAccountInfoActivity) {
            // the account information screen's submit: stored, and the screen closes
            cn.cj.pe.activity.setup.PeBaseAccountInfoActivity.submitAccountInfo(
                    (cn.cj.pe.activity.setup.PeBaseAccountInfoActivity) owner);
            Toast.makeText(owner, R.string.pe_saved, Toast.LENGTH_SHORT).show();
            owner.finish();
            return;
        }
        if (activity == null) {
            return;
        }
        int id = v.getId();
        // Read before dispatch; only the delete, address-book, share and pick branches use it.
        List selected = PeContactActivity.getSelectedIds(activity);
        if (id == R.id.button_confirm) {
            PeContactActivity.handleBack(activity);
        } else if (id == R.id.clear_icon || v == PeContactActivity.getSearchOverlay(activity)) {
            PeContactActivity.clearFilter(activity);
        } else if (id == R.id.search_icon || id == R.id.search_overlay_count) {
            PeContactActivity.getSearchInput(activity).requestFocus();
        } else if (id == R.id.action_bar_first_button || id == R.id.action_bar_second_button) {
            activity.setSelectMode(true);
        } else if (id == R.id.action_bar_third_button) {
            // all contacts of the page
            PeContactActivity.toggleSelectAll(activity, PeContactActivity.getActionType(activity));
            // Selects the whole page first, then sends with mode 1; the share branch sends with 0
            // and needs a selection first.
            PeContactActivity.handleSendAction(activity, 1);
        } else if (id == R.id.action_bar_fourth_button || id == R.id.action_button_add_contact) {
            activity.openContactEditor(1, new ArrayList());
        } else if (id == R.id.action_button_import_contact) {
            ContactManager.sync(activity);
            Toast.makeText(activity, R.string.pe_contact_importing, Toast.LENGTH_SHORT).show();
        } else if (id == R.id.action_bar_select_all || id == R.id.action_bar_deselect_all) {
            PeContactActivity.toggleSelectAll(activity, PeContactActivity.getActionType(activity));
        } else if (id == R.id.action_button_delete) {
            if (!selected.isEmpty()) {
                activity.showBatchDialog();
            }
        } else if (id == R.id.actionCall) {
            // recent contacts into the address book
            int added = 0;
            for (Object o : selected) {
                // Each selected entry is cast to Integer; only ids FavoriteUtil reports as not
                // favourite are added and counted, e.g. 3 selected with 1 favourite shows 2.
                if (!FavoriteUtil.isFavorite(activity, (Integer) o)) {
                    AppConfig2.getInstance().addToAddressBook((Integer) o);
                    added++;
                }
            }
            Toast.makeText(activity, activity.getString(R.string.pe_contact_added_count, added), Toast.LENGTH_SHORT)
                    .show();
            // Both selection lists are emptied before leaving select mode, then every page is
            // reloaded.
            selected.clear();
            PeContactActivity.getSelectedContactIds(activity).clear();
            activity.setSelectMode(false);
            ContactPages.refreshAll(activity);
        } else if (id == R.id.actionShare || id == R.id.action_button_send) {
            if (!selected.isEmpty()) {
                PeContactActivity.handleSendAction(activity, 0);
            }
        } else if (id == R.id.actionPick) {
            activity.openContactEditor(2, selected);
        } else if (id == R.id.actionPickAll) {
            PeContactActivity.checkAndConfirmAction(activity);
        } else if (id == R.id.buttonSend) {
            // Mode 2 sends with 2; every other mode sends with 3.
            PeContactActivity.sendToRecipients(activity, PeContactActivity.getMode(activity) == 2 ? 2 : 3);
        }
    }
}
