package chatview;

import android.app.Activity;

import com.ten.cyzj.R;

/**
 * The chat list's layout: its top padding, under which banners are put.
 */
public class ChatViewFactory {
    public static int create(Activity activity) {
        return activity.findViewById(R.id.recyclerView).getPaddingTop();
    }
}
