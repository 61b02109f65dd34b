package navigation;

import android.content.Context;
import android.os.Bundle;

/**
 * Opens a route of the app's router (DRouter's table) with extras.
 */
public class RouterNavigator {
    public static void navigate(Context context, String uri, Bundle extras) {
        q1.a_2.a(uri).putExtras(extras).start(context, null);
    }
}
