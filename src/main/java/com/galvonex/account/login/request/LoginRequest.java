package com.galvonex.account.login.request;

import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs a user in with an account (phone, e-mail or cloud account) and password; the reply's data
 * holds the user and the token the later requests carry.
 */
public class LoginRequest extends PureJSONRequest<JSONObject> {
    private final String userName;
    private final String password;

    public LoginRequest(String userName, String password, Response.Listener<JSONObject> listener) {
        super(UrlUtils.buildUrl("/account/login"), listener);
        this.userName = userName;
        this.password = password;
    }

    @Override
    public String getPureJSON() throws JSONException {
        return new JSONObject().put("userName", userName).put("password", password).toString();
    }

    @Override
    protected JSONObject parse(String result) throws ParseException {
        try {
            return new JSONObject(result);
        } catch (JSONException | NullPointerException e) {
            throw new ParseException(e);
        }
    }
}
