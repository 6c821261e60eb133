package unnamed;

import cn.cj.pe.contact.PeContactActivity;

import java.util.ArrayList;
import java.util.List;

/** Deletes contacts off the main thread; the screen's handler is told (message 1). */
public class DeleteThread implements Runnable {
    private final PeContactActivity activity;
    private final List ids;

    public DeleteThread(PeContactActivity activity, List ids) {
        this.activity = activity;
        this.ids = new ArrayList(ids);
    }

    public void run() {
        AppConfig2.getInstance().delete(ids);
        activity.handler.sendEmptyMessage(1);
    }
}
