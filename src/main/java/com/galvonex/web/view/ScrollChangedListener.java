package com.galvonex.web.view;

/**
 * Told of each scroll of the web page: the current scrollY, then the raw new and old offsets.
 */
public interface ScrollChangedListener {
    void onScrollChanged(int scrollY, int l, int t, int oldl, int oldt);

    interface Host {
        void setWebViewScrollChangedListener(ScrollChangedListener listener);
    }
}
