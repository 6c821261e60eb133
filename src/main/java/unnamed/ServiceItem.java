package unnamed;

import android.content.Context;

/** A row of the services screen: its icon and its label. */
public class ServiceItem {
    public final int icon;
    public final CharSequence label;

    public ServiceItem(Context context, int icon, int label) {
        this.icon = icon;
        this.label = context.getText(label);
    }
}
