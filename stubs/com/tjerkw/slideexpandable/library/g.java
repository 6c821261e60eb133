// Stand-in for slideexpandable's SlideExpandableListAdapter (obfuscated name): items open a hidden panel when their button is tapped.
package com.tjerkw.slideexpandable.library;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import cn.cj.recipient.R;

/**
 * Wraps a list adapter. Each item's view with the toggle id opens or closes the item's view
 * with the id "expandable"; one item at most is open.
 */
public class g extends BaseAdapter {

    private final ListAdapter wrapped;
    private final int toggleButtonId;
    private d listener;
    private int expandedPosition = -1;
    private View openButton;
    private View openPanel;

    public g(ListAdapter wrapped, int toggleButtonId) {
        this.wrapped = wrapped;
        this.toggleButtonId = toggleButtonId;
        wrapped.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void a(d listener) {
        this.listener = listener;
    }

    public int getExpandedPosition() {
        return expandedPosition;
    }

    /** Closes the open item; false when none was open. */
    public boolean c() {
        if (expandedPosition < 0) {
            return false;
        }
        collapse();
        return true;
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View item = wrapped.getView(position, convertView, parent);
        final View button = item.findViewById(toggleButtonId);
        final View panel = item.findViewById(R.id.expandable);
        if (button == null || panel == null) {
            return item;
        }
        boolean open = position == expandedPosition;
        panel.setVisibility(open ? View.VISIBLE : View.GONE);
        if (open) {
            openButton = button;
            openPanel = panel;
        } else if (panel == openPanel) {
            openButton = null;
            openPanel = null;
        }
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (position == expandedPosition) {
                    collapse();
                    return;
                }
                if (expandedPosition >= 0) {
                    collapse();
                }
                expandedPosition = position;
                openButton = button;
                openPanel = panel;
                // The panel shows and hides at once in this stub, with no animation, unlike
                // tjerkw's SlideExpandableListAdapter, which slides its expandable view open and
                // closed.
                panel.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.a(button, panel, position);
                }
            }
        });
        return item;
    }

    private void collapse() {
        expandedPosition = -1;
        View button = openButton;
        View panel = openPanel;
        openButton = null;
        openPanel = null;
        if (panel != null) {
            panel.setVisibility(View.GONE);
            if (listener != null) {
                listener.a(button, panel);
            }
        }
        notifyDataSetChanged();
    }
}
