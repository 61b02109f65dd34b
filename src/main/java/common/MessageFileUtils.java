package common;

import android.text.TextUtils;

import com.dornemex.eas.eclite.model.RecMessageItem;
import com.galvonex.im.chat.entity.FileMsgEntity;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.helper.YzjRemoteUrlAssembler;

import java.io.File;

/**
 * Where a file message's file is: the path it was sent from, else its download in the app's folder
 * (named by the file's id), else its address at the document store (as the picture viewer fetches
 * it), or null.
 */
public class MessageFileUtils {
    public static String getFilePath(RecMessageItem message) {
        if (!TextUtils.isEmpty(message.localPath) && new File(message.localPath).exists()) {
            return message.localPath;
        }
        if (message instanceof FileMsgEntity && ((FileMsgEntity) message).fileId != null) {
            File download = new File(StoragePaths.getRootPath(), ((FileMsgEntity) message).fileId);
            return download.exists() ? download.getAbsolutePath() : YzjRemoteUrlAssembler.assembleUrl(
                    ((FileMsgEntity) message).fileId, YzjRemoteUrlAssembler.DownloadType.ORIGINAL, "xuntong");
        }
        return null;
    }
}
