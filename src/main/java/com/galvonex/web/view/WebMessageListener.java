package com.galvonex.web.view;

/**
 * Told of the page's console and alert messages.
 */
public interface WebMessageListener {
    interface Host {
        void addWebMessageListener(WebMessageListener listener);
    }
}
