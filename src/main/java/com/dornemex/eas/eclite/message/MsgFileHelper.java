package com.dornemex.eas.eclite.message;

import com.galvonex.utils.StoragePaths;

import java.io.File;

/**
 * Where a message's file (a voice recording) is kept on the device: the voice folder, under the
 * message's id.
 */
public class MsgFileHelper {
    public static String getLocalFilePath(String msgId) {
        return new File(StoragePaths.getRootPath(), "voice/" + msgId).getPath();
    }
}
