/*
 * Lets the file selector return up to a limit of files, copies each into the light app's save
 * folder under a fresh name, and answers with the copies' names and sizes. The response is async,
 * so the call stays open until the selector's callback runs.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;

import com.galvonex.filemanager.bean.FileInfo;
import com.galvonex.utils.StoragePaths;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import app.filemanager.FileSelector;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * selectFile: lets the user pick files of the device in the app's file explorer (at most
 * "limitCount"), copies them into the light app's files and answers them as files
 * [{localId, name, size}].
 */
public class SelectFileOperation extends BaseOperation {
    public SelectFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // A null params gives 1; otherwise limitCount is raised to at least 1, so 0 or -3 become 1
        // and 5 stays 5.
        int limit = request.getParams() == null ? 1 : Math.max(1, request.getParams().optInt("limitCount", 1));
        final String dir = StoragePaths.getSaveDir(getAppId());
        response.setAsync(true);
        FileSelector.selectFiles(activity, limit, files -> {
            try {
                JSONArray list = new JSONArray();
                for (FileInfo file : files) {
                    long stamp = System.currentTimeMillis();
                    // Copies are named "<millis>_<original name>". If T_a.pdf exists, the loop
                    // tries (T+1)_a.pdf and so on until a name is free, so two picks of a.pdf in
                    // one millisecond do not collide.
                    File copy = new File(dir, stamp + "_" + new File(file.getPath()).getName());
                    while (copy.exists()) {
                        copy = new File(dir, (++stamp) + "_" + new File(file.getPath()).getName());
                    }
                    // REPLACE_EXISTING matters only if the chosen name gets taken between the
                    // exists check and the copy.
                    Files.copy(new File(file.getPath()).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    // localId is the copy's name inside the save folder, which is how
                    // ShowFileOperation finds it again; name is the original file's name.
                    list.put(new JSONObject().put("localId", copy.getName()).put("name", new File(file.getPath()).getName())
                            .put("size", copy.length()));
                }
                response.success(new JSONObject().put("files", list));
            } catch (Exception e) {
                // Any copy or JSON failure fails the whole call; String.valueOf turns a null
                // message into "null".
                response.fail(String.valueOf(e.getMessage()));
            }
        });
    }
}
