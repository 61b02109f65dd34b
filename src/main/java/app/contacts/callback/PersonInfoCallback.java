/*
 * Callback for showing one person: person data with a follow label, an avatar bitmap,
 * follow-button state, loading and back navigation.
 */
package app.contacts.callback;

import android.graphics.Bitmap;

import com.dornemex.eas.eclite.model.PersonInfo;

/**
 * 处理用户数据的回调
 *
 */

public interface PersonInfoCallback {

    void showPersonInfo(PersonInfo personInfo, String followStr);

    void showAvatar(Bitmap bitmap);

    void setFollowEnabled(boolean enabled);

    void showLoading();

    void onBack();
}
