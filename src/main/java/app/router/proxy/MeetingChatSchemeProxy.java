/*
 * Builds a fresh MeetingChatSchemeDelegate for the router on each newInstance call, without using
 * the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.zennoria.meeting.call.delegate.MeetingChatSchemeDelegate;

public class MeetingChatSchemeProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new MeetingChatSchemeDelegate();
    }
}
