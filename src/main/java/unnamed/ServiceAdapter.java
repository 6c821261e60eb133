/*
 * Supplies the services screen's list rows. Each row is one inflated layout whose root is a
 * TextView, labelled with its item's text and showing the item's icon at its start.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/** The rows of the services screen, each an icon beside its label. */
public class ServiceAdapter extends ArrayAdapter<ServiceItem> {
    public ServiceAdapter(Context context, Activity activity, List<ServiceItem> items) {
        // The resource id 0 is never used for inflation, because getView inflates its own row
        // layout.
        super(context, 0, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. The root of pe_list_layout must be a TextView, or
        // this cast throws.
        TextView view = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(cn.cj.pe.R.layout.pe_list_layout, parent, false));
        ServiceItem item = getItem(position);
        view.setText(item.label);
        view.setCompoundDrawablesWithIntrinsicBounds(item.icon, 0, 0, 0);
        return view;
    }
}
