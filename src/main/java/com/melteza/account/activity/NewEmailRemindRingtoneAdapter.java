/*
 * Supplies list rows for NewEmailRmindActivity from a list of strings, showing either an interval
 * label or a ringtone name depending on the activity's mode flags. Each row's sign icon is reset
 * to unselected, then marked selected when the row matches the activity's selectedIndex. The
 * holder being filled is kept in the activity's ringtoneAdapter field rather than a local, so that
 * field points to the holder of the last row drawn.
 */
package com.melteza.account.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.account.util.EmailAddressUtils;
import com.melteza.skin.SkinManager;

import java.util.List;

final class NewEmailRemindRingtoneAdapter extends BaseAdapter
{

    final NewEmailRmindActivity activity;
    List<String> items;

    public NewEmailRemindRingtoneAdapter(NewEmailRmindActivity newemailrmindactivity, List list)
    {
        activity = newemailrmindactivity;
        items = list;
    }

    public final int getCount()
    {
        return items.size();
    }

    public final Object getItem(int i)
    {
        return items.get(i);
    }

    public final long getItemId(int i)
    {
        // The position itself serves as the row id.
        return (long)i;
    }

    public final View getView(int i, View view, ViewGroup viewgroup)
    {
        if(view != null)
        {
            // A recycled row already carries its holder in its tag, so its child views are not
            // looked up again.
            activity.ringtoneAdapter = (NewEmailRemindViewHolder)view.getTag();
        } else
        {
            // Only new rows are inflated and tagged with a fresh holder, making later reuse of
            // this view skip the lookups.
            view = activity.inflater.inflate(R.layout.new_email_rmind_list_item, viewgroup, false);
            activity.ringtoneAdapter = new NewEmailRemindViewHolder();
            activity.ringtoneAdapter.titleView = (TextView)view.findViewById(R.id.leftTextView);
            activity.ringtoneAdapter.signView = (ImageView)view.findViewById(R.id.sign);
            view.setTag(activity.ringtoneAdapter);
        }
        // Reset before the mode checks because a recycled row may still show the selected
        // background from another position.
        activity.ringtoneAdapter.signView.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.kxw_unselected_button));
        if(activity.isNewEmailRemind)
        {
            // Only part 0 of the split item is displayed; the click listener reads part 1 as the
            // interval value.
            String s = EmailAddressUtils.splitAddress(items.get(i))[0];
            activity.ringtoneAdapter.titleView.setText(s);
            if(activity.selectedIndex == i)
                SkinManager.getInstance().applyResourceBackground((View)activity.ringtoneAdapter.signView, "kxw_selected_button");
        }
        if(activity.isRingtoneMode || activity.isAlarmRingtoneMode)
        {
            String s1 = items.get(i);
            activity.ringtoneAdapter.titleView.setText(s1);
            // The first row of the ringtone list is the "no ringtone" entry, so list rows are offset by one
            if(activity.selectedIndex == i + 1)
                SkinManager.getInstance().applyResourceBackground((View)activity.ringtoneAdapter.signView, "kxw_selected_button");
        }
        return view;
    }
}
