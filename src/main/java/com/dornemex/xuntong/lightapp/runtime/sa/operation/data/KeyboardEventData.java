package com.dornemex.xuntong.lightapp.runtime.sa.operation.data;

/**
 * What a page hears when the soft keyboard shows (visible 1) or hides (0): the keyboard's height,
 * the screen's and the web view's size, in pixels.
 */
public class KeyboardEventData {
    public int visible;
    public int height;
    public int screenWidth;
    public int screenHeight;
    public int webViewWidth;
    public int webViewHeight;
}
