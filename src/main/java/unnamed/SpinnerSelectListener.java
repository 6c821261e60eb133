/*
 * Saves a format picked in one of the attachment format screen's spinners. Before that, it makes
 * sure default entries exist for the id parsed from the screen's data URI.
 */
package unnamed;

import android.content.ContentUris;
import android.view.View;
import android.widget.AdapterView;

import cn.cj.pe.activity.setup.PeAttachmentFormatSet;

/** A type's choice of the attachment format screen is stored. */
public class SpinnerSelectListener implements AdapterView.OnItemSelectedListener {
    private final PeAttachmentFormatSet activity;

    public SpinnerSelectListener(PeAttachmentFormatSet activity) {
        this.activity = activity;
        // Without a data URI there is no id to parse, so the defaults step is skipped.
        if (activity.getIntent().getData() != null) {
            AttachmentUris.ensureDefaults(activity.getContentResolver(),
                    ContentUris.parseId(activity.getIntent().getData()));
        }
    }

    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner's view id is passed along with the picked position, so one listener can
        // serve several spinners.
        PeAttachmentFormatSet.applyConvertMode(activity, parent.getId(), position);
    }

    /**
     * Losing the selection stores nothing.
     */
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
