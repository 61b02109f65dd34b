/*
 * Uploads a light-app video for the page. localId is resolved to a file in the app's save folder
 * and sent with SendShareLocalFileRequest through the shared network manager. The first returned
 * file id is answered as serverId, and both success and failure arrive through the request's
 * listener.
 */
package video;

import android.app.Activity;
import android.text.TextUtils;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseNamespacedOperation;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.request.SendShareLocalFileRequest;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.domain.KdFileInfo;
import com.ten.cyzj.R;

import org.json.JSONObject;

import java.io.File;
import java.util.Collections;
import java.util.List;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * video.upload: uploads the light app's video "localId" to the document store and answers its
 * "serverId".
 */
public class VideoUploadOperation extends BaseNamespacedOperation {
    public VideoUploadOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        String localId = request.getParams() == null ? null : request.getParams().optString("localId", null);
        // Only the name part of localId is kept, so "dir/v.mp4" is looked up as "v.mp4" in the
        // save folder, where select and download put their files.
        File file = TextUtils.isEmpty(localId) ? null : new File(StoragePaths.getSaveDir(getAppId()), new File(localId).getName());
        // A missing, empty or non-file localId fails at once, before anything is marked async or
        // sent.
        if (file == null || !file.isFile()) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        SendShareLocalFileRequest upload = new SendShareLocalFileRequest(new Response.Listener<List<KdFileInfo>>() {
            @Override
            protected void onSuccess(List<KdFileInfo> result) {
                try {
                    // Only the first returned file's id is answered; an empty list throws
                    // IndexOutOfBoundsException, which is reported as a failure with its message.
                    response.success(new JSONObject().put("serverId", result.get(0).getFileId()));
                } catch (Exception e) {
                    response.fail(String.valueOf(e.getMessage()));
                }
            }

            @Override
            protected void onFail(NetworkException exception) {
                response.fail(exception.getErrorMessage());
            }
        }, null);
        // The request carries exactly the one path set here.
        upload.setFilePaths(Collections.singletonList(file.getAbsolutePath()));
        // Marked async before sending, so the bridge waits for the listener's reply.
        response.setAsync(true);
        NetManager.getInstance().sendRequest(upload);
    }
}
