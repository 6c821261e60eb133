package cn.cj.pe.attachmentlist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.melteza.statistics.StatsCollector;

/**
 * Each edit of the search box reruns the attachment query.
 */
final class SearchTextWatcher implements TextWatcher {
    final AttachmentListFragment owner;

    SearchTextWatcher(AttachmentListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty text hides the clear button and shows voice (8 is GONE, 0 is VISIBLE). Non-empty
        // text swaps them.
        if (TextUtils.isEmpty(s.toString())) {
            this.owner.clearButton.setVisibility(8);
            this.owner.voiceButton.setVisibility(0);
        } else {
            this.owner.clearButton.setVisibility(0);
            this.owner.voiceButton.setVisibility(8);
        }
        // The keyword is stored first so the collapse and the reload both see the new text.
        this.owner.keyword = s.toString();
        AttachmentListFragment.collapseAndRefresh(this.owner);
        this.owner.loadAttachments(this.owner.queryMode, false);
        // This counts every edit, not every finished search.
        StatsCollector.getInstance().onEvent("attachment_in_search");
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
