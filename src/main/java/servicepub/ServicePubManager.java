/*
 * Finds a service account by id. The background task first reads the person table, and only on a
 * miss asks the server for public-account info. It saves every returned account as a person, then
 * keeps the one whose id matches. Fields of the task object carry the result and any error from
 * the background step to the callbacks.
 */
package servicepub;

import android.app.Activity;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.dornemex.eas.eclite.support.net.NetClient;
import com.melvenix.android.dao.PersonDao;
import com.melvenix.android.network.exception.AbsException;

import org.json.JSONArray;

import async.AsyncExecutor;
import person.PersonDetailLoader;
import publicaccount.PublicAccountResponse;
import publicaccount.PublicAccountsInfoRequest;

/**
 * The service accounts that apps name; each is a public account, kept on the device as a person.
 */
public class ServicePubManager {
    private static final ServicePubManager INSTANCE = new ServicePubManager();

    public static ServicePubManager getInstance() {
        return INSTANCE;
    }

    /**
     * The account as the device keeps it, else as the server gives it (then kept). The callback
     * runs on the main thread.
     */
    public void loadPersonDetail(Activity activity, final String id, final PersonDetailLoader.PersonDetailCallback callback) {
        AsyncExecutor.execute(null, new AsyncExecutor.TaskCallback<Object>() {
            // Set in doInBackground and read in onSuccess, so both callbacks see the same task
            // instance's state.
            PersonDetail detail;
            String error;

            @Override
            public void doInBackground(Object arg) {
                detail = PersonDao.getInstance().queryPerson(id, false);
                if (detail != null) {
                    return;
                }
                PublicAccountsInfoRequest request = new PublicAccountsInfoRequest();
                // The request names one id as a JSON array, e.g. ["abc"].
                request.ids = new JSONArray().put(id).toString();
                PublicAccountResponse response = new PublicAccountResponse();
                NetClient.send(request, response);
                if (!response.isSuccess()) {
                    error = response.getError().getErrorMessage();
                    return;
                }
                // Every returned account is stored before matching, so the next lookup for any of
                // them is answered from the device.
                PersonDao.getInstance().savePersons(response.accounts, false);
                for (PersonDetail account : response.accounts) {
                    if (id.equals(account.id)) {
                        detail = account;
                    }
                }
            }

            @Override
            public void onFail(Object arg, AbsException e) {
                // A failure of the task itself reaches the callback as a null account with the
                // exception's message.
                callback.onResult(null, e.getMessage());
            }

            @Override
            public void onSuccess(Object arg) {
                // The detail is null either when the server reported an error (error set) or when
                // it succeeded but sent no account with this id (error null).
                callback.onResult(detail, error);
            }
        });
    }
}
