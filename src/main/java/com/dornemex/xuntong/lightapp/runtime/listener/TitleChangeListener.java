package com.dornemex.xuntong.lightapp.runtime.listener;

/**
 * Told when a light app's title (or its icon) changes.
 */
public interface TitleChangeListener {
    void onTitleChanged(String title);

    void onTitleIconChanged(String picUrl);
}
