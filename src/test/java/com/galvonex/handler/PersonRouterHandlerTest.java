/*
 * Routes the person API's queryNetPersonDetail through ServiceLocator with a URL-encoded JSON list
 * of two ids, "w-bob" and "p-cid". Bob is saved only on the device, and Cid exists only at the
 * server, under "p-cid_ext". The route's callback collects results, and Pushes.runUntil turns the
 * paused main looper until one arrives. The result's "data" must hold one JSON string per
 * requested id, in request order. The external person fetched from the server must also end up
 * stored on the device under its "_ext" id.
 */
package com.galvonex.handler;

import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.router.Result;
import com.dornemex.eas.eclite.model.PersonDetail;
import com.melvenix.android.dao.PersonDao;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.push.Pushes;
import appserver.AppServer;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;

/** cloudhub://person/api/... answers people from the device, fetching external ones through the "person" service. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PersonRouterHandlerTest {

    @Test
    public void netDetailsTakeColleaguesFromTheDeviceAndFetchExternalOnes() throws Exception {
        AppServer.start();
        AppServer.get().load(new JSONObject("{\"persons\":[{\"id\":\"p-cid_ext\",\"name\":\"Cid\"}]}"));
        PersonDetail bob = new PersonDetail();
        bob.id = "p-bob";
        bob.wbUserId = "w-bob";
        bob.name = "Bob";
        // Bob's device record ties "p-bob" to "w-bob", the id the route is asked for, so his
        // answer has to come from the device.
        PersonDao.getInstance().savePersons(Collections.singletonList(bob), false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<Result> results = new ArrayList<>();
        ServiceLocator.route(activity, "cloudhub://person/api/queryNetPersonDetail?userId=%5B%22w-bob%22%2C%22p-cid%22%5D",
                Bundle.EMPTY, new ServiceLocator.ResultCallback() {
                    @Override
                    public void onResult(Result result) {
                        results.add(result);
                    }
                });
        // In paused looper mode, callbacks posted to the main thread wait until the looper is
        // turned, so without this the list stays empty.
        Pushes.runUntil(() -> !results.isEmpty());
        List<?> data = (List<?>) results.get(0).getAddition().get("data");
        assertEquals(2, data.size());
        assertEquals("Bob", new JSONObject((String) data.get(0)).getString("name"));
        assertEquals("Cid", new JSONObject((String) data.get(1)).getString("name"));
        assertEquals("Cid", PersonDao.getInstance().queryPerson("p-cid_ext", true).name);
    }
}
