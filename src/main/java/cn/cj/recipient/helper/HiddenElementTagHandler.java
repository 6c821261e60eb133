/*
 * Html.TagHandler that drops the text of style, script, title and "!" elements and turns each
 * opening hr into a line of underscores. An opening hidden tag leaves a zero-length Annotation
 * marker at the end of the output. The matching closing tag finds such a marker and deletes
 * everything from its start to the end of the output.
 */
package cn.cj.recipient.helper;

import android.text.Annotation;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;

import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.xml.sax.XMLReader;

final class HiddenElementTagHandler implements Html.TagHandler {
    private static final Set<String> hiddenTags;

    static {
        Set set = new HashSet();
        set.add("style");
        set.add("script");
        set.add("title");
        set.add("!");
        hiddenTags = Collections.unmodifiableSet(set);
    }

    private HiddenElementTagHandler() {
    }

    HiddenElementTagHandler(byte unused) {
        this();
    }

    /**
     * Flags, key and value must all match, so other Annotation spans in the text are ignored. The
     * scan runs from the end of the returned array and takes the first match.
     */
    private static Object findHiddenSpan(Editable output) {
        Object[] spans = output.getSpans(0, output.length(), Annotation.class);
        for (int i = spans.length - 1; i >= 0; i--) {
            Annotation annotation = (Annotation) spans[i];
            if (output.getSpanFlags(spans[i]) == Spanned.SPAN_INCLUSIVE_EXCLUSIVE && annotation.getKey().equals("K9_ANNOTATION") && annotation.getValue().equals("hiddenSpan")) {
                return spans[i];
            }
        }
        return null;
    }

    @Override
    public final void handleTag(boolean opening, String type, Editable output, XMLReader xmlReader) {
        // Tags match case-insensitively, so STYLE and Style are hidden too.
        type = type.toLowerCase(Locale.US);
        if (type.equals("hr") && opening) {
            output.append("_____________________________________________\n");
        } else if (!hiddenTags.contains(type)) {
        } else {
            if (opening) {
                int where = output.length();
                output.setSpan(new Annotation("K9_ANNOTATION", "hiddenSpan"), where, where, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                return;
            }
            // A closing tag with no open marker leaves the output unchanged.
            Object obj = findHiddenSpan(output);
            if (obj != null) {
                int where2 = output.getSpanStart(obj);
                output.removeSpan(obj);
                output.delete(where2, output.length());
            }
        }
    }
}
