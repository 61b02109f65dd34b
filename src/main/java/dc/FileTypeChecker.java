package dc;

import android.app.Activity;
import android.content.Intent;

import com.melvenix.android.domain.KdFileInfo;

/**
 * Sending a file to the user's own desktop client: the file is picked with the system's picker;
 * and whether a file is of a type whose encrypted copy the preview may still offer.
 */
public class FileTypeChecker {

    /** A document of the office kinds and PDF, the types that the document store encrypts. */
    public static boolean check(KdFileInfo fileInfo) {
        String ext = fileInfo == null || fileInfo.getFileExt() == null ? "" : fileInfo.getFileExt().toLowerCase(java.util.Locale.ROOT);
        return java.util.Arrays.asList("doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf").contains(ext);
    }

    public static void sendFile(Activity activity) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivity(Intent.createChooser(pick, null));
    }
}
