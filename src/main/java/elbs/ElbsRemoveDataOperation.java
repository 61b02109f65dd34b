/*
 * Rewrites the light app's stored records, keeping those whose id is not in "ids" and preserving
 * their order. It sets no response data.
 */
package elbs;

import android.app.Activity;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;

import org.json.JSONArray;

import java.util.HashSet;
import java.util.Set;

import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * elbs.removeData: drops the kept records whose ids the page gives ("ids"), or all of them when it
 * gives none.
 */
public class ElbsRemoveDataOperation extends BaseOperation {
    public ElbsRemoveDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        // Missing params or a missing "ids" leaves kept empty, so every record is dropped. An
        // empty "ids" array drops none.
        JSONArray ids = request.getParams() == null ? null : request.getParams().optJSONArray("ids");
        JSONArray kept = new JSONArray();
        if (ids != null) {
            Set<String> removed = new HashSet<>();
            for (int i = 0; i < ids.length(); i++) {
                removed.add(ids.getString(i));
            }
            JSONArray records = ElbsCollectDataOperation.records(getAppId());
            // For example, records a, b, c with ids ["b"] keep a and c.
            for (int i = 0; i < records.length(); i++) {
                if (!removed.contains(records.getJSONObject(i).getString("id"))) {
                    kept.put(records.getJSONObject(i));
                }
            }
        }
        // The whole array is replaced under the shared key, so the next query sees only what was
        // kept.
        ElbsCollectDataOperation.store().edit().putString(ElbsCollectDataOperation.key(getAppId()), kept.toString()).apply();
    }
}
