package cn.cj.pe.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.ViewAnimator;

/**
 * Holds the main screen's panes, one child each, in the order of the message_list layout: list,
 * thread, message, calendar, settings, contacts, attachments, cloud disk and the active view.
 * Going deeper (list to thread or message) uses the second animations, going back the first. The
 * listener hears the index now shown once the slide is over (posted, so the screen that asked for
 * the switch has put its fragment in place by then).
 */
public class ViewSwitcher extends ViewAnimator {
    public static final int MESSAGE_LIST = 0;
    public static final int THREAD = 1;
    public static final int MESSAGE_VIEW = 2;
    public static final int CALENDAR = 3;
    public static final int SETTINGS = 4;
    public static final int CONTACTS = 5;
    public static final int ATTACHMENTS = 6;
    public static final int CLOUD_DISK = 7;
    public static final int ACTIVE = 8;

    private Animation firstInAnimation;
    private Animation firstOutAnimation;
    private Animation secondInAnimation;
    private Animation secondOutAnimation;
    private IntCallback listener;

    public ViewSwitcher(Context context) {
        super(context);
    }

    public ViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFirstInAnimation(Animation animation) {
        this.firstInAnimation = animation;
    }

    public void setFirstOutAnimation(Animation animation) {
        this.firstOutAnimation = animation;
    }

    public void setSecondInAnimation(Animation animation) {
        this.secondInAnimation = animation;
    }

    public void setSecondOutAnimation(Animation animation) {
        this.secondOutAnimation = animation;
    }

    public void setOnSwitchCompleteListener(IntCallback listener) {
        this.listener = listener;
    }

    public void switchToMessageList() {
        show(MESSAGE_LIST, firstInAnimation, firstOutAnimation);
    }

    public void switchToThread() {
        show(THREAD, secondInAnimation, secondOutAnimation);
    }

    public void switchToMessageView() {
        show(MESSAGE_VIEW, secondInAnimation, secondOutAnimation);
    }

    public void switchToMessageViewDirect() {
        show(MESSAGE_VIEW, null, null);
    }

    public void switchToCalendar() {
        show(CALENDAR, null, null);
    }

    public void switchToSettings() {
        show(SETTINGS, null, null);
    }

    public void switchToContacts() {
        show(CONTACTS, null, null);
    }

    public void switchToAttachments() {
        show(ATTACHMENTS, null, null);
    }

    public void switchToCloudDisk() {
        show(CLOUD_DISK, null, null);
    }

    public void switchToActive() {
        show(ACTIVE, null, null);
    }

    private void show(int index, Animation in, Animation out) {
        if (getDisplayedChild() == index) {
            return;
        }
        setInAnimation(in);
        setOutAnimation(out);
        setDisplayedChild(index);
        if (listener != null) {
            postDelayed(new SwitchDone(index), in == null ? 0 : in.getDuration());
        }
    }

    private final class SwitchDone implements Runnable {
        private final int index;

        SwitchDone(int index) {
            this.index = index;
        }

        @Override
        public void run() {
            listener.onIndexChanged(index);
        }
    }
}
