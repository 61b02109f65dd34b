package contract;

import com.melvenix.android.domain.AppMsg;
import com.melvenix.android.domain.AppType;
import com.melvenix.android.ui.view.LoadingFooter;

import java.util.List;

/**
 * The light-app message list as its presenter drives it (the screen is an Activity).
 */
public interface LightAppListView {
    void setPresenter(LightAppListContract presenter);

    void showRefreshing();

    void stopRefreshing();

    void setAppTypes(List<AppType> types);

    Adapter getAdapter();

    void showEmptyView();

    void hideEmptyView();

    void scrollToPosition(int position);

    void setFooterState(LoadingFooter.State state);

    void showFooterLoading();

    boolean isAlive();

    /** The list's rows. */
    interface Adapter {
        void setData(List<AppMsg> items);

        void addData(List<AppMsg> items);
    }
}
