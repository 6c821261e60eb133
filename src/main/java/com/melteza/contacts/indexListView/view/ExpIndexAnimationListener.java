/*
 * An animation listener bound to an ExpIndexView whose start, repeat and end callbacks all do
 * nothing, so attaching it adds no behaviour to the animation.
 */
package com.melteza.contacts.indexListView.view;

import android.view.animation.Animation;

final class ExpIndexAnimationListener implements Animation.AnimationListener
{
    final ExpIndexView view;

    ExpIndexAnimationListener(ExpIndexView v)
    {
        this.view = v;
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
