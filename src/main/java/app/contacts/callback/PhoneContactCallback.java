/*
 * Callback for phone contacts: lists arrive with an isLoadMore flag, and clicks, keyword changes,
 * invite text and a chosen group are passed on, while isChecked is a query the implementer
 * answers.
 */
package app.contacts.callback;

import com.melvenix.android.domain.PhonePeople;
import com.dornemex.eas.eclite.model.Group;

import java.util.List;

/**
 * 联系人回调
 *
 */
public interface PhoneContactCallback {

    void showPhoneContacts(List<PhonePeople> phoneList, boolean isLoadMore);

    void onPhoneContactClick(PhonePeople phone);

    void onKeywordChanged(String keyword);

    void onInviteText(String text);

    void onGroupSelected(Group group);

    boolean isChecked();
}
