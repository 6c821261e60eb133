package cn.cj.pe.richedit;

import android.text.Editable;

/**
 * Knows the text of the rich field being edited, so a span can put itself on it again.
 */
final class SpanManager {
    private static Editable editable;

    private SpanManager() {
    }

    static void setEditable(Editable text) {
        editable = text;
    }

    static void apply(RangedSpan span) {
        if (editable != null) {
            SpanApplier.apply(span, editable);
        }
    }

    static void reapply(RangedSpan span) {
        apply(span);
    }
}
