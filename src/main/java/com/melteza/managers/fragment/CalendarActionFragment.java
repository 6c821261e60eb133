/*
 * Extends the calendar screen so its action bar follows the current skin and theme. The bar is
 * styled on every resume and again whenever a MenuRefreshEvent arrives. The fragment stays
 * registered with EventBus for that event from onCreate to onDestroy.
 */
package com.melteza.managers.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cj.recipient.R;
import cn.cj.pe.event.MenuRefreshEvent;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;

import com.melteza.skin.SkinManager;
import com.melteza.util.ThemeHelper;

import de.greenrobot.event.EventBus;

public final class CalendarActionFragment extends ShowCalendarFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Once per fragment, paired with the call in onDestroy.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Looks the views up in the hosting activity, not the fragment's own view, so the activity
     * layout must contain these ids. Each call reapplies the styles and sets a fresh back button
     * listener, so repeated calls do not stack listeners.
     */
    private void initActionBar() {
        ImageView cx_back = (ImageView) getActivity().findViewById(R.id.cx_btn_back);
        TextView cx_month_title = (TextView) getActivity().findViewById(R.id.cx_month_title_textview);
        TextView cx_today = (TextView) getActivity().findViewById(R.id.cx_btn_today);
        ImageView cx_more = (ImageView) getActivity().findViewById(R.id.cx_btn_more);

        SkinManager.getInstance().applyImageResource(cx_more, "actionbar_more");
        ThemeHelper.applyIconStyle(getActivity(), cx_more);

        ImageView cx_btn_news = (ImageView) getActivity().findViewById(R.id.cx_btn_news);
        SkinManager.getInstance().applyImageResource(cx_btn_news, "cx_btn_news");
        ThemeHelper.applyIconStyle(getActivity(), cx_btn_news);

        ImageView cx_imageView2 = (ImageView) getActivity().findViewById(R.id.cx_imageView2);
        SkinManager.getInstance().applyImageResource(cx_imageView2, "cx_btn_down");

        SkinManager.getInstance().applyTextContrastColor(cx_month_title);
        SkinManager.getInstance().applyTextContrastColor(cx_today);

        SkinManager.getInstance().applyItemBackground((View) cx_back.getParent(), false);
        SkinManager.getInstance().applyImageResource(cx_back, "inbox_menu");
        ThemeHelper.applyIconStyle(getActivity(), cx_back);
        cx_back.setOnClickListener(new BackClickListener(this));
    }

    /**
     * EventBus delivers to methods named onEventMainThread on the main thread, so the view updates
     * here run where Android requires them.
     */
    public void onEventMainThread(MenuRefreshEvent event) {
        initActionBar();
    }

    @Override
    public void onResume() {
        super.onResume();
        initActionBar();
    }
}
