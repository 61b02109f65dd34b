package events;

import appmsg.AppMessageItem;

/**
 * Posted on the app's bus when an app of the chat's function panel is tapped.
 */
public class SchemeAppClickEvent {
    private final AppMessageItem app;

    public SchemeAppClickEvent(AppMessageItem app) {
        this.app = app;
    }

    public AppMessageItem getApp() {
        return app;
    }
}
