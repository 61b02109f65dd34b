/*
 * Returns a new CreateLiveRouter on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import meeting.launch.CreateLiveRouter;

public class CxFeatureProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new CreateLiveRouter();
    }
}
