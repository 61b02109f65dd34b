package forward;

import android.content.Context;
import android.widget.FrameLayout;

import com.dornemex.eas.eclite.model.SendMessageItem;

import java.util.List;

/**
 * The preview, in the forward dialog, of what is forwarded: made into the dialog's container,
 * told whether several messages go merged and from which chat, then given the messages.
 */
public interface ForwardItemHolder {
    void setCallback(ForwardHolderCallback callback);

    void createView(Context context, FrameLayout container);

    void setForwardMode(boolean isMultiForward, String groupId);

    void bind(List<SendMessageItem> itemList);
}
