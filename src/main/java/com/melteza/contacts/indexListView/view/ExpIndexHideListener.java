/*
 * Hides an ExpIndexView when an animation it listens to ends; the start and repeat callbacks do
 * nothing.
 */
package com.melteza.contacts.indexListView.view;

import android.view.View;
import android.view.animation.Animation;

final class ExpIndexHideListener implements Animation.AnimationListener
{
    final ExpIndexView view;

    ExpIndexHideListener(ExpIndexView v)
    {
        this.view = v;
    }

    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // A view animation does not change the view's own visibility, so without this the view
        // would be drawn again once the animation ends.
        view.setVisibility(View.GONE);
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
