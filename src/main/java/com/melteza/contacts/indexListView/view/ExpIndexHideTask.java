package com.melteza.contacts.indexListView.view;

import android.view.View;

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
        // Fades the view out while it shows; the flag is cleared so the next letter fades it in
        // again.
        if (view.getVisibility() == View.VISIBLE)
        {
            view.animating = false;
            view.startAnimation(view.fadeOutAnimation);
        }
    }
}
