/*
 * A listener set on IndexPopView's fade-out animation. It sets the pop GONE when the fade-out
 * ends, so the box leaves the layout instead of being drawn again at full opacity.
 */
package com.melteza.contacts.indexListView.view;

import android.view.View;
import android.view.animation.Animation;

final class PopFadeOutListener implements Animation.AnimationListener
{
    final IndexPopView popView;

    PopFadeOutListener(IndexPopView v)
    {
        this.popView = v;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        popView.setVisibility(View.GONE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }
}
