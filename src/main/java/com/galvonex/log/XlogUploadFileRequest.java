/*
 * Describes a multipart upload of local files to a fixed path on one host, with request method
 * code 1. It sends the file list under the "file" part and one "saveAs" parameter, and it discards
 * the response body.
 */
package com.galvonex.log;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class XlogUploadFileRequest extends MultipartRequest<Void> {
    private List<String> mFilePaths = new ArrayList<>();
    private String saveAs;

    public XlogUploadFileRequest(Response.Listener<Void> listener) {
        super(1, UrlUtils.buildUrlWithHost("/logather/uploadFileV2", "www.app.example"), listener);
    }

    @Override
    protected Void parse(String rawBody) throws ParseException {
        // No body is parsed, so callers learn only whether the Response succeeded.
        return null;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> filePaths = new HashMap<String, List<String>>();
        // Every path goes under the single part name "file"; the list is the one passed to
        // setmFilePaths, not a copy.
        filePaths.put("file", mFilePaths);
        return filePaths;
    }

    @Override
    public Map<String, String> getParams() {
        Map<String, String> paramsMap = new HashMap<>();
        // saveAs is put as-is, so it is null if setSaveAs was never called.
        paramsMap.put("saveAs", saveAs);
        return paramsMap;
    }

    public void setSaveAs(String saveAs) {
        this.saveAs = saveAs;
    }

    public void setmFilePaths(List<String> filePaths) {
        this.mFilePaths = filePaths;
    }
}
