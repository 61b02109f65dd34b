package sk;

import androidx.fragment.app.FragmentActivity;

/**
 * An action offered on a person's profile (e.g. a voice or video call).
 */
public interface UserInfoActionDelegate {

    String getActionName(UserInfoActionParams userInfoActionParams);

    void onActionClick(FragmentActivity fragmentActivity, UserInfoActionParams userInfoActionParams);

    boolean isActionEnabled(UserInfoActionParams userInfoActionParams);
}
