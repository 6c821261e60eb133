package unnamed;

import cn.cj.pe.widget.MuteIntervalEditor;

/** Told the quiet interval (minutes since midnight) and whether it is on, whenever it changes. */
public interface TimeSetListener {
    void onTimeSet(MuteIntervalEditor editor, int startMinutes, int endMinutes, boolean enabled);
}
