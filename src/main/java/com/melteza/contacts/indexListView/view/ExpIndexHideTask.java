package com.melteza.contacts.indexListView.view;

final class ExpIndexHideTask implements Runnable
{
    final ExpIndexView view;

    ExpIndexHideTask(ExpIndexView v)
    {
        this.view = v;
    }

    @Override
    public final void run()
    {
        // The flag is cleared before fading out, so a repeated run does not restart the animation.
        if (view.animating)
        {
            view.animating = false;
            view.startAnimation(view.fadeOutAnimation);
        }
    }
}
