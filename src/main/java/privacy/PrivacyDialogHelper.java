package privacy;

import android.app.Activity;
import android.app.AlertDialog;

import com.galvonex.utils.dialog.MyDialogBase;
import com.ten.cyzj.R;

/**
 * Tells the user, before the location is first used in a chat, what it is used for; going on
 * calls the listener.
 */
public class PrivacyDialogHelper {
    public static void show(Activity activity, MyDialogBase.DialogClickListener listener) {
        new AlertDialog.Builder(activity).setMessage(R.string.chat_location_privacy)
                .setPositiveButton(R.string.confirm, (dialog, which) -> listener.onClick(null))
                .setNegativeButton(R.string.cancel, null).show();
    }
}
