/*
 * Registers a probe handler with the PushCmdDispatcher singleton, signs Ann in and pushes two
 * commands through the app's push connection. It checks that only the command whose cmd matches
 * the handler's name reached it, and that it ran on the main looper. The handler records each
 * object and its looper in fields the assertions read.
 */
package app.push;

import android.os.Looper;

import androidx.annotation.NonNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

/** The push connection hands each pushed command to the handler registered under its name. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class PushCmdDispatcherTest {

    private final List<JSONObject> received = new ArrayList<>();
    private Looper receivedOn;

    @Test
    public void commandsReachTheirHandlerOnTheMainThreadAndUnknownOnesAreDropped() throws Exception {
        // The dispatcher matches each pushed cmd against getCommandName, here probe.
        PushCmdDispatcher.getInstance().register(new PushCmdHandler() {
            @Override
            protected void handle(JSONObject jsonObject) {
                received.add(jsonObject);
                receivedOn = Looper.myLooper();
            }

            @NonNull
            @Override
            public String getCommandName() {
                return "probe";
            }
        });
        Pushes.signIn("ann");
        // nosuch has no handler and must be dropped; pushing it first shows it does not stop the
        // probe command after it.
        Pushes.push("ann", "{\"cmd\":\"nosuch\",\"n\":1}");
        Pushes.push("ann", "{\"cmd\":\"probe\",\"n\":2}");
        // Hand-off happens on the paused main looper, so the test idles until the handler has run.
        Pushes.runUntil(() -> !received.isEmpty());
        assertEquals(1, received.size());
        assertEquals(2, received.get(0).getInt("n"));
        // Looper.myLooper() inside handle was the main looper, so handlers run on the main thread.
        assertSame(Looper.getMainLooper(), receivedOn);
    }
}
