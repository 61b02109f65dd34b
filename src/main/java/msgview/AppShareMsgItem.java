package msgview;

import com.galvonex.im.chat.entity.AppShareMsgEntity;

/** A shared-page message row: its listener hears a tap on the page. */
public class AppShareMsgItem {

    public interface OnAppShareClickListener {
        void onAppShareClick(AppShareMsgEntity entity);
    }
}
