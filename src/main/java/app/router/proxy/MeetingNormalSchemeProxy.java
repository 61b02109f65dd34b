/*
 * Builds a fresh MeetingNormalSchemeDelegate for the router on each newInstance call, without
 * using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.zennoria.meeting.call.delegate.MeetingNormalSchemeDelegate;

public class MeetingNormalSchemeProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new MeetingNormalSchemeDelegate();
    }
}
