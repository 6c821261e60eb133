/*
 * Caches the label of one email suggestion row, stored as the row's tag by EmailSuffixAdapter.
 */
package com.melteza.account.activity;

import android.widget.TextView;

final class SuffixViewHolder {
    TextView label;

    final EmailSuffixAdapter adapter;

    SuffixViewHolder(EmailSuffixAdapter adapter) {
        this.adapter = adapter;
    }
}
