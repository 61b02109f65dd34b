package publicaccount;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for public accounts by id: {@link #ids} is a JSON array of their ids as text.
 */
public class PublicAccountsInfoRequest extends PureJSONRequest<String> {
    public String ids;

    public PublicAccountsInfoRequest() {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/public/publicAccountsInfo.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("ids", ids == null ? new JSONArray() : new JSONArray(ids)).toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
