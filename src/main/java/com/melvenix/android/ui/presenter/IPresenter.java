package com.melvenix.android.ui.presenter;

/**
 * The logic behind a screen: started once the screen is built, resumed each time it shows again.
 */
public interface IPresenter {
    void start();

    void resume();
}
