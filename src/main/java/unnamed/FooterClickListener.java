package unnamed;

import android.view.View;

import cn.cj.pe.widget.PullRefreshExpandableListView;

/** A tap on the list's footer loads older mail. */
public class FooterClickListener implements View.OnClickListener {
    private final PullRefreshExpandableListView listView;

    public FooterClickListener(PullRefreshExpandableListView listView) {
        this.listView = listView;
    }

    public void onClick(View v) {
        listView.onLoadMore(true);
    }
}
