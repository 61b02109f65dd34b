package common;

import android.net.Uri;

import com.dornemex.eas.eclite.model.XtMenu;

/**
 * The menus of the chat's own app (10137): for a person, or for a group and its size.
 */
public class XtMenuFactory {
    public static XtMenu createUserMenu(String userId) {
        return new XtMenu("10137", "", Uri.parse("cloudhub://lightapp?appid=10137").buildUpon()
                .appendQueryParameter("userId", userId).build().toString());
    }

    public static XtMenu createGroupMenu(String groupId, int memberCount) {
        return new XtMenu("10137", "", Uri.parse("cloudhub://lightapp?appid=10137").buildUpon()
                .appendQueryParameter("groupId", groupId).appendQueryParameter("memberCount", String.valueOf(memberCount))
                .build().toString());
    }
}
