package elbs;

import android.app.Activity;
import android.content.SharedPreferences;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.BaseOperation;
import com.galvonex.location.data.YZJLocation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

import app.location.LocationHelper;
import app.prefs.StoreProvider;
import app.prefs.TeamConfig;
import jsbridge.JsRequest;
import jsbridge.JsResponse;

/**
 * elbs.collectData: where the team has its location service on ("isOpenElbs"), keeps the page's
 * "data" on the device with the time and the device's last place, for elbs.queryData; answers the
 * record's id.
 */
public class ElbsCollectDataOperation extends BaseOperation {
    public ElbsCollectDataOperation(Activity activity, Object... args) {
        super(activity, args);
    }

    @Override
    public void handle(JsRequest request, JsResponse response) throws Exception {
        if (TeamConfig.getOpenElbsState() != 1) {
            response.fail("elbs is not open");
            return;
        }
        YZJLocation location = LocationHelper.getInstance().getLastLocation();
        JSONObject record = new JSONObject().put("id", UUID.randomUUID().toString())
                .put("time", System.currentTimeMillis())
                .put("location", location == null ? JSONObject.NULL : YZJLocation.kdLocationToJson(location))
                .put("data", request.getParams() == null ? JSONObject.NULL : request.getParams().opt("data"));
        JSONArray records = records(getAppId()).put(record);
        store().edit().putString(key(getAppId()), records.toString()).apply();
        response.setData(new JSONObject().put("id", record.getString("id")));
    }

    static SharedPreferences store() {
        return StoreProvider.miniappStore().getSharedPreferences();
    }

    static String key(String appId) {
        return "elbs." + appId;
    }

    /** The records kept for the light app, oldest first. */
    static JSONArray records(String appId) throws JSONException {
        return new JSONArray(store().getString(key(appId), "[]"));
    }
}
