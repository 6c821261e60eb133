/*
 * Binds the activity's apps list to rows of the recommendation list. Each row shows an icon, the
 * name, a five-star rating, size and version, and a description. Its action button reads open when
 * the package is a key of installedPackages and download otherwise. A fresh AppActionClickListener
 * handles each bound button, and the activity's bitmapLoader supplies icons.
 */
package com.melteza.account.activity;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.account.modle.AppBean;

final class AppListAdapter extends BaseAdapter {
    final AppRecommendActivity activity;

    AppListAdapter(AppRecommendActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this overload only delegates to the one-argument constructor.
     */
    AppListAdapter(AppRecommendActivity activity, byte tag) {
        this(activity);
    }

    @Override
    public int getCount() {
        // A null apps list counts as empty. getItem and getView read the list directly, so they
        // run only once the count is above zero.
        return activity.apps == null ? 0 : activity.apps.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AppListViewHolder vh;
        // A newly inflated row gets its child views cached in an AppListViewHolder stored as the
        // row's tag. A recycled row takes the holder back from that tag.
        if (convertView == null) {
            convertView = this.activity.inflater.inflate(R.layout.app_recommend_list_item, null);
            vh = new AppListViewHolder(this);
            vh.icon = (ImageView) convertView.findViewById(R.id.icon);
            vh.appName = (TextView) convertView.findViewById(R.id.appName);
            vh.star1 = (ImageView) convertView.findViewById(R.id.star_1);
            vh.star2 = (ImageView) convertView.findViewById(R.id.star_2);
            vh.star3 = (ImageView) convertView.findViewById(R.id.star_3);
            vh.star4 = (ImageView) convertView.findViewById(R.id.star_4);
            vh.star5 = (ImageView) convertView.findViewById(R.id.star_5);
            // Each star's original background is saved in its own tag. A recycled row can then be
            // reset before the new rating is applied; without this, empty stars from an earlier
            // row would stay.
            vh.star1.setTag(vh.star1.getBackground());
            vh.star2.setTag(vh.star2.getBackground());
            vh.star3.setTag(vh.star3.getBackground());
            vh.star4.setTag(vh.star4.getBackground());
            vh.star5.setTag(vh.star5.getBackground());
            vh.appSize = (TextView) convertView.findViewById(R.id.app_size);
            vh.description = (TextView) convertView.findViewById(R.id.discribe);
            convertView.setTag(vh);
        } else {
            vh = (AppListViewHolder) convertView.getTag();
        }

        // The button is looked up on every bind rather than kept in the holder.
        final TextView button = (TextView) convertView.findViewById(R.id.download);
        AppBean bean = this.activity.apps.get(position);

        this.activity.bitmapLoader.a();
        this.activity.bitmapLoader.display(vh.icon, bean.iconUrl);

        vh.appName.setText(bean.appName);

        // Restores all five filled backgrounds first, so only the stars below apply this row's
        // rating.
        vh.star1.setBackgroundDrawable((Drawable) vh.star1.getTag());
        vh.star2.setBackgroundDrawable((Drawable) vh.star2.getTag());
        vh.star3.setBackgroundDrawable((Drawable) vh.star3.getTag());
        vh.star4.setBackgroundDrawable((Drawable) vh.star4.getTag());
        vh.star5.setBackgroundDrawable((Drawable) vh.star5.getTag());
        // Integer division by 20 picks how many stars stay filled, and every star above that count
        // is emptied. For example, starNum 65 gives level 3, so stars 4 and 5 are emptied. A level
        // of 5 or more leaves all five filled, and starNum below 20 empties all five.
        int level = bean.starNum / 20;
        if (level <= 4)
            vh.star5.setBackgroundResource(R.drawable.app_recommend_star_empty);
        if (level <= 3)
            vh.star4.setBackgroundResource(R.drawable.app_recommend_star_empty);
        if (level <= 2)
            vh.star3.setBackgroundResource(R.drawable.app_recommend_star_empty);
        if (level <= 1)
            vh.star2.setBackgroundResource(R.drawable.app_recommend_star_empty);
        if (level == 0)
            vh.star1.setBackgroundResource(R.drawable.app_recommend_star_empty);
        String appSize = bean.appSize;
        String version = bean.version;
        vh.appSize.setText("大小：" + appSize + "    版本：" + version);
        vh.description.setText(bean.context);

        // The label set here is what AppActionClickListener compares against. This method only
        // ever sets open or download.
        if (this.activity.installedPackages.containsKey(bean.packageName)) {
            button.setText("打开");
        } else {
            button.setText("下载");
        }
        // A new listener is made on every bind, so a recycled button always acts on the bean at
        // its current position.
        button.setOnClickListener(new AppActionClickListener(this,button,bean));
        return convertView;
    }
}
