package s9;

import android.net.Uri;

/**
 * Posted on the app's bus when a group-file link was tapped in a chat: the link to open.
 */
public class GroupFileSchemeEvent {
    private final Uri uri;

    public GroupFileSchemeEvent(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
