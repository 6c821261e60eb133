// Stand-in for pulltorefresh's LoadingLayout: the header or footer shown while a list is pulled.
package com.handmark.pulltorefresh.library.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

/**
 * Shows a label for each pull state and hands the state changes to the subclass, which animates
 * mHeaderImage, mHeaderProgress and mHeaderQuee.
 */
public abstract class LoadingLayout extends FrameLayout {

    protected static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();

    private final FrameLayout mInnerLayout;
    protected final ImageView mHeaderImage;
    protected final View mHeaderProgress;
    protected final View mHeaderQuee;
    private final TextView mHeaderText;

    protected final Mode mMode;
    protected final Orientation mScrollDirection;

    private CharSequence mPullLabel;
    private CharSequence mRefreshingLabel;
    private CharSequence mReleaseLabel;

    public LoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context);
        mMode = mode;
        mScrollDirection = scrollDirection;
        LayoutInflater.from(context).inflate(R.layout.pull_to_refresh_header, this);
        mInnerLayout = (FrameLayout) findViewById(R.id.pull_to_refresh_inner);
        mHeaderText = (TextView) mInnerLayout.findViewById(R.id.pull_to_refresh_text);
        mHeaderImage = (ImageView) mInnerLayout.findViewById(R.id.pull_to_refresh_image);
        mHeaderProgress = mInnerLayout.findViewById(R.id.pull_to_refresh_progress);
        mHeaderQuee = mInnerLayout.findViewById(R.id.pull_to_refresh_quee);

        LayoutParams lp = (LayoutParams) mInnerLayout.getLayoutParams();
        if (mode == Mode.PULL_FROM_END) {
            lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.TOP : Gravity.LEFT;
            mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
            mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
        } else {
            lp.gravity = scrollDirection == Orientation.VERTICAL ? Gravity.BOTTOM : Gravity.RIGHT;
            mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
            mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
            mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        }

        Drawable drawable = null;
        // Only ptrDrawable is read here. In the library, ptrDrawableStart and ptrDrawableEnd can
        // override it for the header and the footer.
        if (attrs != null && attrs.hasValue(R.styleable.PullToRefresh_ptrDrawable)) {
            drawable = attrs.getDrawable(R.styleable.PullToRefresh_ptrDrawable);
        }
        if (drawable == null) {
            drawable = context.getResources().getDrawable(getDefaultDrawableResId());
        }
        setLoadingDrawable(drawable);
        reset();
    }

    /** Height (or width, when scrolling sideways) of the part that shows. */
    public final int getContentSize() {
        return mScrollDirection == Orientation.HORIZONTAL ? mInnerLayout.getWidth() : mInnerLayout.getHeight();
    }

    public final void setLoadingDrawable(Drawable imageDrawable) {
        mHeaderImage.setImageDrawable(imageDrawable);
        onLoadingDrawableSet(imageDrawable);
    }

    /**
     * Only the refreshing label can be changed in this stub. The library's LoadingLayout also has
     * setters for the pull and release labels.
     */
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
    }

    /** scaleOfLayout: how far the layout is pulled out, 1 when it shows whole. */
    public final void onPull(float scaleOfLayout) {
        onPullImpl(scaleOfLayout);
    }

    public final void pullToRefresh() {
        mHeaderText.setText(mPullLabel);
        pullToRefreshImpl();
    }

    public final void releaseToRefresh() {
        mHeaderText.setText(mReleaseLabel);
        releaseToRefreshImpl();
    }

    public final void refreshing() {
        mHeaderText.setText(mRefreshingLabel);
        refreshingImpl();
    }

    public final void reset() {
        mHeaderText.setText(mPullLabel);
        resetImpl();
    }

    protected abstract int getDefaultDrawableResId();

    protected abstract void onLoadingDrawableSet(Drawable imageDrawable);

    protected abstract void onPullImpl(float scaleOfLayout);

    protected abstract void pullToRefreshImpl();

    protected abstract void refreshingImpl();

    protected abstract void releaseToRefreshImpl();

    protected abstract void resetImpl();
}
