/*
 * Builds a bottom action bar. ALWAYS and MORE items become icon cells in this layout, while NEVER
 * items become icon-and-text rows in a vertical container that serves as popup content. Each cell
 * and row carries its item as its tag, and onClick reads that tag. A MORE cell opens the popup
 * above the bar, and any other item goes to the listener from setOnItemClickListener, which must
 * be set before such a click.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.cj.recipient.R;
import com.melteza.util.NetworkUtil;
import com.melteza.util.ThemeHelper;

/**
 * 邮件正文底部弹出框
 * 
 * @ClassName: BottomBarView
 * @Description: 邮件正文底部弹出框
 */
public class BottomBarView extends LinearLayout implements View.OnClickListener {
    private Context context;
    private PopupWindow popupWindow;
    /**
     * Holds the NEVER rows and becomes the popup's content. Only the two-argument constructor
     * creates it, so removeAllItems, NEVER items and MORE clicks need a view built that way.
     */
    private LinearLayout container;
    private View.OnClickListener itemClickListener;

    public BottomBarView(Context context) {
        super(context);
        this.context = context;
        setOrientation(LinearLayout.HORIZONTAL);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setGravity(Gravity.CENTER);
        container = new LinearLayout(this.context);
        container.setGravity(Gravity.CENTER);
        container.setOrientation(LinearLayout.VERTICAL);
    }

    private void setBackViewBackground(View view) {
        // 第一个状态不设置图片
        Drawable[] drawables = new Drawable[3];
        drawables[1] = getResources().getDrawable(R.drawable.menu_child_item_selecor);
        drawables[2] = getResources().getDrawable(R.drawable.menu_child_item_selecor);
        view.setBackgroundDrawable(ThemeHelper.createSelector(drawables));
    }

    /**
     * Stores counter as label, iconId as count, mode as mode and language as key. addItem shows
     * count as the icon resource and key as the row text.
     */
    public static FolderItem createItem(String counter, int iconId,
            DisplayPolicy mode, String language) {
        FolderItem item = new FolderItem();
        item.label = counter;
        item.count = iconId;
        item.mode = mode;
        item.key = language;
        return item;
    }

    public final void removeAllItems() {
        container.removeAllViews();
    }

    public final void addItem(FolderItem item) {
        if (item.mode == DisplayPolicy.ALWAYS
                || item.mode == DisplayPolicy.MORE) {
            LinearLayout view = new LinearLayout(context);
            // Each bar cell takes a quarter of the screen width, so on a 1080 px wide screen a
            // cell is 270 px and four cells fill a row.
            view.setLayoutParams(new LinearLayout.LayoutParams(NetworkUtil
                    .getScreenWidth(context) / 4, LayoutParams.MATCH_PARENT));
            view.setGravity(Gravity.CENTER);
            view.setTag(item);
            setBackViewBackground(view);
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(item.count);
            LayoutParams params = new LayoutParams(NetworkUtil.dipToPx(context,
                    30.0F), NetworkUtil.dipToPx(context, 30.0F));
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            view.addView(imageView);
            view.setOnClickListener(this);
            addView(view);
        } else if (item.mode == DisplayPolicy.NEVER) {
            View view = inflate(context,
                    R.layout.message_view_more_options_item, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(NetworkUtil.dipToPx(
                    context, 160.0F), NetworkUtil.dipToPx(context, 50.0F)));
            view.setTag(item);
            setBackViewBackground(view);
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            TextView textView = (TextView) view.findViewById(R.id.text);
            textView.setText(item.key);
            iconView.setImageResource(item.count);
            container.addView(view);
            view.setOnClickListener(this);
        }
    }

    public final void dismissPopup() {
        if ((popupWindow != null) && popupWindow.isShowing())
            popupWindow.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() != null) {
            FolderItem item = (FolderItem) v.getTag();
            if (item.mode == DisplayPolicy.MORE) {
                // The popup is created once, on the first MORE click, and reused after that. The
                // true argument makes it focusable.
                if (popupWindow == null) {
                    popupWindow = new PopupWindow(container,
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT, true);
                    popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bottom_extra_background));
                }
                // Reads the first popup row, so at least one NEVER item must have been added
                // before a MORE cell is clicked.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) container.getChildAt(0).getLayoutParams();
                params.topMargin = 10;
                // The y offset counts up from the parent's bottom edge, so a 150 px tall bar puts
                // the popup 130 px up.
                popupWindow.showAtLocation((View) getParent(), Gravity.BOTTOM | Gravity.RIGHT,
                                   0, getHeight() - 20);
            } else {
                // A NEVER row can only be clicked inside the popup, so the popup already exists
                // here and is closed before the listener runs.
                if(item.mode == DisplayPolicy.NEVER) {
                    popupWindow.dismiss();
                }
                itemClickListener.onClick(v);
            }

        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the bar itself so it does not fall through to views
        // behind it.
        return true;
    }

    public void setOnItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
