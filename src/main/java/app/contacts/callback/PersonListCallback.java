/*
 * Callback delivering a loaded list of PersonDetail entries and keyword changes.
 */
package app.contacts.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 人员列表回调
 *
 */
public interface PersonListCallback {

    void onPersonsLoaded(List<PersonDetail> personList);

    void onKeywordChanged(String keyword);
}
