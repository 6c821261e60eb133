/*
 * Builds email suggestions from AddAccountActivity.emailSuffixes for the typed text. Under Filter,
 * performFiltering computes the list and publishResults installs it into the adapter and notifies
 * it.
 */
package com.melteza.account.activity;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

final class EmailSuffixFilter extends Filter {
    final EmailSuffixAdapter adapter;

    private EmailSuffixFilter(EmailSuffixAdapter adapter) {
        this.adapter = adapter;
    }

    EmailSuffixFilter(EmailSuffixAdapter adapter, byte tag) {
        this(adapter);
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        FilterResults fResult = new FilterResults();
        List<String> newItems = new ArrayList<String>();
        String sContraint = "";
        // If constraint is null, toString throws and the exception is swallowed. sContraint stays
        // empty, so the branch without '@' is taken.
        try {
            sContraint = constraint.toString();
        } catch (Exception e) {
        }
        String value1 = null, value2 = null;
        boolean isTruth = false;
        if (sContraint.contains("@")) {
            isTruth = true;
            String s1 = sContraint.substring(0, sContraint.indexOf("@"));
            String s2 = sContraint.substring(sContraint.indexOf("@"));
            value1 = s1;
            value2 = s2;
        }
        for (int i = 0; i < AddAccountActivity.emailSuffixes.length; ++i) {
            if (isTruth) {
                String s1 = AddAccountActivity.emailSuffixes[i];
                if (s1.contains(value2))
                    newItems.add(value1 + AddAccountActivity.emailSuffixes[i]);
            } else {
                // Without '@', every suffix is appended to the typed text, in the array's order.
                newItems.add(constraint + AddAccountActivity.emailSuffixes[i]);
            }
        }

        fResult.values = newItems;
        fResult.count = newItems.size();

        return fResult;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // The adapter's list is replaced even when empty. An empty result calls
        // notifyDataSetInvalidated rather than notifyDataSetChanged.
        this.adapter.items = (List) results.values;

        if (results.count > 0) {
            this.adapter.notifyDataSetChanged();
        } else {
            this.adapter.notifyDataSetInvalidated();
        }
    }
}
