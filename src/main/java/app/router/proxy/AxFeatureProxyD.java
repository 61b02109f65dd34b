/*
 * Returns a new VoiceCallActionService on each newInstance call, without using the given context.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import meeting.service.VoiceCallActionService;

public class AxFeatureProxyD implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new VoiceCallActionService();
    }
}
