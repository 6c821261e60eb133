package cn.cj.pe.activity;

import cn.cj.pe.view.SlideMenuController;
import cn.evledex.calendar.ui.fragment.ShowCalendarFragment;

/**
 * Told by the calendar when its label panel folds out or in: while the panel is out, dragging must
 * not open the side menu of the main screen.
 */
public final class CalendarLabelFoldListener implements ShowCalendarFragment.OnLabelFoldListener {
    final MessageList activity;

    CalendarLabelFoldListener(MessageList activity) {
        this.activity = activity;
    }

    @Override
    public final void onLabelFold(boolean shown) {
        if (activity.getViewType() == ActivityViewType.CALENDAR_VIEW) {
            SlideMenuController.getInstance().setTouchMode(shown ? 0 : 1);
        }
    }
}
