package app.flutter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.router.k_2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import flutterenv.FlutterEnvironment;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** cloudhub://flutter/api/<api> reaches the Flutter API handler through the app's table. */
@RunWith(RobolectricTestRunner.class)
public class FlutterApiRouterTest {

    private static k_2 call(FragmentActivity activity, String uri) {
        List<k_2> results = new ArrayList<>();
        ServiceLocator.route(activity, uri, Bundle.EMPTY, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(k_2 result) {
                results.add(result);
            }
        });
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void prepareMakesTheEnvironmentAndOtherApisAreRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertEquals(true, call(activity, "cloudhub://flutter/api/prepare").c.get("success"));
        assertNotNull(FlutterEnvironment.getEnvironment());
        k_2 refused = call(activity, "cloudhub://flutter/api/openCamera");
        assertEquals(false, refused.c.get("success"));
        assertEquals("api not implemented", refused.c.get("errorMsg"));
    }
}
