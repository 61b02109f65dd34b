/*
 * Uploads local files to the document store as multipart parts, with the business key, open flag
 * and application id as form fields, and turns the reply array into KdFileInfo entries. The
 * setters must be called before the request builds its parts and params, since those read the
 * fields at that time.
 */
package com.galvonex.request;

import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads local files to the document store (/docrest/doc/file/uploadfile) for a business; the
 * reply lists the stored files. The save path (the caller's local folder of the upload) is not
 * sent.
 */
public class SendShareLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {
    /**
     * Starts empty, so with no setFilePaths call the "file" part carries no files.
     */
    private List<String> filePaths = new ArrayList<>();
    private String bizType;
    private boolean openFile;
    private String applicationId;

    public SendShareLocalFileRequest(Response.Listener<List<KdFileInfo>> listener, String savePath) {
        super(1, UrlUtils.buildUrl("/docrest/doc/file/uploadfile"), listener);
    }

    public void setFilePaths(List<String> filePaths) {
        this.filePaths = filePaths;
    }

    /** Whether the uploaded file may be opened by anyone with its id. */
    public void setOpenFile(boolean openFile) {
        this.openFile = openFile;
    }

    /** The group or app that the upload belongs to. */
    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        Map<String, List<String>> map = new HashMap<>();
        map.put("file", filePaths);
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        // Each field is added only when it has a value. A false openFile is left out rather than
        // sent as "false", and bizType goes under the key "bizkey".
        Map<String, String> params = new HashMap<>();
        if (bizType != null) {
            params.put("bizkey", bizType);
        }
        if (openFile) {
            params.put("openFile", "true");
        }
        if (applicationId != null) {
            params.put("applicationId", applicationId);
        }
        return params;
    }

    @Override
    protected List<KdFileInfo> parse(String result) throws ParseException {
        List<KdFileInfo> files = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject file = array.getJSONObject(i);
                String name = file.optString("fileName");
                // The extension is the text after the last dot, lower-cased: "Report.PDF" gives
                // "pdf", "a.tar.gz" gives "gz", and "README" gives "". A missing length reads as
                // 0.
                KdFileInfo info = new KdFileInfo(file.optString("fileId"), name,
                        name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "",
                        file.optLong("length"), file.optString("uploadDate"));
                // Gives null, not "", when the reply has no md5.
                info.setMd5(file.optString("md5", null));
                files.add(info);
            }
        } catch (Exception e) {
            // Any exception, including a non-array reply or a non-object element, fails the whole
            // upload result.
            throw new ParseException(e);
        }
        return files;
    }
}
