package contract;

import com.melvenix.android.domain.AppMsg;

/**
 * What the light-app message list asks of its presenter.
 */
public interface LightAppListContract {
    void start();

    void setNetworkId(String networkId);

    void loadData(String typeId, String lastStamp, boolean needAllType);

    void loadAppMsgs(String typeId, String lastStamp, int page, boolean refresh, boolean needAutoRefresh);

    void onAppClicked(AppMsg appMsg);
}
