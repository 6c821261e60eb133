/*
 * A PopupWindow whose rows come from items added beforehand: addItem and the setters only record
 * values, and build turns them into views, so build must run after them and before the popup is
 * shown. Each row has a text, with an optional left icon, and a check image whose visibility comes
 * from its item. Clicking a row dismisses the popup and then hands the item's id to the listener,
 * if one is set.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melteza.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/** A popup list of items, each with a mark that can show (the item now chosen). */
public class ActionPopupWindow extends PopupWindow {
    /**
     * Values recorded by addItem; build reads them into one row each.
     */
    private static class Item {
        int id;
        int iconRes;
        String title;
        /**
         * A View visibility constant, applied as is to the row's check image.
         */
        int markVisibility;
    }

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();
    /**
     * Read at click time, not at build time, so it may be set after build; null means clicks only
     * dismiss.
     */
    private PopupItemListener listener;
    private int textColor = 0xff000000;
    private float textSize = 14;
    private int textGravity = Gravity.CENTER;
    /**
     * Left, top, right, bottom in pixels, applied to every row.
     */
    private final int[] itemPadding = new int[4];
    private final int[] contentPadding = new int[4];
    /**
     * Starts at LEFT until setLayoutGravity changes it.
     */
    private int layoutGravity = Gravity.LEFT;
    private LinearLayout content;

    public ActionPopupWindow(Context context) {
        super(context);
        this.context = context;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Outside touch is enabled together with a background drawable, so a touch outside the
        // popup closes it.
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xfff4f4f4));
    }

    /** markVisibility: View.VISIBLE puts the check mark on the item. */
    public void addItem(int id, int iconRes, String title, int markVisibility) {
        Item item = new Item();
        item.id = id;
        item.iconRes = iconRes;
        item.title = title;
        item.markVisibility = markVisibility;
        items.add(item);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Kept as a float and applied in sp units by build.
     */
    public void setTextSize(int sp) {
        textSize = sp;
    }

    public void setTextGravity(int gravity) {
        textGravity = gravity;
    }

    public void setOnItemListener(PopupItemListener listener) {
        this.listener = listener;
    }

    public void setItemPadding(int left, int top, int right, int bottom) {
        itemPadding[0] = left;
        itemPadding[1] = top;
        itemPadding[2] = right;
        itemPadding[3] = bottom;
    }

    public void setContentPadding(int left, int top, int right, int bottom) {
        contentPadding[0] = left;
        contentPadding[1] = top;
        contentPadding[2] = right;
        contentPadding[3] = bottom;
    }

    /** How the items sit in the list: 3 left, 5 right, else centred. */
    public void setLayoutGravity(int gravity, int unused) {
        // 3 and 5 are the values of Gravity.LEFT and Gravity.RIGHT; any other value, e.g. 17,
        // centres horizontally. The second argument is ignored.
        layoutGravity = gravity == 3 ? Gravity.LEFT : gravity == 5 ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
    }

    /** Makes the items' views. */
    public void build() {
        // Each call makes a new content view from the current items and settings and replaces the
        // old one.
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(layoutGravity);
        content.setPadding(contentPadding[0], contentPadding[1], contentPadding[2], contentPadding[3]);
        for (final Item item : items) {
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
            TextView text = new TextView(context);
            text.setText(item.title);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setGravity(textGravity);
            // Rows are at least 40 dp high, converted to pixels.
            text.setMinHeight(NetworkUtil.dpToPx(context, 40));
            // An icon id of 0 or below means no icon.
            if (item.iconRes > 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            }
            row.addView(text);
            ImageView mark = new ImageView(context);
            // Every row gets the check image; only its visibility differs.
            mark.setImageResource(android.R.drawable.checkbox_on_background);
            mark.setVisibility(item.markVisibility);
            row.addView(mark);
            // item is final per loop pass, so each row reports its own id; dismiss runs before the
            // callback.
            row.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onItemClick(item.id);
                    }
                }
            });
            content.addView(row);
        }
        setContentView(content);
    }
}
