/*
 * Tracks how many usable portals a scan has met, as a counter that only moves EMPTY, ONE, MULTI.
 * It also records the selected title. valid is recomputed after each change, so it is true once a
 * title is set and MULTI is reached, in whichever order they happen.
 */
package com.galvonex.portal;

import android.text.TextUtils;

/**
 * 计算有多少个可用的portal
 */
class CalculateResult {

    //选定的portal的标题
    private String selectedTitle;

    /**
     * A fresh result starts at EMPTY, meaning no usable portal yet.
     */
    private ValidCount count = ValidCount.EMPTY;

    //选定的title不为空且可用portal数量为多个时为true
    private boolean valid;

    boolean selectTitle(String title) {
        selectedTitle = title;
        // For example, a count of ONE with title "A" gives false, and the same title after
        // reaching MULTI gives true.
        valid = !TextUtils.isEmpty(selectedTitle) && count == ValidCount.MULTI;
        return valid;
    }


    public String getSelectedTitle() {
        return selectedTitle;
    }

    public String getTitleOrDefault(String defaultTitle) {
        if (TextUtils.isEmpty(selectedTitle)) {
            return defaultTitle;
        }
        return selectedTitle;
    }

    public ValidCount getCount() {
        return count;
    }

    /**
     * Stops at MULTI, so further calls change nothing but still recompute valid.
     */
    boolean advanceCount() {
        if (count == ValidCount.EMPTY) {
            count = ValidCount.ONE;
        } else if (count == ValidCount.ONE) {
            count = ValidCount.MULTI;
        }
        valid = !TextUtils.isEmpty(selectedTitle) && count == ValidCount.MULTI;
        return valid;
    }

    /**
     * Skips straight to MULTI whatever the current count.
     */
    boolean markMulti() {
        count = ValidCount.MULTI;
        valid = !TextUtils.isEmpty(selectedTitle) && count == ValidCount.MULTI;
        return valid;
    }

    public boolean isValid() {
        return valid;
    }

    enum ValidCount {
        EMPTY, ONE, MULTI
    }
}
