package app.flutter;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.router.Result;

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

    /**
     * No looper is idled, so the callback must run within route itself, and the size check fails
     * on no answer or two.
     */
    private static Result call(FragmentActivity activity, String uri) {
        List<Result> results = new ArrayList<>();
        ServiceLocator.route(activity, uri, Bundle.EMPTY, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
                results.add(result);
            }
        });
        assertEquals(1, results.size());
        return results.get(0);
    }

    @Test
    public void prepareMakesTheEnvironmentAndOtherApisAreRefused() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The outcome is read from the Result's addition map under success, and with errorMsg too
        // on a refusal.
        assertEquals(true, call(activity, "cloudhub://flutter/api/prepare").getAddition().get("success"));
        assertNotNull(FlutterEnvironment.getEnvironment());
        Result refused = call(activity, "cloudhub://flutter/api/openCamera");
        assertEquals(false, refused.getAddition().get("success"));
        assertEquals("api not implemented", refused.getAddition().get("errorMsg"));
    }
}
