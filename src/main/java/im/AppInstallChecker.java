package im;

import android.content.Context;

import com.galvonex.utils.FileTypeUtils;
import com.galvonex.utils.YZJFileType;

/** Whether the app shows a file of the extension itself (LocalFilePreviewUI: texts and pictures). */
public class AppInstallChecker {

    public static boolean canPreview(Context context, String ext) {
        YZJFileType type = FileTypeUtils.getFileType("f." + ext);
        return type == YZJFileType.TEXT || type == YZJFileType.IMAGE;
    }
}
