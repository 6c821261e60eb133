/*
 * List adapter for the slide menu that reads MenuView's items list on every call, so a rebuilt
 * list shows up after notifyDataSetChanged. Rows come in three layouts chosen by item type:
 * header, account and feature. Each getView call reapplies skin resources and the selected or
 * unselected look, because a recycled row keeps whatever background and chip the previous item
 * left on it.
 */
package com.melteza.menu;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.activity.ActivityViewType;

import com.melteza.menu.item.MenuItem2;
import com.melteza.menu.item.MenuItemType;
import com.melteza.skin.SkinManager;

final class MenuAdapter extends BaseAdapter {
    final MenuView menuView;

    MenuAdapter(MenuView menuView) {
        this.menuView = menuView;
    }

    /**
     * Reads the list live from MenuView, so position must be within its current size.
     */
    private MenuItem2 getItemData(int position) {
        return this.menuView.items.get(position);
    }

    @Override
    public final int getCount() {
        return this.menuView.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getItemData(position);
    }

    @Override
    public final long getItemId(int position) {
        // Uses the item's order as the row id; feature rows store their menu resource id there.
        return getItemData(position).order;
    }

    @Override
    public final int getItemViewType(int position) {
        // Maps type to layout: NONE (the header) is 0, ACCOUNT is 1 and FOLDER is 2; getView
        // relies on exactly these three values.
        switch (getItemData(position).type) {
            case ACCOUNT:
                return 1;
            case FOLDER:
                return 2;
            case NONE:
            default:
                return 0;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Inflates only when ListView has no recycled row; a non-null convertView already comes
        // from the same view type, so it is reused as is.
        if (convertView == null)
            switch (getItemViewType(position)) {
                default:
                    view = convertView;
                    break;
                case 0:
                    view = this.menuView.inflater.inflate(R.layout.menu_item_other, parent, false);
                    break;
                case 1:
                    view = this.menuView.inflater.inflate(R.layout.menu_list_item, parent, false);
                    break;
                case 2:
                    view = this.menuView.inflater.inflate(R.layout.menu_child_item, parent, false);
                    break;
            }
        else
            view = convertView;
        // Header rows get only the skinned text background and then fall to the default branch
        // below.
        if (getItemViewType(position) == 0)
            SkinManager.getInstance().applyResourceBackground(view, "menu_item_other_text_background");
        if (getItemViewType(position) == 2)
            SkinManager.getInstance().applySkinBackground(view.findViewById(R.id.menu_list_divider));
        switch (getItemViewType(position)) {
            case 1:
            case 2: {
                ImageView imageView = (ImageView) view.findViewById(R.id.image);
                TextView textView = (TextView) view.findViewById(R.id.text);
                SkinManager.getInstance().applyResourceBackground((View) imageView, getItemData(position).url);
                // Account rows show the address and are highlighted only while a message list,
                // thread or single message is on screen and this row's account id matches the
                // current account.
                if (getItemData(position).type == MenuItemType.ACCOUNT) {
                    textView.setText(getItemData(position).target.getEmail());
                    if ((getItemData(position).target.getId().equals(this.menuView.listener.getCurrentAccount().getId()))
                            && ((this.menuView.listener.getViewType() == ActivityViewType.MESSAGE_LIST)
                            || (this.menuView.listener.getViewType() == ActivityViewType.MESSAGE_THREAD)
                            || (this.menuView.listener.getViewType() == ActivityViewType.MESSGAE_VIEW))) {
                        SkinManager.getInstance().applySelectResource(view);
                        SkinManager.getInstance().applyResourceBackground(view.findViewById(R.id.chip), "menu_account_chip");
                        SkinManager.getInstance().applyGrayText(textView);
                        break;
                    }
                    // An unselected account row must undo what a recycled selected row may carry:
                    // the background is reset, the selectable drawable is reapplied and the chip
                    // is cleared.
                    view.setBackgroundResource(R.drawable.transparent);
                    SkinManager.getInstance().applySelectDrawable(view);
                    view.findViewById(R.id.chip).setBackgroundDrawable(null);
                    SkinManager.getInstance().applyGrayText(textView);
                    break;
                }
                // Feature rows show their title and are highlighted when MenuView.isCurrentView
                // matches the open screen, e.g. the calendar row while the calendar is shown.
                MenuItem2 item = getItemData(position);
                textView.setText(getItemData(position).title);
                SkinManager.getInstance().applyGrayText(textView);
                if (this.menuView.isCurrentView(item)) {
                    SkinManager.getInstance().applySelectResource(view);
                    break;
                }
                if (item.type != MenuItemType.NONE) {
                    view.setBackgroundResource(R.drawable.transparent);
                    SkinManager.getInstance().applySelectDrawable(view);
                }
                break;
            }
            default:
                break;
        }
        return view;
    }

    @Override
    public final int getViewTypeCount() {
        // ListView uses view types as indexes, so this must stay above the largest type, 2, that
        // getItemViewType returns.
        return 4;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
