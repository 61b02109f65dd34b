package phone;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Calls a number with the phone's dialer; an empty number calls nothing.
 */
public class PhoneUtils {
    public static void call(Activity activity, String number) {
        if (!TextUtils.isEmpty(number)) {
            activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        }
    }
}
