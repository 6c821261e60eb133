/*
 * Text watcher shared by the contacts screen and the attachment manager; it acts only after each
 * change, on the trimmed text. On the attachment manager it lists the attachments found for the
 * text, showing either the result list or the empty layout. On the contacts screen it stores the
 * keyword and shows the clear icon. It also hides the search overlay once there is text and hands
 * the keyword to the page in front.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.cj.pe.activity.PeAttachmentManagerActivity;
import cn.cj.pe.contact.PeContactActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The search text of the contacts screen filters the page in front; on the attachment manager it
 * lists the attachments whose name holds it.
 */
public class SearchTextWatcher implements TextWatcher {
    private final Activity owner;

    public SearchTextWatcher(Activity owner) {
        this.owner = owner;
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        String keyword = s.toString().trim();
        if (owner instanceof PeAttachmentManagerActivity) {
            searchAttachments((PeAttachmentManagerActivity) owner, keyword);
            return;
        }
        // The owner must be one of these two screens, since any other one fails this cast.
        PeContactActivity activity = (PeContactActivity) owner;
        PeContactActivity.setSearchKeyword(activity, keyword);
        // With no text the clear icon is INVISIBLE rather than GONE, so it keeps its space.
        PeContactActivity.getClearIcon(activity).setVisibility(keyword.length() > 0 ? View.VISIBLE : View.INVISIBLE);
        if (keyword.length() > 0 && activity.isSearchOverlayShown()) {
            // the overlay goes as soon as there are results to show
            PeContactActivity.setupSearchOverlay(activity, false);
            PeContactActivity.getClearIcon(activity).setVisibility(View.VISIBLE);
        }
        // With no page in front, nothing is filtered.
        ContactListCallback page = PeContactActivity.getCurrentPage();
        if (page != null) {
            page.updateFilter(keyword, activity.currentMode());
        }
    }

    private static void searchAttachments(PeAttachmentManagerActivity activity, String keyword) {
        PeAttachmentManagerActivity.setSearchText(activity, keyword);
        ListView results = PeAttachmentManagerActivity.getSearchResultList(activity);
        View empty = PeAttachmentManagerActivity.getEmptyLayout(activity);
        // Empty text hides both the results and the empty layout, so neither shows.
        if (keyword.length() == 0) {
            results.setVisibility(View.GONE);
            empty.setVisibility(View.GONE);
            return;
        }
        List<AttachmentSearchItem> items = new ArrayList<AttachmentSearchItem>();
        // Each match is wrapped for the ArrayAdapter, which shows items through their toString in
        // simple_list_item_1.
        for (Attachment a : activity.attachmentManager.search(keyword)) {
            items.add(new AttachmentSearchItem(a));
        }
        results.setAdapter(new ArrayAdapter<AttachmentSearchItem>(activity,
                android.R.layout.simple_list_item_1, items));
        // Exactly one of the two views shows: zero matches shows the empty layout, one or more
        // show the list.
        results.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
