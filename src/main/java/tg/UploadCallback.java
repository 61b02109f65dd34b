package tg;

import com.melvenix.android.domain.KdFileInfo;

import java.util.List;

/**
 * The answer of an upload to the document store: the stored files, or the error's text.
 */
public interface UploadCallback {

    void onUploadResult(boolean isSuccess, List<KdFileInfo> files, String tip);
}
