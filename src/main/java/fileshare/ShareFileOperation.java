/*
 * Handles a shareFile bridge request. It maps the request's localId to a file in the light app's
 * save folder and fails the response when no such file exists. Otherwise it opens the system
 * chooser with an ACTION_SEND intent carrying that file.
 */
package fileshare;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.utils.StoragePaths;
import com.galvonex.utils.UriUtils;
import com.ten.cyzj.R;

import java.io.File;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * shareFile: offers the light app's file "localId" to the apps of the device that take a file.
 */
public class ShareFileOperation extends BaseOperation {
    public ShareFileOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        String localId = request.getParams() == null ? null : request.getParams().optString("localId", null);
        // Only the last path segment of localId is kept, so "a/b/report.pdf" resolves to
        // report.pdf directly inside the save folder.
        File file = TextUtils.isEmpty(localId) ? null : new File(StoragePaths.getSaveDir(getAppId()), new File(localId).getName());
        if (file == null || !file.isFile()) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(file.getName()));
        // The read-permission flag lets the app the user picks open the content URI without
        // holding its own storage access.
        Intent send = new Intent(Intent.ACTION_SEND).setType(type == null ? "*/*" : type)
                .putExtra(Intent.EXTRA_STREAM, UriUtils.fromFile(file)).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(send, file.getName()));
    }
}
