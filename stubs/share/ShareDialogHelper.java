package share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Stand-in for the share SDKs' dialog (WeChat, QQ and the like, which can't be had here): it shows
 * the picture to be shared with the card's name, and no share target.
 */
public class ShareDialogHelper {
    public static Dialog createShareDialog(Activity activity, String photoUrl, String name, Bitmap bitmap) {
        ImageView picture = new ImageView(activity);
        picture.setImageBitmap(bitmap);
        return new AlertDialog.Builder(activity)
                .setTitle(name)
                .setView(picture)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }
}
