/*
 * Immutable pair of a rendered card View and a long time value, exposed through two getters.
 */
package calmevex;

import android.view.View;

public class CardViewInfo {
    private final View view;
    private final long time;

    public CardViewInfo(View view, long time) {
        this.view = view;
        this.time = time;
    }

    public long getTime() {
        return time;
    }

    public View getView() {
        return view;
    }
}
