package app.router;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.didi.drouter.router.Result;
import com.didi.drouter.store.RouterStore;
import com.galvonex.framework.router.Router;
import com.galvonex.framework.router.Router2;
import com.galvonex.framework.router.RouterCallback;
import com.galvonex.web.ui.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import locator.ServiceLocator;
import router.api.ApiCallback;
import router.api.BaseRouterHandler;
import router.api.RouterRequestData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Route URIs open their targets through the app's DRouter table, as the app's callers open them. */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    private FragmentActivity activity;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can start other
        // activities and receive their results.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    /** cloudhub://web/new starts the web screen with the caller's extras and the URI's query. */
    @Test
    public void webRouteOpensWebScreen() {
        Bundle extras = new Bundle();
        extras.putString("title", "T");
        List<Result> results = new ArrayList<>();
        ServiceLocator.route(activity, "cloudhub://web/new?url=http%3A%2F%2Fa.example%2F", extras, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
                results.add(result);
            }
        });
        assertEquals(1, results.size());
        // Exactly one matched target means the URI resolved to a single entry of the table.
        assertEquals(1, results.get(0).getRouterSize());
        assertTrue(results.get(0).isActivityStarted());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("T", started.getStringExtra("title"));
        assertEquals("http://a.example/", started.getStringExtra("url"));
    }

    /** An unknown URI answers j() == 0, and Router2, which OpenUriOperation falls back on, fails too. */
    @Test
    public void unknownRouteAnswersNoRoute() {
        // Starts at -1 so that a callback that never fires cannot pass for the expected 0.
        int[] routes = {-1};
        ServiceLocator.route(activity, "cloudhub://nothing/here", Bundle.EMPTY, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
                routes[0] = result.getRouterSize();
            }
        });
        assertEquals(0, routes[0]);
        // A boxed Boolean that starts at null: if then never calls back, assertFalse unboxes null
        // and throws, so the test also proves the callback ran.
        Boolean[] opened = {null};
        Router2.open(activity, "cloudhub://nothing/here").then((ok, data) -> opened[0] = ok);
        assertFalse(opened[0]);
        // Neither front door may have started any activity for the unknown URI.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /** A screen opened for its result hands the result code and data back to the caller. */
    @Test
    public void openedScreenHandsBackItsResult() {
        int[] code = {0};
        Intent[] data = {null};
        ServiceLocator.open(activity, "cloudhub://web/new", new Bundle(), new ServiceLocator.RouterResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                code[0] = resultCode;
                data[0] = intent;
            }
        });
        Intent started = shadowOf(activity).getNextStartedActivity();
        // Delivers the result as if the started screen had finished with RESULT_OK and an extra
        // k=v.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("k", "v"));
        // Runs any main-thread work still pending, so the callback has run before the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, code[0]);
        assertEquals("v", data[0].getStringExtra("k"));
    }

    /** A handler that holds its request answers when its callback fires, with the API and arguments. */
    @Test
    public void heldHandlerAnswersLater() {
        RouterStore.addRoutes(java.util.Collections.singletonMap(HeldHandler.class, null));
        List<Result> results = new ArrayList<>();
        ServiceLocator.route(activity, "test://held/api/echo?x=1", Bundle.EMPTY, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
                results.add(result);
            }
        });
        // The route is declared with hold = true, so no result arrives while the handler keeps the
        // callback unanswered.
        assertTrue(results.isEmpty());
        // The <api> path segment becomes the request's method, x comes from the query string, and
        // the placeholder itself is not exposed as an argument.
        assertEquals("echo", HeldHandler.last.getMethod());
        assertEquals("1", HeldHandler.last.getArgument("x"));
        assertEquals(null, HeldHandler.last.getArgument("api"));
        // An error with a null message releases the held request. The result then carries success
        // false and an empty errorMsg, and no activity was started.
        HeldHandler.callback.onError(null);
        assertEquals(1, results.size());
        assertEquals(false, results.get(0).getAddition().get("success"));
        assertEquals("", results.get(0).getAddition().get("errorMsg"));
        assertFalse(results.get(0).isActivityStarted());
    }

    /**
     * hold = true keeps the request open until the handler answers through its callback; <api> is
     * a path placeholder.
     */
    @com.didi.drouter.annotation.Router(uri = "test://held/api/<api>", hold = true)
    public static class HeldHandler extends BaseRouterHandler {
        /**
         * Static, so the test method can reach the request and callback of the instance the router
         * creates.
         */
        static RouterRequestData last;
        static ApiCallback callback;

        @Override
        public void handleRequest(RouterRequestData requestData, ApiCallback apiCallback) {
            last = requestData;
            callback = apiCallback;
        }
    }

    /** The URL interceptor turns the page and the remaining extras into the screen's "route" extra. */
    @Test
    public void interceptorBuildsTheFlutterRoute() {
        RouterStore.addRoutes(java.util.Collections.singletonMap(InterceptedScreen.class, null));
        ServiceLocator.route(activity, "test://intercepted?yzj_flt_page=%2Fhome&a=1", Bundle.EMPTY, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
            }
        });
        // The interceptor decodes yzj_flt_page to /home and appends the remaining parameter a=1,
        // giving /home?a=1.
        assertEquals("/home?a=1", shadowOf(activity).getNextStartedActivity().getStringExtra("route"));
        ServiceLocator.route(activity, "test://intercepted", Bundle.EMPTY, new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
            }
        });
        // With no page parameter and no other parameters, the route extra defaults to /.
        assertEquals("/", shadowOf(activity).getNextStartedActivity().getStringExtra("route"));
    }

    /**
     * The interceptor runs before this screen starts and is what writes the route extra read
     * above.
     */
    @com.didi.drouter.annotation.Router(uri = "test://intercepted", interceptor = RouterUrlInterceptor.class)
    public static class InterceptedScreen extends Activity {
    }

    /** Router's screen answers once under its callback id; a second answer is dropped. */
    @Test
    public void routerScreenAnswersByCallbackId() {
        List<Object> answers = new ArrayList<>();
        Router.build(activity, "cloudhub://web/new").withExtras(new Bundle()).navigate(new RouterCallback() {
            @Override
            public void onResult(boolean resultOk, Object param) {
                answers.add(resultOk);
                answers.add(param);
            }

            @Override
            public void onProgress(Object progress) {
            }
        });
        // Router puts a callback_id extra on the started intent, and sendResult uses that id to
        // find the waiting callback.
        String id = shadowOf(activity).getNextStartedActivity().getStringExtra("callback_id");
        assertNotNull(id);
        Router.sendResult(true, id, "roles");
        // A second answer under the same id must not reach the callback, so the list holds only
        // the first pair.
        Router.sendResult(false, id, null);
        assertEquals(List.of(true, "roles"), answers);
    }
}
