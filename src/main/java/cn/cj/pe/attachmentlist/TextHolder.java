/*
 * Holds a single text view reference and has no behaviour of its own.
 */
package cn.cj.pe.attachmentlist;

import android.widget.TextView;

final class TextHolder {
    public TextView textView;

    TextHolder() {
    }
}
