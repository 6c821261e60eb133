/*
 * Collects menu items, and build turns them into a vertical list of text rows inside a focusable
 * popup window. show places that window so its bottom edge meets the top of an anchor view. The
 * setters only store style values that build reads, except setTextSize, which also restyles rows
 * already built. A tap on a row closes the popup first and then passes the item's id to the
 * listener. show builds only on first use, so items added later appear only after build is called
 * again.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A small popup list of text items, shown above the view that opened it. */
public class ReaderPopupMenu {
    /**
     * One row of the menu; its id is what the listener receives, and an iconRes of 0 or less means
     * the row has no icon.
     */
    private static class Item {
        int id;
        int iconRes;
        String title;
    }

    private final Context context;
    private final List<Item> items = new ArrayList<Item>();
    private MenuItemListener listener;
    private int textColor = 0xff000000;
    private float textSize = 14;
    /**
     * Both arrays are ordered left, top, right, bottom: strokes become the padding of the whole
     * list, paddings the padding of each row.
     */
    private final int[] strokes = new int[4];
    private final int[] paddings = new int[4];
    private int spacing;
    private LinearLayout content;
    private PopupWindow window;

    public ReaderPopupMenu(Context context) {
        this.context = context;
    }

    public void addItem(int id, int iconRes, String title) {
        Item item = new Item();
        item.id = id;
        item.iconRes = iconRes;
        item.title = title;
        items.add(item);
    }

    /**
     * Read only by build, so rows that already exist keep their color until build runs again.
     */
    public void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Also applies the size in sp to every row already built, casting each child of the list to
     * TextView.
     */
    public void setTextSize(int sp) {
        textSize = sp;
        if (content != null) {
            for (int i = 0; i < content.getChildCount(); i++) {
                ((TextView) content.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
            }
        }
    }

    public void setOnItemClickListener(MenuItemListener listener) {
        this.listener = listener;
    }

    /** The border widths left, top, right, bottom. */
    public void setStrokeWidths(int left, int top, int right, int bottom) {
        strokes[0] = left;
        strokes[1] = top;
        strokes[2] = right;
        strokes[3] = bottom;
    }

    public void setPaddings(int left, int top, int right, int bottom) {
        paddings[0] = left;
        paddings[1] = top;
        paddings[2] = right;
        paddings[3] = bottom;
    }

    /** The room between items; -1 for none. */
    public void setSpacing(int horizontal, int vertical) {
        // A negative vertical value such as -1 becomes 0, and the horizontal value is not stored;
        // the result is the bottom margin of each row in build.
        spacing = Math.max(0, vertical);
    }

    /** Makes the items' views. */
    public void build() {
        // Each call makes a new list and a new window, replacing the ones from any earlier call.
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(0xfff4f4f4);
        content.setPadding(strokes[0], strokes[1], strokes[2], strokes[3]);
        for (final Item item : items) {
            TextView text = new TextView(context);
            text.setText(item.title);
            text.setTextColor(textColor);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
            text.setPadding(paddings[0], paddings[1], paddings[2], paddings[3]);
            if (item.iconRes > 0) {
                text.setCompoundDrawablesWithIntrinsicBounds(item.iconRes, 0, 0, 0);
            }
            text.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The popup is dismissed before the id is reported, and with no listener a tap
                    // only closes it.
                    dismiss();
                    if (listener != null) {
                        listener.onMenuItemClick(item.id);
                    }
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The margin also follows the last row, so it adds that much room above the bottom
            // stroke.
            params.bottomMargin = spacing;
            content.addView(text, params);
        }
        // The window is focusable and outside-touchable, and it has a transparent background
        // drawable, so a touch outside the list can close it.
        window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setOutsideTouchable(true);
    }

    public void show(View anchor) {
        if (window == null) {
            build();
        }
        // Measuring with no size limit gives the list's full height before the window lays it out.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // showAsDropDown places the window below the anchor, and shifting it up by the anchor's
        // height plus the list's height puts it above instead. For example, a 48 px anchor and a
        // 200 px list give a y offset of -248.
        window.showAsDropDown(anchor, 0, -anchor.getHeight() - content.getMeasuredHeight());
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        // Does nothing before the first build or when the popup is already hidden.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
