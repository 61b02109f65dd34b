/*
 * Holds the people whose PC online status is wanted and publishes the server's answer through
 * LiveData. The caller sets the persons array, calls loadOnlineStatus and observes getResult. Each
 * call sends one PcOnlineRequest, and its listener writes either the status map or null into the
 * LiveData.
 */
package com.galvonex.pconline;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.galvonex.networksdk.exception.NetworkException;
import com.galvonex.networksdk.network.NetManager;
import com.galvonex.networksdk.network.Response;

import java.util.Map;

import org.json.JSONArray;

public class PcOnlineViewModel extends AndroidViewModel {

    private MutableLiveData<Map<String, Boolean>> resultLiveData = new MutableLiveData<>();
    private JSONArray persons;

    public PcOnlineViewModel(@NonNull Application application) {
        super(application);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<Map<String, Boolean>> getResult() {
        return resultLiveData;
    }

    public void loadOnlineStatus() {
        // With no persons nothing is sent and the LiveData keeps its previous value.
        if (persons == null || persons.length() == 0) {
            return;
        }
        PcOnlineRequest request = new PcOnlineRequest(new Response.Listener<Map<String, Boolean>>() {
            @Override
            protected void onFail(NetworkException e) {
                // Failure publishes null, so observers must tell null (failed) apart from an empty
                // map (no entries).
                resultLiveData.setValue(null);
            }

            @Override
            protected void onSuccess(Map<String, Boolean> map) {
                // setValue, unlike postValue, must run on the main thread, so this relies on the
                // listener being called there.
                resultLiveData.setValue(map);
            }
        });
        // The request gets the current array reference, so a later setPersons affects only later
        // loads.
        request.setPersons(persons);
        NetManager.getInstance().sendRequest(request);
    }

    public void setPersons(JSONArray persons) {
        this.persons = persons;
    }
}
