package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for SmartRefreshLayout's header styles (Translate: the header moves with the content).
 */
public enum SpinnerStyle {
    Translate
}
