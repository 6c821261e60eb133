/*
 * Serves a fixed list of views as the pages of a view pager. Each page's key object is the view
 * itself: it is added to the pager when shown and removed when dropped.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.cj.pe.contact.PeContactActivity;

import java.util.List;

/** The pages of a tabbed screen: the contacts screen's page windows, the attachment manager's lists. */
public class TabPagerAdapter extends PagerAdapter {
    private final List views;

    public TabPagerAdapter(PeContactActivity activity, List views) {
        this.views = views;
    }

    public TabPagerAdapter(List views) {
        this(null, views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) views.get(position);
        // A view still attached to another parent must be detached first, because addView throws
        // when the child already has a parent.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
