/*
 * Opens a full-screen gallery for the page's images and marks which one to show first. invoke
 * accepts two forms: an images array of objects, whose urls are resolved against the current user
 * id, or a plain urls array of strings used as given. Both forms are turned into Picture entries,
 * each with a content type guessed from the file suffix. The current url is then matched against
 * each thumbnail to choose the start position, and the list and options go to
 * MultiImagesFrameActivity in a Bundle. Every rejected request finishes with code 1.
 */
package com.dornemex.xuntong.lightapp.runtime.sa.operation;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.melvenix.android.ui.activity.MultiImagesFrameActivity;
import com.ten.cyzj.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ActivityUtils;
import common.FileUtils;
import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;
import resolver.LocalUrlResolver;
import ru.truba.touchgallery.bean.Picture;

public class ImagePreviewOperation extends BaseBridgeAction {

    ImagePreviewOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void invoke(JsRequest request, JsResponse response) throws Exception {
        super.invoke(request, response);
        response.setKeepCallback(true);
        JSONObject params = request.getParams();
        if (params == null) {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.js_bridge_2));
            response.setCode(1);
            response.finish();
            return;
        }

        ArrayList<Picture> picList = new ArrayList<Picture>();
        Bundle args = new Bundle();

        String photo = "";
        String userid = getUserId();
        JSONArray jsArray = params.optJSONArray("images");
        // The images form is used only when its array is non-empty; an empty or missing images
        // array falls through to the urls check.
        if (params.has("images") && jsArray != null && jsArray.length() > 0) {
            // The original-image flag is set only for this form, where separate original urls can
            // exist.
            args.putBoolean("extra_ori_btn", true);
            for (int i = 0; i < jsArray.length(); i++) {
                JSONObject json = jsArray.optJSONObject(i);
                // Entries that are not JSON objects are skipped, so they take no position in the
                // list.
                if (json == null) {
                    continue;
                }
                String suffix;
                Picture pic = new Picture();
                pic.thumbnail_pic = LocalUrlResolver.getInstance().resolve(json.optString("url"), userid);
                pic.original_pic = LocalUrlResolver.getInstance().resolve(json.optString("orignialUrl"), userid);
                pic.size_pic = json.optInt("size");
                // The suffix comes from the original url when present, else from the thumbnail.
                // jpg and png both map to image/jpg, gif maps to image/gif, and any other suffix
                // gets an empty type.
                suffix = FileUtils.getFileSuffix(
                        TextUtils.isEmpty(pic.original_pic) ? pic.thumbnail_pic : pic.original_pic);
                if ("jpg".equals(suffix) || "png".equals(suffix)) {
                    pic.contentType = "image/jpg";
                } else if ("gif".equals(suffix)) {
                    pic.contentType = "image/gif";
                } else {
                    pic.contentType = "";
                }
                picList.add(pic);
            }
            // current is resolved the same way as the thumbnails, so the later match compares
            // resolved urls with resolved urls.
            photo = LocalUrlResolver.getInstance().resolve(params.optString("current"), userid);
            if (photo == null) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.analyse_error));
                response.setCode(1);
                response.finish();
                return;
            }
        } else if (params.has("urls")) {
            jsArray = params.optJSONArray("urls");
            if (jsArray == null || jsArray.length() == 0) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.analyse_error_urls_format_error));
                response.setCode(1);
                response.finish();
                return;
            }
            // In this form current stays unresolved, matching the raw urls that are stored as
            // thumbnails.
            photo = params.optString("current", "");
            if (photo == null) {
                response.setSuccess(false);
                response.setMessage(ResourceUtils.getString(R.string.analyse_error));
                response.setCode(1);
                response.finish();
                return;
            }

            for (int i = 0; i < jsArray.length(); i++) {
                // Blank entries are skipped, so positions count only the kept urls: urls "",
                // "a.png", "b.gif" with current "b.gif" give position 1, typed image/gif.
                if (TextUtils.isEmpty((jsArray.optString(i)))) {
                    continue;
                }
                String url = jsArray.optString(i);
                String suffix;
                Picture pic = new Picture();
                pic.original_pic = url;
                pic.thumbnail_pic = url;
                suffix = FileUtils.getFileSuffix(url);
                if (suffix.equals("jpg") || suffix.equals("png")) {
                    pic.contentType = "image/jpg";
                } else if (suffix.equals("gif")) {
                    pic.contentType = "image/gif";
                } else {
                    pic.contentType = "";
                }
                picList.add(pic);
            }
        } else {
            response.setSuccess(false);
            response.setMessage(ResourceUtils.getString(R.string.analyse_error_without_urls));
            response.setCode(1);
            response.finish();
            return;
        }

        // The start position stays 0 when no thumbnail equals current.
        int click_position = 0;
        for (int i = 0; i < picList.size(); i++) {
            if (photo.equals(picList.get(i).thumbnail_pic)) {
                click_position = i;
                break;
            }
        }

        // The index is shown unless showIndex is false, and the gallery is editable unless
        // isReadOnly is true.
        boolean index = params.optBoolean("showIndex", true);
        boolean isReadOnly = params.optBoolean("isReadOnly", false);
        args.putInt("click_positon", click_position);
        args.putSerializable("pictures", picList);
        args.putBoolean("extra_buttons", true);
        args.putBoolean("extra_index", index);
        args.putBoolean("extra_from_js_bridge", true);
        args.putBoolean("extra_read_only", isReadOnly);
        ActivityUtils.startActivity(activity, MultiImagesFrameActivity.class, args);
    }
}
