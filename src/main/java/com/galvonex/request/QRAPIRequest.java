/*
 * Uploads one picture as a multipart part to the server's QR path, and passes the reply text
 * straight to the listener. The photo path must be set before the request builds its parts.
 */
package com.galvonex.request;

import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;
import com.melvenix.android.util.UrlUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sends a photo to the server's QR API, which answers the text of the QR code in it.
 */
public class QRAPIRequest extends MultipartRequest<String> {
    private String photoPath;

    public QRAPIRequest(Response.Listener<String> listener) {
        super(1, UrlUtils.buildUrl("/qrapi/recognize"), listener);
    }

    public void setPhotoPath(String photoPath) {
        // The path is read only when the parts are built. If it was never set, the part list holds
        // a single null.
        this.photoPath = photoPath;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        // The server expects the picture under the part name "file".
        map.put("file", Collections.singletonList(photoPath));
        return map;
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
