/*
 * Supplies one page per cursor row to a ViewPager, each with fresh views, the row's summary and a
 * detail loaded for its account and message id. Live pages are kept by position in a map.
 * shownPosition remembers the page last reported to the callback, so setPrimaryItem, which the
 * pager calls repeatedly, reports each new page once. Destroying a page releases its detail and
 * web view unless it is the shown one, and release() does the same for every page still in the
 * map.
 */
package unnamed;

import android.database.Cursor;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.cj.pe.activity.PeReaderActivity;

import java.util.HashMap;
import java.util.Map;

/** The reader's pages, one per message of the cursor. */
public class ReaderPagerAdapter extends PagerAdapter {
    private static class Page {
        ReaderPageViews views;
        MessageSummary summary;
        MessageDetail detail;
    }

    private final PeReaderActivity activity;
    private final Cursor cursor;
    private final PageLoadCallback callback;
    private final ReaderClickListener clickListener;
    private final Map<Integer, Page> pages = new HashMap<Integer, Page>();
    private int shownPosition = -1;

    public ReaderPagerAdapter(PeReaderActivity activity, Cursor cursor, PageLoadCallback callback) {
        this.activity = activity;
        this.cursor = cursor;
        this.callback = callback;
        this.clickListener = new ReaderClickListener(activity);
    }

    @Override
    public int getCount() {
        // A null or closed cursor counts as no pages, so the pager shows nothing instead of
        // failing.
        return cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Page page = new Page();
        page.views = ReaderPageViews.create(activity, container, clickListener);
        // If the row cannot be reached, summary and detail stay null; the page still shows but is
        // never reported.
        if (cursor.moveToPosition(position)) {
            page.summary = MessageSummary.fromCursor(cursor);
            page.detail = MessageDetail.load(activity.getContentResolver(), MessageSummary.getAccountId(page.summary),
                    MessageSummary.getId(page.summary));
        }
        container.addView(ReaderPageViews.getContentView(page.views));
        pages.put(position, page);
        return page;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        Page page = (Page) object;
        // Example: setPrimaryItem for position 2 called twice reports once. A page without a
        // summary is skipped and leaves shownPosition unchanged.
        if (position != shownPosition && page.summary != null) {
            shownPosition = position;
            callback.onPageShown(page.views, page.summary, page.detail, position);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Page page = (Page) object;
        container.removeView(ReaderPageViews.getContentView(page.views));
        // The map may already hold a newer page for this position, so only the same object is
        // removed.
        if (pages.get(position) == page) {
            pages.remove(position);
        }
        if (position != shownPosition) {
            release(page);
        }
    }

    private static void release(Page page) {
        if (page.detail != null) {
            MessageDetail.close(page.detail);
        }
        ReaderPageViews.getWebView(page.views).destroy();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ReaderPageViews.getContentView(((Page) object).views) == view;
    }

    /** Closes every page's cursor; the reader is done. */
    public void release() {
        for (Page page : pages.values()) {
            release(page);
        }
        pages.clear();
    }
}
