/*
 * Callback for the partner recommendation screen: phone contacts and recommended partners arrive
 * as lists, empty and error outcomes have their own methods, and boolean setters toggle the
 * loading, more, refresh, invite and search controls.
 */
package app.contacts.callback;

import com.melvenix.android.domain.PhonePeople;
import com.galvonex.domain.RecommendPartnerInfo;

import java.util.List;

public interface RecommendPartnerCallback {

    void showPhoneContacts(List<PhonePeople> phonePeopleList);

    void showPartners(List<RecommendPartnerInfo> list);

    /**
     * A click hands back a PhonePeople entry, the same type listed by showPhoneContacts.
     */
    void onPartnerClick(PhonePeople phonePeople);

    void showEmpty();

    void showError();

    void hideLoading();

    void setLoadingVisible(boolean visible);

    /**
     * 设置更多按钮是否可用
     *
     * @param hasMore
     */
    void setMoreEnabled(boolean hasMore);

    /**
     * 设置刷新是否可用
     *
     * @param hasMore
     */
    void setRefreshEnabled(boolean hasMore);

    /**
     * 设置邀请是否可用
     *
     * @param available
     */
    void setInviteEnabled(boolean available);

    /**
     * 设置搜索标签是否可用
     *
     * @param available
     */
    void setSearchEnabled(boolean available);
}
