/*
 * A Preference that, each time its row view is bound, sets the title text size from an integer
 * resource and keeps the summary on one line, ending it with an ellipsis when it is too long.
 */
package cn.cj.pe.activity.setup;

import android.content.Context;
import android.preference.Preference;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

public class PePreference extends Preference {

    public PePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PePreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public PePreference(Context context) {
        super(context);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        // The integer resource is widened to float for setTextSize, which treats it as scaled
        // pixels.
        float size = getContext().getResources().getInteger(2131427329);

        View title = view.findViewById(android.R.id.title);
        // instanceof is also false for null, so a layout without a title or summary view is left
        // alone.
        if (title instanceof TextView) {
            TextView text = (TextView) title;
            text.setTextSize(size);
        }
        View summary = view.findViewById(android.R.id.summary);
        if (summary instanceof TextView) {
            TextView text = (TextView) summary;
            text.setSingleLine(true);
            text.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

}
