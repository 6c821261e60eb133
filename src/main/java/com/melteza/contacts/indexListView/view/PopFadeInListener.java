/*
 * A listener set on IndexPopView's fade-in animation; all three callbacks are empty, so the view
 * stays VISIBLE as showLetter left it.
 */
package com.melteza.contacts.indexListView.view;

import android.view.animation.Animation;

final class PopFadeInListener implements Animation.AnimationListener
{
    final IndexPopView popView;

    PopFadeInListener(IndexPopView v)
    {
        this.popView = v;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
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
