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

/**
 * Supplies MenuView rows straight from menuView.items, read on every call, so a replaced list
 * shows after notifyDataSetChanged.
 */
final class MenuAdapter extends BaseAdapter {
    final MenuView menuView;

    MenuAdapter(MenuView paramMenuView) {
        this.menuView = paramMenuView;
    }

    private MenuItem2 getItemData(int paramInt) {
        return (MenuItem2) this.menuView.items.get(paramInt);
    }

    @Override
    public final int getCount() {
        return this.menuView.items.size();
    }

    @Override
    public final Object getItem(int paramInt) {
        return getItemData(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
        // Only feature rows set order, so item ids carry meaning only for them.
        return getItemData(paramInt).order;
    }

    @Override
    public final int getItemViewType(int paramInt) {
        // 0 is the header, 1 an account and 2 a feature. Each uses its own layout below and must
        // stay under getViewTypeCount.
        switch (getItemData(paramInt).type) {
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
    public final View getView(int paramInt, View convertView, ViewGroup paramViewGroup) {
        View localView1;
        // ListView recycles a convertView only for the same view type, so a reused view already
        // has the matching layout.
        if (convertView == null)
            switch (getItemViewType(paramInt)) {
                default:
                    localView1 = convertView;
                    break;
                case 0:
                    localView1 = this.menuView.inflater.inflate(R.layout.menu_item_other, paramViewGroup, false);
                    break;
                case 1:
                    localView1 = this.menuView.inflater.inflate(R.layout.menu_list_item, paramViewGroup, false);
                    break;
                case 2:
                    localView1 = this.menuView.inflater.inflate(R.layout.menu_child_item, paramViewGroup, false);
                    break;
            }
        else
            localView1 = convertView;
        if (getItemViewType(paramInt) == 0)
            SkinManager.getInstance().applyResourceBackground(localView1, "menu_item_other_text_background");
        if (getItemViewType(paramInt) == 2)
            SkinManager.getInstance().applySkinBackground((View) localView1.findViewById(R.id.menu_list_divider));
        switch (getItemViewType(paramInt)) {
            case 1:
            case 2: {
                ImageView localImageView = (ImageView) localView1.findViewById(R.id.image);
                TextView localTextView = (TextView) localView1.findViewById(R.id.text);
                SkinManager.getInstance().applyResourceBackground((View) localImageView, getItemData(paramInt).url);
                // Recycled rows keep the previous row's background and chip, so both the selected
                // and unselected paths set them.
                if (getItemData(paramInt).type == MenuItemType.ACCOUNT) {
                    localTextView.setText(getItemData(paramInt).target.getEmail());
                    // Highlighted only for the current account while in MESSAGE_LIST,
                    // MESSAGE_THREAD or MESSGAE_VIEW. The listener and its current account must be
                    // non-null.
                    if ((getItemData(paramInt).target.getId().equals(this.menuView.listener.getCurrentAccount().getId()))
                            && ((this.menuView.listener.getViewType() == ActivityViewType.MESSAGE_LIST)
                            || (this.menuView.listener.getViewType() == ActivityViewType.MESSAGE_THREAD)
                            || (this.menuView.listener.getViewType() == ActivityViewType.MESSGAE_VIEW))) {
                        SkinManager.getInstance().applySelectResource(localView1);
                        SkinManager.getInstance().applyResourceBackground((View) localView1.findViewById(R.id.chip), "menu_account_chip");
                        SkinManager.getInstance().applyGrayText(localTextView);
                        break;
                    }
                    localView1.setBackgroundResource(R.drawable.transparent);
                    SkinManager.getInstance().applySelectDrawable(localView1);
                    // menu_list_item must contain a chip view, because it is used without a null
                    // check.
                    localView1.findViewById(R.id.chip).setBackgroundDrawable(null);
                    SkinManager.getInstance().applyGrayText(localTextView);
                    break;
                }
                MenuItem2 localMenuItem2 = getItemData(paramInt);
                localTextView.setText(getItemData(paramInt).title);
                SkinManager.getInstance().applyGrayText(localTextView);
                // The feature row for the view already on screen gets the selected look.
                if (this.menuView.isCurrentView(localMenuItem2)) {
                    SkinManager.getInstance().applySelectResource(localView1);
                    break;
                }
                if (localMenuItem2.type != MenuItemType.NONE) {
                    localView1.setBackgroundResource(R.drawable.transparent);
                    SkinManager.getInstance().applySelectDrawable(localView1);
                }
                break;
            }
            default:
                break;
        }
        return localView1;
    }

    @Override
    public final int getViewTypeCount() {
        // One more than the three types getItemViewType returns.
        return 4;
    }

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
