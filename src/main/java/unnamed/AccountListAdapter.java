/*
 * Feeds the list of mailbox kinds from two parallel arrays: titles decides the row count and each
 * item, and icons gives the image at the same index. Rows are reused through convertView, so
 * getView sets both text and icon every time.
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
import cn.cj.pe.activity.PePublicAccountListActivity;

/** The kinds of mailbox that can be added: icon and name. */
public class AccountListAdapter extends BaseAdapter {
    private final Context context;
    private final CharSequence[] titles;
    private final int[] icons;

    public AccountListAdapter(Context context, PePublicAccountListActivity activity, CharSequence[] titles,
            int[] icons) {
        this.context = context;
        this.titles = titles;
        this.icons = icons;
    }

    public int getCount() {
        // The row count comes from titles alone; icons may be shorter.
        return titles.length;
    }

    public Object getItem(int position) {
        return titles[position];
    }

    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the array order.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.pe_account_option_item, parent, false);
        ((TextView) row.findViewById(R.id.pe_account_option_title)).setText(titles[position]);
        ImageView icon = (ImageView) row.findViewById(R.id.pe_account_option_icon);
        // Past the end of icons, resource 0 is set, which clears any image left on a reused row.
        icon.setImageResource(position < icons.length ? icons[position] : 0);
        return row;
    }
}
