package listener;

import com.galvonex.web.miniapp.data.MiniAppRemoteData;

/**
 * Hears how a mini app's package update ended.
 */
public interface UpdateListener {
    void onFailed(String desc);

    void onSuccess(MiniAppRemoteData remoteData);

    void onNoUpdate();
}
