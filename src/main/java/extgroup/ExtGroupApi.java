package extgroup;

import com.dornemex.eas.eclite.model.Group;
import com.dornemex.eas.eclite.model.Me;
import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.PureJSONRequest;
import com.google.gson.Gson;
import com.melvenix.android.domain.QrCodeInfo;
import com.melvenix.android.util.UrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import app.prefs.AppPrefs;
import grouprequest.CreateGroupRequestCallback;
import grouprequest.GroupRequests;

/**
 * The account side of the app's group features: whether a user is signed in, and so whether the
 * account's data (messages, check-in, sync) is there to work on; and the external groups, which
 * take external contacts beside colleagues; and the company's QR codes.
 */
public class ExtGroupApi {
    private static final ExtGroupApi INSTANCE = new ExtGroupApi();

    public static ExtGroupApi getInstance() {
        return INSTANCE;
    }

    /** Hears the company's QR code, or the server's error, on the main thread. */
    public interface QrInfoCallback {
        void onSuccess(QrCodeInfo info);

        void onError(String msg);

        void onWarning(String warningMsg, String total);
    }

    public interface ExtGroupCallback {
        void onGroupCreated(Group group);

        void onCreateError(String msg);
    }

    public static boolean isLoggedIn() {
        return AppPrefs.isLogin();
    }

    public static boolean isAvailable() {
        return isLoggedIn();
    }

    /** An external group of the group's members and the people. */
    public static void createExtGroup(Group group, String[] personIds, final ExtGroupCallback callback) {
        Set<String> ids = new LinkedHashSet<>(group.paticipantIds);
        ids.addAll(Arrays.asList(personIds));
        ids.remove(Me.get().id);
        GroupRequests.createGroup(ids, "ext", new CreateGroupRequestCallback(ids) {
            @Override
            protected void onSuccess(com.galvonex.group.request.model.CreateGroupCtoModel ctoModel) {
                super.onSuccess(ctoModel);
                callback.onGroupCreated(getCreatedGroup());
            }

            @Override
            protected void onFail(NetworkException exception) {
                callback.onCreateError(exception.getErrorMessage());
            }
        });
    }

    /** The company's QR code of the type ("4": the invitation to join it), as the server keeps it. */
    public void fetchQrCodeInfo(final String networkId, final String type, final QrInfoCallback callback) {
        NetManager.getInstance().sendRequest(new PureJSONRequest<QrCodeInfo>(UrlUtils.buildUrl("openaccess/qrcode/companyInfo"),
                new Response.Listener<QrCodeInfo>() {
                    @Override
                    protected void onSuccess(QrCodeInfo info) {
                        callback.onSuccess(info);
                    }

                    @Override
                    protected void onFail(NetworkException exception) {
                        callback.onError(exception.getErrorMessage());
                    }
                }) {
            @Override
            public String getPureJSON() throws JSONException {
                return new JSONObject().put("networkId", networkId).put("type", type).toString();
            }

            @Override
            protected QrCodeInfo parse(String result) {
                return new Gson().fromJson(result, QrCodeInfo.class);
            }
        });
    }
}
