/*
 * A popup letter box that fades in when showLetter is called and fades out once calls stop for
 * delay ms. showLetter sets hidePending, starts fadeInAnimation and posts a PopHideTask on the
 * handler; each later call cancels and reposts that task. PopHideTask clears hidePending and
 * starts fadeOutAnimation, whose PopFadeOutListener sets the view GONE. showLetter relies on
 * onFinishInflate having loaded keyBox and both animations.
 */
package com.melteza.contacts.indexListView.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.cj.recipient.R;

import com.melteza.skin.SkinManager;

/**
 * Index pop view
 */
public class IndexPopView extends LinearLayout
{
    public IndexPopView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.hjl_exp_index_popbox, this);
    }

    private TextView keyBox;

    /**
     * Created on the thread that builds the view, so hideTask runs on that thread's looper.
     */
    private Handler handler = new Handler();

    private Animation fadeInAnimation;

    private PopHideTask hideTask = new PopHideTask(this);

    private boolean popEnabled = true;

    /**
     * Milliseconds between the last showLetter call and the start of the fade-out.
     */
    private long delay = 333L;

    private String currentKey;

    /**
     * True from a fade-in until PopHideTask runs; while it is set, showLetter does not restart the
     * fade-in.
     */
    boolean hidePending = false;

    Animation fadeOutAnimation;

    public final void activateForType(final int bindType)
    {
        // Each listed type turns the pop on; any other value leaves popEnabled as it was.
        switch (bindType)
        {
        case 0:
            popEnabled = true;
            break;
        case 1:
            popEnabled = true;
            break;
        case 2:
            popEnabled = true;
            break;
        }
    }

    public final void showLetter(final String key)
    {
        if (popEnabled)
        {
            // Fades in only when no hide is pending and the key differs from the last one or the pop is hidden.
            if (!hidePending && (!key.equals(currentKey) || getVisibility() != View.VISIBLE))
            {
                hidePending = true;
                startAnimation(fadeInAnimation);
                if (getVisibility() != View.VISIBLE)
                {
                    setVisibility(View.VISIBLE);
                }
            }
            // The box shows the key in upper case, so a lower-case key never equals it and is set
            // again on each call.
            if (!keyBox.getText().equals(key))
            {
                keyBox.setText(key.toUpperCase());
                SkinManager.getInstance().applyTextColor(keyBox);
            }
            
            
            this.currentKey = key;
            // Removing the pending task first keeps a single hide scheduled, measured from the
            // latest call.
            handler.removeCallbacks(hideTask);
            handler.postDelayed(hideTask, delay);
        }
    }

    /**
     * @return delay
     */
    public long getDelay()
    {
        return delay;
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        keyBox = (TextView) findViewById(R.id.index_key_box);
        fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hjl_exp_fade_in);
        fadeInAnimation.setAnimationListener(new PopFadeInListener(this));
        fadeOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.hjl_exp_fade_out);
        fadeOutAnimation.setAnimationListener(new PopFadeOutListener(this));
    }

    public void setDelay(final long popTimeDelay)
    {
        delay = popTimeDelay;
    }
}
