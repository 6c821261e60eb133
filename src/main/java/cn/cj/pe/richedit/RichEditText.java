/*
 * The composer's rich text field, whose text is a RichEditable and whose format switches each
 * build a span over the current selection and hand it to SpanManager. SpanManager keeps one static
 * reference to the text last given to it; the field sets it on gaining focus and again just before
 * applying, so a span lands on this field's text even when other rich fields have set it since.
 * Only turning a switch on does anything; turning it off leaves existing spans in place.
 */
package cn.cj.pe.richedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.Spanned;
import android.util.AttributeSet;

/**
 * Rich text field of the composer. Its text is a RichEditable (made by RichEditableFactory) and
 * the format toolbar's switches apply the matching span to the selected text.
 */
public class RichEditText extends RichEditTextField implements FormatToggles {
    /** Handed to every RichEditable this field creates; it hears span changes of the text. */
    RichEditListener editListener = new SpanLogger();

    public RichEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set in the constructor, so the texts the field makes from here on come from
        // RichEditableFactory, which is given this field.
        setEditableFactory(new RichEditableFactory(this));
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            // A later reapply from a span then targets the field being edited.
            SpanManager.setEditable(getText());
        }
    }

    private void applyToSelection(RangedSpan span) {
        // A collapsed cursor, or a selection whose start is not below its end, applies nothing.
        if (getSelectionStart() < getSelectionEnd()) {
            // Set again because the static reference may point to another field's text since this
            // one gained focus.
            SpanManager.setEditable(getText());
            SpanManager.apply(span);
        }
    }

    private int flags() {
        // Exclusive at the start, inclusive at the end: with bold over 2..5, text typed at 5
        // becomes bold and the span grows to 6, while text typed at 2 stays plain.
        return Spanned.SPAN_EXCLUSIVE_INCLUSIVE;
    }

    @Override
    public void setBoldEnable(boolean isEnable) {
        // False is ignored, so this switch cannot take the style off.
        if (isEnable) {
            applyToSelection(new TextStyleSpan(Typeface.BOLD, getSelectionStart(), getSelectionEnd(), flags()));
        }
    }

    @Override
    public void setUnderLineEnable(boolean isEnable) {
        if (isEnable) {
            applyToSelection(new UnderliningSpan(getSelectionStart(), getSelectionEnd(), flags()));
        }
    }

    @Override
    public void setStrikeThrougnEnable(boolean isEnable) {
        if (isEnable) {
            applyToSelection(new StrikeSpan(getSelectionStart(), getSelectionEnd(), flags()));
        }
    }

    @Override
    public void setTextColorEnable(boolean isEnable) {
        if (isEnable) {
            // The colour is fixed; no choice of colour reaches this method.
            applyToSelection(new TextForgroundColorSpan(getSelectionStart(), getSelectionEnd(), flags(), Color.RED));
        }
    }

    @Override
    public void setTextBackgroundColorEnable(boolean isEnable) {
        if (isEnable) {
            // The highlight is always yellow.
            applyToSelection(new TextBackgroundColorSpan(getSelectionStart(), getSelectionEnd(), flags(), Color.YELLOW));
        }
    }

    /** Span changes need no extra bookkeeping here: the spans keep their own ranges. */
    private static final class SpanLogger implements RichEditListener {
        /**
         * Every callback ignores its arguments, so the RichEditables given this listener report
         * span changes to nothing.
         */
        @Override public void onInsert(int start) { }
        @Override public void onReplace(int end, int tbstart, int tbend) { }
        @Override public void onReplaced(int spanStart, int spanEnd, int tbStart, int tbEnd) { }
        @Override public void onAppend(int end) { }
        @Override public void onAppendReplaced(int end, int tbstart, int tbend) { }
        @Override public void onDeleteStart() { }
        @Override public void onClear() { }
        @Override public void onSync() { }
        @Override public void onBeforeReplace() { }
        @Override public void onAfterReplace() { }
        @Override public void onRangeReplace(int start, int end) { }
        @Override public void onSpanAdded(Spannable text, Object what, int start, int end) { }
        @Override public void onSpanRemoved(Spannable text, Object what, int start, int end) { }
        @Override public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) { }
    }
}
