package dc;

import android.app.Activity;
import android.content.Intent;

/**
 * Sending a file to the user's own desktop client: the file is picked with the system's picker.
 */
public class FileTypeChecker {

    public static void sendFile(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivity(Intent.createChooser(pick, null));
    }
}
