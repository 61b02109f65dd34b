package com.melvenix.android.ui.homemain;

/**
 * The count of unread items shown as a badge on the workbench avatar.
 */
public class WorkBenchUnReadEvent {
    public final int mUnReadCount;

    public WorkBenchUnReadEvent(int unReadCount) {
        this.mUnReadCount = unReadCount;
    }
}
