/*
 * Header or footer loading view for pull-to-refresh that flips an arrow image 180 degrees when the
 * user pulls past the release point and flips it back if they pull back. During refresh it swaps
 * the arrow for mHeaderQuee. The base LoadingLayout drives it through releaseToRefreshImpl,
 * pullToRefreshImpl, refreshingImpl and resetImpl. The two flip animations built in the
 * constructor are shared across those calls, and pullToRefreshImpl checks which one is attached to
 * decide whether to reverse.
 */
package com.handmark.pulltorefresh.library.internal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView.ScaleType;

import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Orientation;
import com.handmark.pulltorefresh.library.R;

@SuppressLint("ViewConstructor")
public class QueeLoadingLayout extends LoadingLayout {

    static final int FLIP_ANIMATION_DURATION = 150;

    private final Animation mRotateAnimation, mResetRotateAnimation;

    public QueeLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
        super(context, mode, scrollDirection, attrs);
        // Pulling from the start flips counter-clockwise (-180) and every other mode flips
        // clockwise (180); the reset animation runs the same angle back to 0.
        int rotateAngle = mode == Mode.PULL_FROM_START ? -180 : 180;

        mRotateAnimation = new RotateAnimation(0, rotateAngle, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        // Fill-after holds the image at its flipped angle after the 150 ms run, so it stays turned
        // until the reset animation or clearAnimation removes it.
        mRotateAnimation.setFillAfter(true);

        mResetRotateAnimation = new RotateAnimation(rotateAngle, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mResetRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mResetRotateAnimation.setDuration(FLIP_ANIMATION_DURATION);
        mResetRotateAnimation.setFillAfter(true);
    }

    /**
     * Base orientation of the arrow: 0 for pull-from-start vertical, 270 for start horizontal, 90
     * for end horizontal, 180 for end vertical, and 0 for any other mode.
     */
    private float getDrawableRotationAngle() {
        float angle = 0f;

        switch (mMode) {
            case PULL_FROM_START:
                if (mScrollDirection == Orientation.HORIZONTAL) {
                    angle = 270f;
                }
                break;

            case PULL_FROM_END:
                angle = mScrollDirection == Orientation.HORIZONTAL ? 90f : 180f;
                break;

            default:
                break;
        }

        return angle;
    }

    @Override
    protected int getDefaultDrawableResId() {
        return R.drawable.default_ptr_quee;
    }

    @Override
    protected void onLoadingDrawableSet(Drawable imageDrawable) {
        if (null != imageDrawable) {
            final int dHeight = imageDrawable.getIntrinsicHeight();
            final int dWidth = imageDrawable.getIntrinsicWidth();

            /**
             * We need to set the width/height of the ImageView so that it is
             * square with each side the size of the largest drawable dimension.
             * This is so that the drawable's rotate around the centre
             */
            final ViewGroup.LayoutParams lp = mHeaderImage.getLayoutParams();

            // For a 40x20 drawable the view becomes 40x40, and the matrix below shifts the image
            // by (0, 10) to centre it and rotates it about (20, 20).
            lp.width = lp.height = Math.max(dHeight, dWidth);
            mHeaderImage.requestLayout();

            mHeaderImage.setScaleType(ScaleType.MATRIX);

            Matrix matrix = new Matrix();
            matrix.postTranslate((lp.width - dWidth) / 2f, (lp.height - dHeight) / 2f);
            matrix.postRotate(getDrawableRotationAngle(), lp.width / 2f, lp.height / 2f);
            mHeaderImage.setImageMatrix(matrix);
        }
    }

    @Override
    protected void onPullImpl(float scaleOfLayout) {
    }

    @Override
    protected void pullToRefreshImpl() {
        // Only start reset Animation, we've previously show the rotate anim
        if (mRotateAnimation == mHeaderImage.getAnimation()) {
            mHeaderImage.startAnimation(mResetRotateAnimation);
        }
    }

    @Override
    protected void refreshingImpl() {
        mHeaderImage.clearAnimation();
        // INVISIBLE keeps the arrow's space, so the layout does not shift while mHeaderQuee shows;
        // clearing the animation first drops any fill-after rotation.
        mHeaderImage.setVisibility(View.INVISIBLE);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderQuee.setVisibility(View.VISIBLE);
    }

    @Override
    protected void releaseToRefreshImpl() {
        mHeaderImage.startAnimation(mRotateAnimation);
    }

    @Override
    protected void resetImpl() {
        // Clearing the animation also removes a held flip, so the arrow returns to the base angle
        // set in the image matrix.
        mHeaderImage.clearAnimation();
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderImage.setVisibility(View.VISIBLE);
        mHeaderQuee.setVisibility(View.GONE);
    }

}
