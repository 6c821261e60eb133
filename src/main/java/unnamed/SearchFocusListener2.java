package unnamed;

import android.view.View;

import cn.cj.pe.activity.PeAttachmentManagerActivity;

/** The search field got the focus: the manager goes into its search. */
public class SearchFocusListener2 implements View.OnFocusChangeListener {
    private final PeAttachmentManagerActivity activity;

    public SearchFocusListener2(PeAttachmentManagerActivity activity) {
        this.activity = activity;
    }

    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            PeAttachmentManagerActivity.setSearchModeFor(activity, true);
        }
    }
}
