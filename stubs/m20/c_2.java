package m20;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus under the app build's name, handed on to greenrobot's EventBus: c getDefault, k post,
 * p register, r unregister.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 c() {
        return INSTANCE;
    }

    public void k(Object event) {
        EventBus.getDefault().post(event);
    }

    public void p(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public void r(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }
}
