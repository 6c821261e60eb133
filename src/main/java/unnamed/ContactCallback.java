package unnamed;

import android.os.Handler;
import android.os.Looper;

/** A main-thread handler of the contacts screen, for what its work reports. */
public class ContactCallback extends Handler {
    public ContactCallback() {
        super(Looper.getMainLooper());
    }
}
