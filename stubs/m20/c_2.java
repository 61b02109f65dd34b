package m20;

import org.greenrobot.eventbus.EventBus;

/**
 * greenrobot EventBus under the app build's name, handed on to EventBus: c getDefault, k post.
 */
public class c_2 {
    private static final c_2 INSTANCE = new c_2();

    public static c_2 c() {
        return INSTANCE;
    }

    public void k(Object event) {
        EventBus.getDefault().post(event);
    }
}
