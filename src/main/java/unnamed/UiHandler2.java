package unnamed;

import android.os.Handler;
import android.os.Looper;

import cn.cj.pe.contact.PeContactSystemActivity;

/** The phone contacts page's main-thread handler, for work it posts. */
public class UiHandler2 extends Handler {
    public UiHandler2(PeContactSystemActivity page) {
        super(Looper.getMainLooper());
    }
}
