/*
 * Search callback: first results, keyword changes and further results through onSearchMore each
 * arrive through their own method.
 */
package app.contacts.callback;

import com.dornemex.eas.eclite.model.PersonDetail;

import java.util.List;

/**
 * 个人搜索回调
 *
 */
public interface PersonSearchCallback {

    void onSearchResult(List<PersonDetail> personList);

    void onSearchKeywordChanged(String keyword);

    void onSearchMore(List<PersonDetail> personList);
}
