package navigation;

import android.content.Context;
import android.os.Bundle;

import com.didi.drouter.api.DRouter;

/**
 * Opens a route of the app's router (DRouter's table) with extras.
 */
public class RouterNavigator {
    public static void navigate(Context context, String uri, Bundle extras) {
        DRouter.build(uri).putExtras(extras).start(context, null);
    }
}
