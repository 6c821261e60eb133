package cn.cj.pe.attachmentlist;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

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
        // Empty text hides the clear button and shows voice. Non-empty text swaps them.
        if (TextUtils.isEmpty(s.toString())) {
            this.owner.clearButton.setVisibility(View.GONE);
            this.owner.voiceButton.setVisibility(View.VISIBLE);
        } else {
            this.owner.clearButton.setVisibility(View.VISIBLE);
            this.owner.voiceButton.setVisibility(View.GONE);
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
