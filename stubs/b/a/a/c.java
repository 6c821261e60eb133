// Stand-in for the obfuscated event bus: the same process-wide bus as de.greenrobot.event.EventBus.getDefault().
package b.a.a;

import de.greenrobot.event.EventBus;

/**
 * Hands on to greenrobot's default EventBus, so subscribers registered here and there get the
 * same events; subscriber methods are named onEvent... as EventBus expects.
 */
public final class c {

    private static final c DEFAULT = new c();

    private c() {
    }

    public static c a() {
        return DEFAULT;
    }

    /** Registers the subscriber. */
    public void a(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    /** Unregisters the subscriber. */
    public void b(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    /** Posts the event to its subscribers. */
    public void c(Object event) {
        EventBus.getDefault().post(event);
    }
}
