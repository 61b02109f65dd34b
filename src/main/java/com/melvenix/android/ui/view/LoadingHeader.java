package com.melvenix.android.ui.view;

/**
 * The head of a list that loads more as it is pulled: its states.
 */
public class LoadingHeader {
    public enum State {
        Idle, Loading
    }
}
