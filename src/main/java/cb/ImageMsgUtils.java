package cb;

import com.galvonex.im.chat.entity.ImageMsgEntity;
import com.melvenix.android.util.UrlUtils;

/** Where a picture message's file is had from. */
public class ImageMsgUtils {

    /** The address the preview loads the picture from: the server's download of its file. */
    public static String getPreviewData(ImageMsgEntity entity) {
        return UrlUtils.buildUrl("docrest/doc/user/downloadfile?fileId=" + entity.fileId);
    }
}
