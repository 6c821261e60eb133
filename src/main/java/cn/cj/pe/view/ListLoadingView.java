/*
 * Shows a loading indicator. Either constructor inflates loading_layout to fill this layout and
 * starts the view hidden, so callers must make it visible to show it.
 */
package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.cj.recipient.R;

/**
 * 加载更多
 *     
 * @ClassName: ListLoadingView
 * @Description: 加载更多
 */
public class ListLoadingView extends RelativeLayout {

    private ImageView loadingImage;

    public ListLoadingView(Context context) {
        super(context);
        View view = inflate(getContext(), R.layout.loading_layout, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(view);
        this.setVisibility(GONE);
    }

    public ListLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = inflate(getContext(), R.layout.loading_layout, null);
        view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        addView(view);
        this.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs only for views inflated from XML, so with the one-argument
        // constructor loadingImage stays null.
        loadingImage = (ImageView) findViewById(R.id.loading_view);
    }
}
