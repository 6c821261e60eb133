package cn.evledex.calendar.adapter;

import android.widget.BaseAdapter;

/**
 * An adapter that binds its rows in two steps: cheaply while the list is flung
 * (bindScrollView), fully once it comes to rest (bindScrollIdleView).
 */
public abstract class SlowBaseAdapter extends BaseAdapter {

	public abstract void bindScrollIdleView(android.view.View view, Object object);

	public abstract void bindScrollView(android.view.View view, Object object);
}
