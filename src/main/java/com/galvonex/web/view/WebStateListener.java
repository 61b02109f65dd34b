package com.galvonex.web.view;

/**
 * Told of the page's loading progress (0-100).
 */
public interface WebStateListener {
    void onProgressChanged(int progress);

    interface Host {
        void addStateListener(WebStateListener stateListener);
    }
}
