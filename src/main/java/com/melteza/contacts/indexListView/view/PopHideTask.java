/*
 * A Runnable that IndexPopView.showLetter posts after its delay; it fades the pop out only if
 * hidePending is still set.
 */
package com.melteza.contacts.indexListView.view;

final class PopHideTask implements Runnable
{
    final IndexPopView popView;

    PopHideTask(IndexPopView v)
    {
        this.popView = v;
    }

    @Override
    public final void run()
    {
        if (popView.hidePending)
        {
            // Cleared before fading, so the next showLetter call can start a fade-in again.
            popView.hidePending = false;
            popView.startAnimation(popView.fadeOutAnimation);
        }
    }
}
