package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Attachment name that scrolls when it is too long, without needing the focus.
 */
public class AttachmentMarqueeTextView extends TextView {
    public AttachmentMarqueeTextView(Context context) {
        super(context);
    }

    public AttachmentMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isFocused() {
        return true;
    }
}
