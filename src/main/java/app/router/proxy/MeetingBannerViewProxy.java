/*
 * Creates a new MeetingBannerView on each newInstance call, built with the context the router
 * passes in.
 */
package app.router.proxy;

import android.content.Context;

import com.didi.drouter.store.IRouterProxy;
import com.galvonex.meeting.common.widget.MeetingBannerView;

public class MeetingBannerViewProxy implements IRouterProxy {
    @Override
    public Object newInstance(Context context) {
        return new MeetingBannerView(context);
    }
}
