/*
 * Feeds a list of AppItem objects to a list view, with each item's name and icon shown in a
 * pe_app_item row. The adapter keeps the list by reference, so later changes to it show once the
 * adapter is told the data changed. The activity argument is not kept.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.pe.R;
import cn.cj.pe.activity.PeAppRecommendActivity;

import java.util.List;

/** The recommended apps: icon and name. */
public class AppListAdapter extends BaseAdapter {
    private final Context context;
    private final List apps;

    public AppListAdapter(Context context, PeAppRecommendActivity activity, List apps) {
        this.context = context;
        this.apps = apps;
    }

    public int getCount() {
        // A null list counts as no rows.
        return apps == null ? 0 : apps.size();
    }

    public Object getItem(int position) {
        return apps.get(position);
    }

    public long getItemId(int position) {
        // Each element must be an AppItem, and the app's id serves as the row id.
        return ((AppItem) apps.get(position)).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView when one is given; otherwise it inflates a new row without attaching
        // it to the parent.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pe_app_item, parent, false);
        AppItem item = (AppItem) apps.get(position);
        ((TextView) row.findViewById(R.id.pe_app_name)).setText(item.getName());
        ((ImageView) row.findViewById(R.id.pe_app_icon)).setImageBitmap(item.getIcon());
        return row;
    }
}
