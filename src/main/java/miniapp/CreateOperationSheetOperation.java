/*
 * Answers a bridge call by showing the page's "itemList" as a tappable dialog list and reporting
 * which entry was picked. A missing or empty list fails at once with the generic bridge error.
 * Otherwise the answer comes later, from the dialog's item listener or its cancel listener, on the
 * UI thread.
 */
package miniapp;

import android.app.Activity;
import android.app.AlertDialog;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;

import common.ResourceUtils;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * createOperationSheet: offers the page's "itemList" (texts) in a sheet and answers the one chosen
 * ("tapIndex"); closing the sheet is a cancel.
 */
public class CreateOperationSheetOperation extends BaseOperation {
    public CreateOperationSheetOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, final JsResponse response) throws Exception {
        // Absent params count the same as an absent list.
        JSONArray list = request.getParams() == null ? null : request.getParams().optJSONArray("itemList");
        if (list == null || list.length() == 0) {
            response.fail(ResourceUtils.getString(R.string.js_bridge_2));
            return;
        }
        final String[] items = new String[list.length()];
        for (int i = 0; i < items.length; i++) {
            // Entries keep their order, so a dialog position equals the entry's index in itemList.
            items[i] = list.getString(i);
        }
        // Marked async before the dialog opens, because handle returns before the user taps
        // anything.
        response.setAsync(true);
        runOnUiThread(() -> new AlertDialog.Builder(activity)
                .setItems(items, (dialog, which) -> {
                    try {
                        // The position is zero-based: for ["Copy","Delete"], tapping "Delete"
                        // answers {"tapIndex":1}.
                        response.success(new JSONObject().put("tapIndex", which));
                    } catch (Exception e) {
                        response.fail(e.getMessage());
                    }
                })
                .setOnCancelListener(dialog -> response.fail(ResourceUtils.getString(R.string.user_cancel)))
                .show());
    }
}
