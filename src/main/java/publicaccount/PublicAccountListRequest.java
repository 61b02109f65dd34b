package publicaccount;

import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks the server for the public accounts that the user subscribes to.
 */
public class PublicAccountListRequest extends PureJSONRequest<String> {

    public PublicAccountListRequest() {
        super(UrlUtils.buildUrl("/xuntong/ecLite/convers/public/publicAccountList.action"), null);
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().toString();
    }

    @Override
    protected String parse(String result) {
        return result;
    }
}
