/*
 * Uploads local files as one multipart request and turns the server's JSON array reply into
 * KdFileInfo records. Callers fill in the file paths, business key and application id through the
 * setters before the request is sent. The base MultipartRequest then reads them back through
 * getFilePaths and getParams, with every path sent under the single part name "file". Each array
 * element is mapped by doParse, which also derives the extension from the file name.
 */
package com.galvonex.attendance.request.file;

import android.text.TextUtils;

import com.melvenix.android.data.prefs.UserPrefs;
import com.melvenix.android.domain.KdFileInfo;
import com.melvenix.android.util.UrlUtils;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.MultipartRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendLocalFileRequest extends MultipartRequest<List<KdFileInfo>> {
    private List<String> mFilePaths = new ArrayList<>();

    private String mBizType;
    private String mApplicationId;

    public AttendLocalFileRequest(Response.Listener<List<KdFileInfo>> callback, String networkId) {
        super(1, UrlUtils.buildUrl("/docrest/doc/file/uploadfile"), callback);
    }

    @Override
    public Map<String, List<String>> getFilePaths() {
        // A new map is built on each call around the current list reference, so whatever
        // setFilePaths last stored is what gets sent.
        Map<String, List<String>> map = new HashMap<>();
        map.put("file", mFilePaths);
        return map;
    }

    @Override
    public Map<String, String> getParams() {
        // Null or empty values are left out of the map rather than sent as blank fields. Network
        // and user ids come from UserPrefs at send time, and mBizType goes out under the key
        // "bizkey".
        Map<String, String> postParams = new HashMap<>();
        String networkId = UserPrefs.getNetworkId();
        if (!TextUtils.isEmpty(networkId)) postParams.put("networkId", networkId);

        String userId = UserPrefs.getWbUserId();
        if (!TextUtils.isEmpty(userId)) postParams.put("userId", userId);

        if (!TextUtils.isEmpty(mBizType)) postParams.put("bizkey", mBizType);
        if (!TextUtils.isEmpty(mApplicationId)) postParams.put("applicationId", mApplicationId);

        return postParams;
    }

    public void setApplicationId(String applicationId) {
        mApplicationId = applicationId;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    public void setFilePaths(List<String> filePaths) {
        mFilePaths = filePaths;
    }

    @Override
    protected List<KdFileInfo> parse(String sourceContent) throws ParseException {
        List<KdFileInfo> result = new ArrayList<>();
        // A missing body gives an empty list, not a ParseException.
        if (sourceContent == null || sourceContent.isEmpty()) {
            return result;
        }
        try {
            JSONArray jsonArray = new JSONArray(sourceContent);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // optJSONObject returns null for an element that is not an object, and the
                    // resulting exception in doParse is wrapped as ParseException by the catch
                    // below.
                    JSONObject jsonFile = jsonArray.optJSONObject(i);
                    result.add(doParse(jsonFile));
                }
            }
        } catch (Exception e) {
            throw new ParseException(e);
        }
        return result;
    }

    private KdFileInfo doParse(JSONObject jsonObject) {
        String fileId = jsonObject.optString("fileId");
        int length = jsonObject.optInt("length");
        String fileName = jsonObject.optString("fileName");
        String ext = getFileExt(fileName);
        String uploadDate = jsonObject.optString("uploadDate");

        return new KdFileInfo(fileId, fileName, ext, length, uploadDate);
    }

    /**
     * Requires a dot after the first character, then returns the lowercased text after the last
     * dot. For example, "Report.v2.PDF" gives "pdf". A name with no dot, or only a leading one
     * such as ".bashrc" (index 0), gives an empty string.
     */
    private String getFileExt(String fileName) {
        String ext = "";
        String temp = fileName.toLowerCase();
        int index = temp.indexOf(".");
        if (index > 0) {
            ext = temp.substring(temp.lastIndexOf('.') + 1, fileName.length());
        }
        return ext;
    }
}
