/*
 * Drop-down adapter for email address suggestions on the add-account screen. items holds complete
 * suggested addresses and is replaced as a whole by EmailSuffixFilter after each filter pass. Each
 * row shows one suggestion in a single text label.
 */
package com.melteza.account.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.cj.recipient.R;

import java.util.List;

final class EmailSuffixAdapter extends BaseAdapter implements Filterable {
    final AddAccountActivity activity;

    /**
     * Assigned only by EmailSuffixFilter.publishResults. getCount, getItem and getView read it
     * without a null check.
     */
    List<String> items;

    private LayoutInflater inflater;

    /**
     * Rows are inflated with the act argument's inflater, while activity is kept only as a back
     * reference.
     */
    public EmailSuffixAdapter(AddAccountActivity activity, Activity act) {
        this.activity = activity;

        this.inflater = act.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new filter bound to this adapter.
        return new EmailSuffixFilter(this, (byte) 0);
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SuffixViewHolder vh;

        // A new row gets a SuffixViewHolder as its tag, and a recycled row reuses that holder.
        if (convertView == null) {
            vh = new SuffixViewHolder(this);

            convertView = this.inflater.inflate(R.layout.hjl_suffix_item, null);
            vh.label = (TextView) convertView.findViewById(R.id.text);

            convertView.setTag(vh);
        } else {
            vh = (SuffixViewHolder) convertView.getTag();
        }

        vh.label.setText(this.items.get(position));

        return convertView;
    }
}
