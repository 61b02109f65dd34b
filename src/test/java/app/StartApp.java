package app;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import com.melvenix.android.data.prefs.UserPrefs;

import appserver.AppServer;
import com.didi.drouter.router.Result;
import com.galvonex.framework.router.Router2;
import locator.ServiceLocator;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (./start): runs the app under Robolectric as a user starts it, the manifest's
 * Application and then its launcher screen, and prints each screen. Surefire runs it only when
 * ./start asks. Options come in the system property start.args, '|'-separated:
 * activity=CLASS, extra=KEY=VALUE (extras for that activity: true and false as booleans, CLASS:{json}
 * an object of that Serializable class, file://PATH a Uri, a whole number an int, one with a dot a
 * float, "TEXT" in quotes text as it is, else text), data=FILE (a JSON file whose
 * collections the server replacement takes into its state before the app starts),
 * calendar=JSON (the device calendar's {calendars: [{id, name, account, type}], events: [{calendarId,
 * title, description, location, start, end, allDay}]}, times in ms), then in order:
 * user=NAME:PASSWORD (a user that the server replacement holds), type=ID_NAME=TEXT (enters text),
 * tap=ID_NAME or tap=text:LABEL (a touch: down and up on the view, or on the row or view around it
 * that takes it), long-tap=ID_NAME or long-tap=text:LABEL (a long press), push=JSON (the server
 * pushes the message to the signed-in user), route=URI (the app's router opens it from the current
 * screen), open=CLASS (the current screen opens that one, with the extras), js=NAME=JSON (the call a page of the screen's web view makes through AndroidInterface,
 * with the answers the page gets), flutter=CHANNEL=JSON (the call the Dart side of the Flutter
 * screen makes on a channel, with the reply it gets), location=LAT,LNG|off (the device gets that fix, its location on
 * and allowed; or its location goes off), network=off|on (the device loses or regains its connection),
 * ring=NUMBER|off (the device's call state: ringing with that number, or idle),
 * speech=TEXT (the speech recognizer that the app started hears TEXT), restart (starts the
 * app again in the same process, its stored data kept). A request for a picture is answered as the
 * device's camera app would: a picture is written into the file it names. A request for permissions
 * is answered as a user who allows them. A screen that another covers is paused and stopped, one
 * that finishes is paused, stopped and destroyed, as on a device.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class StartApp {
    Activity current;
    /** The screens under the current one, each with the intent that started the one above it. */
    private final Deque<Activity> below = new ArrayDeque<>();
    private final Deque<Intent> startIntents = new ArrayDeque<>();
    /** The lifecycle of each screen that is not destroyed. */
    private final Map<Activity, ActivityController<? extends Activity>> screens = new HashMap<>();
    /** The screens' own permission requests answered so far. */
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    private int shots;

    @Test
    public void start() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // the user has let the app use the camera (its requests are answered by takePicture), the storage and the microphone
        shadowOf((android.app.Application) app).grantPermissions(android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.READ_PHONE_STATE);
        // the device has a camera app that takes the pictures asked for (jsbridge2)
        android.content.pm.ResolveInfo camera = new android.content.pm.ResolveInfo();
        camera.activityInfo = new android.content.pm.ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // the device's shared storage is there (the media pickers need it)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // and holds 64 GB, 40 GB of them free (blocks of 4 KB)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 16_777_216, 10_485_760, 10_485_760);
        // the device's permission dialog takes the app's requests (settle answers them)
        android.content.pm.ResolveInfo permissions = new android.content.pm.ResolveInfo();
        permissions.activityInfo = new android.content.pm.ActivityInfo();
        permissions.activityInfo.packageName = "org.robolectric.permissioncontroller";
        permissions.activityInfo.name = "GrantPermissionsActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(app.getPackageManager().buildRequestPermissionsIntent(new String[]{""}), permissions);
        // the device has a calendar (empty unless --calendar fills it) and a speech recognition service
        Robolectric.setupContentProvider(device.DeviceCalendarProvider.class, android.provider.CalendarContract.AUTHORITY);
        ComponentName recognition = new ComponentName("com.android.speech", "com.android.speech.RecognitionService");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognition);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognition, new android.content.IntentFilter(android.speech.RecognitionService.SERVICE_INTERFACE));
        System.out.println("== application " + app.getClass().getName() + ", server " + AppServer.start());
        String activity = null;
        Intent intent = new Intent();
        String args = System.getProperty("start.args", "");
        List<String> opts = List.of(args.isEmpty() ? new String[0] : args.split("\\|"));
        for (String o : opts) {
            if (o.startsWith("activity=")) activity = o.substring(9);
            else if (o.startsWith("extra=")) {
                String kv = o.substring(6);
                int eq = kv.indexOf('=');
                String value = kv.substring(eq + 1);
                // CLASS:{json}, a Serializable object of that class (e.g. the live room's model)
                int json = value.indexOf(":{");
                if (json > 0 && value.substring(0, json).matches("[\\w.$]+")) {
                    intent.putExtra(kv.substring(0, eq), (java.io.Serializable) new com.google.gson.Gson()
                            .fromJson(value.substring(json + 1), Class.forName(value.substring(0, json))));
                } else if (value.length() > 1 && value.startsWith("\"") && value.endsWith("\"")) intent.putExtra(kv.substring(0, eq), value.substring(1, value.length() - 1));
                else if (value.equals("true") || value.equals("false")) intent.putExtra(kv.substring(0, eq), Boolean.parseBoolean(value));
                else if (value.startsWith("file://")) intent.putExtra(kv.substring(0, eq), android.net.Uri.parse(value));
                else if (value.matches("-?\\d{1,9}")) intent.putExtra(kv.substring(0, eq), Integer.parseInt(value));
                else if (value.matches("-?\\d+\\.\\d+")) intent.putExtra(kv.substring(0, eq), Float.parseFloat(value));
                else intent.putExtra(kv.substring(0, eq), value);
            } else if (o.startsWith("data=")) {
                String file = o.substring(5);
                AppServer.get().load(new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8)));
                System.out.println("== data " + file);
            } else if (o.startsWith("calendar=")) {
                calendar(new JSONObject(o.substring(9)));
            }
        }
        Intent extras = new Intent(intent);
        if (activity == null) {
            Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
            if (found.isEmpty()) {
                System.out.println("The manifest has no launcher yet.");
                return;
            }
            activity = found.get(0).activityInfo.name;
            intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
            intent.setComponent(new ComponentName(app, activity));
        } else {
            // started from the app's context, as another part of the app would: the manifest must
            // declare it
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).setComponent(new ComponentName(app, activity));
            shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
            app.startActivity(intent);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        launch(intent);
        for (String o : opts) {
            if (o.startsWith("user=")) {
                String[] user = o.substring(5).split(":", 2);
                AppServer.get().addUser(user[0], user[1]);
            } else if (o.startsWith("type=")) {
                String[] field = o.substring(5).split("=", 2);
                View v = find(field[0]);
                System.out.println("== type " + field[0] + (v instanceof TextView ? "" : ": no such text field on screen"));
                if (v instanceof TextView) ((TextView) v).setText(field[1]);
                // typing leaves the cursor after the text
                if (v instanceof android.widget.EditText) ((android.widget.EditText) v).setSelection(field[1].length());
            } else if (o.startsWith("tap=") || o.startsWith("long-tap=")) {
                boolean longPress = o.startsWith("long-");
                String id = o.substring(o.indexOf('=') + 1);
                View v = find(id);
                System.out.println("== " + (longPress ? "long-tap " : "tap ") + id + (v == null ? ": no such view on screen" : v.isEnabled() ? "" : ": disabled, nothing happens"));
                if (v != null) {
                    touch(v, longPress);
                    if (!settle()) print();
                    printAnswers();
                }
            } else if (o.startsWith("speech=")) {
                speech(o.substring(7));
            } else if (o.startsWith("push=")) {
                push(o.substring(5));
            } else if (o.startsWith("js=")) {
                js(o.substring(3));
            } else if (o.startsWith("flutter=")) {
                flutter(o.substring(8));
            } else if (o.startsWith("route=")) {
                route(o.substring(6));
            } else if (o.startsWith("location=")) {
                location(o.substring(9));
            } else if (o.startsWith("network=")) {
                network(o.substring(8));
            } else if (o.startsWith("ring=")) {
                ring(o.substring(5));
            } else if (o.startsWith("view=")) {
                // another app opens the link: the screen whose intent filter takes it
                System.out.println("== view " + o.substring(5));
                Intent view = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(o.substring(5))).addCategory(Intent.CATEGORY_BROWSABLE).setPackage(app.getPackageName());
                ResolveInfo found = app.getPackageManager().resolveActivity(view, 0);
                System.out.println(found == null ? "== no screen takes the link" : "== taken by " + found.activityInfo.name);
                if (found != null) {
                    current.startActivity(view.setComponent(new ComponentName(app, found.activityInfo.name)));
                    if (!settle()) print();
                }
            } else if (o.startsWith("open=")) {
                System.out.println("== open " + o.substring(5));
                current.startActivity(new Intent(extras).setComponent(new ComponentName(app, o.substring(5))));
                if (!settle()) print();
            } else if (o.equals("restart")) {
                System.out.println("== restart");
                // the app's screens are gone (the app went to the background and ended), then it starts again
                if (screens.containsKey(current)) screens.remove(current).pause().stop().destroy();
                below.forEach(stopped -> screens.remove(stopped).destroy());
                below.clear();
                startIntents.clear();
                launch(new Intent(intent));
            }
        }
    }

    /**
     * The device's location is on, the app may use it, and the device gets a fix at "LAT,LNG" (the
     * providers' listeners hear it, and it is the last known one); "off" switches the device's
     * location off. Either way the system tells that the providers changed.
     */
    private void location(String latLng) throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        boolean on = !"off".equals(latLng);
        shadowOf(manager).setLocationEnabled(on);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
        app.sendBroadcast(new Intent(LocationManager.PROVIDERS_CHANGED_ACTION));
        if (!on) {
            System.out.println("== location off");
            if (!settle()) print();
            return;
        }
        String[] parts = latLng.split(",");
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(Double.parseDouble(parts[0].trim()));
        fix.setLongitude(Double.parseDouble(parts[1].trim()));
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(fix);
        System.out.println("== location " + latLng);
        if (!settle()) print();
    }

    /** Fills the device's calendar: {calendars: [{id, name, account, type}], events: [{calendarId, title, description, location, start, end, allDay}]}. */
    private void calendar(JSONObject data) {
        org.json.JSONArray calendars = data.optJSONArray("calendars"), events = data.optJSONArray("events");
        insert(android.provider.CalendarContract.Calendars.CONTENT_URI, calendars, "id", "_id", "name", "calendar_displayName",
                "account", "account_name", "type", "account_type");
        insert(android.provider.CalendarContract.Events.CONTENT_URI, events, "calendarId", "calendar_id", "title", "title",
                "description", "description", "location", "eventLocation", "start", "dtstart", "end", "dtend", "allDay", "allDay");
        System.out.println("== calendar " + (calendars == null ? 0 : calendars.length()) + " calendars, " + (events == null ? 0 : events.length()) + " events");
    }

    /** Inserts each JSON object as a row, its keys put in the columns named beside them (true and false as 1 and 0). */
    private static void insert(android.net.Uri uri, org.json.JSONArray rows, String... keysAndColumns) {
        for (int i = 0; rows != null && i < rows.length(); i++) {
            android.content.ContentValues row = new android.content.ContentValues();
            for (int k = 0; k < keysAndColumns.length; k += 2) {
                Object value = rows.optJSONObject(i).opt(keysAndColumns[k]);
                if (value instanceof Boolean) value = (Boolean) value ? 1 : 0;
                if (value != null) row.put(keysAndColumns[k + 1], String.valueOf(value));
            }
            RuntimeEnvironment.getApplication().getContentResolver().insert(uri, row);
        }
    }

    /** The speech recognizer that the app started hears the text: partial results, the end of speech, then the results. */
    private void speech(String text) throws Exception {
        android.speech.SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        if (recognizer == null || shadowOf(recognizer).isDestroyed()) {
            System.out.println("== speech " + text + ": no recognizer is listening");
            return;
        }
        System.out.println("== speech " + text);
        Bundle heard = new Bundle();
        heard.putStringArrayList(android.speech.SpeechRecognizer.RESULTS_RECOGNITION, new java.util.ArrayList<>(List.of(text)));
        shadowOf(recognizer).triggerOnReadyForSpeech(new Bundle());
        shadowOf(recognizer).triggerOnPartialResults(heard);
        shadowOf(recognizer).triggerOnEndOfSpeech();
        shadowOf(recognizer).triggerOnResults(heard);
        boolean started = settle();
        printAnswers();
        if (!started) print();
    }

    /** The device's network goes "off" (no connection) or comes back "on". */
    private void network(String state) throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo("off".equals(state) ? null
                : org.robolectric.shadows.ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        System.out.println("== network " + state);
        if (!settle()) print();
    }

    /**
     * The device's call state goes to ringing with the number, or with "off" back to idle (the user
     * has let the app draw over others); prints the app's floating windows and the screen.
     */
    private void ring(String number) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowSettings.setCanDrawOverlays(true);
        boolean off = "off".equals(number);
        ((org.robolectric.shadows.ShadowTelephonyManager) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.TELEPHONY_SERVICE)))
                .setCallState(off ? android.telephony.TelephonyManager.CALL_STATE_IDLE : android.telephony.TelephonyManager.CALL_STATE_RINGING, off ? null : number);
        System.out.println("== ring " + number);
        settle();
        for (View window : ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            if (((android.view.WindowManager.LayoutParams) window.getLayoutParams()).type == android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY) {
                System.out.println("  floating window:");
                dump(window, "    ");
            }
        }
        print();
    }

    /**
     * The device's camera app answers a request for a picture: it writes one (a plain grey photo)
     * into the file that the request names and returns RESULT_OK.
     */
    private boolean takePicture(Intent request) throws Exception {
        android.net.Uri output = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (output == null || output.getPath() == null) return false;
        Bitmap picture = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFF808890);
        try (FileOutputStream out = new FileOutputStream(output.getPath())) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        System.out.println("== camera took a picture into " + output.getPath());
        shadowOf(current).receiveResult(request, Activity.RESULT_OK, null);
        return true;
    }

    /** Makes the call a page makes through AndroidInterface and prints each answer the page gets. */
    private void js(String call) throws Exception {
        int eq = call.indexOf('=');
        String name = eq < 0 ? call : call.substring(0, eq);
        String params = eq < 0 ? null : call.substring(eq + 1);
        if (jsbridge.PageCalls.findWebView(current.getWindow().getDecorView()) == null) {
            System.out.println("== js " + name + ": no web view on screen");
            return;
        }
        System.out.println("== js " + name + " " + (params == null ? "" : params));
        printAnswers();
        jsbridge.PageCalls.send(current, name, params, "js" + (++jsCalls));
        boolean started = settle();
        printAnswers();
        if (!started) print();
    }

    private int jsCalls;
    private int answersShown;

    /** Prints the answers that pages got since the last print (a screen that a call opened may answer it later). */
    private void printAnswers() {
        List<org.robolectric.shadows.ShadowLog.LogItem> logs = org.robolectric.shadows.ShadowLog.getLogsForTag("DefaultWebViewHelper");
        for (org.robolectric.shadows.ShadowLog.LogItem item : logs.subList(answersShown, logs.size())) {
            if (item.msg.startsWith("answer ")) System.out.println("  answer: " + item.msg.substring(7));
        }
        answersShown = logs.size();
    }

    /**
     * Makes the call that the Dart side of the Flutter screen makes on a channel, its arguments a
     * JSON array, and prints the reply and each message that the app sent to Dart meanwhile.
     */
    private void flutter(String call) throws Exception {
        int eq = call.indexOf('=');
        String channel = eq < 0 ? call : call.substring(0, eq);
        System.out.println("== flutter " + call);
        if (!(current instanceof io.flutter.embedding.android.FlutterFragmentActivity)) {
            System.out.println("  no Flutter screen");
            return;
        }
        io.flutter.embedding.engine.FlutterEngine.DartExecutor dart = ((io.flutter.embedding.android.FlutterFragmentActivity) current).getFlutterEngine().getDartExecutor();
        int before = dart.sentToDart.size();
        dart.send(channel, fromJson(new org.json.JSONArray(eq < 0 ? "[]" : call.substring(eq + 1))),
                reply -> System.out.println("  reply: " + JSONObject.wrap(reply)));
        boolean started = settle();
        for (Object[] sent : dart.sentToDart.subList(before, dart.sentToDart.size())) {
            System.out.println("  to dart: " + sent[0] + " " + JSONObject.wrap(sent[1]));
        }
        if (!started) print();
    }

    /** JSON as the Dart side's values: objects as maps, arrays as lists. */
    private static Object fromJson(Object json) throws Exception {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (java.util.Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, fromJson(((JSONObject) json).get(key)));
            }
            return map;
        }
        if (json instanceof org.json.JSONArray) {
            List<Object> list = new java.util.ArrayList<>();
            for (int i = 0; i < ((org.json.JSONArray) json).length(); i++) list.add(fromJson(((org.json.JSONArray) json).get(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }

    /** Pushes the message to the signed-in user and prints what the app did: broadcasts, changed stored values, screens. */
    private void push(String message) throws Exception {
        String user = AppServer.get().userOf(UserPrefs.getToken());
        System.out.println("== push " + message + (user == null ? ": no user is signed in" : " to " + user));
        if (user == null) return;
        android.app.Application app = RuntimeEnvironment.getApplication();
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        Map<String, Map<String, ?>> before = storedValues();
        AppServer.get().push(user, new JSONObject(message));
        for (int i = 0; i < 100 && !AppServer.get().pushes.get(user).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        boolean started = settle();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        for (Intent b : sent.subList(broadcasts, sent.size())) {
            System.out.println("  broadcast: " + b.getAction() + (b.getExtras() == null ? "" : " " + b.getExtras()));
        }
        Map<String, Map<String, ?>> after = storedValues();
        for (String file : after.keySet()) {
            Map<String, ?> old = before.getOrDefault(file, Map.of());
            after.get(file).forEach((key, value) -> {
                if (!Objects.equals(old.get(key), value)) System.out.println("  stored: " + file + " " + key + " = " + value);
            });
        }
        if (!started) print();
    }

    /** Every SharedPreferences file of the app (the MMKV stand-in's stores too) with its values. */
    private Map<String, Map<String, ?>> storedValues() {
        Context app = RuntimeEnvironment.getApplication();
        Map<String, Map<String, ?>> values = new TreeMap<>();
        String[] files = new File(app.getDataDir(), "shared_prefs").list();
        for (String f : files == null ? new String[0] : files) {
            String name = f.replaceAll("\\.xml$", "");
            values.put(name, new HashMap<>(app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll()));
        }
        return values;
    }

    /**
     * A finger put down on the middle of the view and lifted (after a long press's time for a long
     * press): a disabled view takes it and does nothing; a view that takes no touch itself leaves it
     * to the row or view around it that does (a list's row, a clickable parent).
     */
    static void touch(View v, boolean longPress) {
        View target = v;
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        while (!takesTouch(target) && target.getParent() instanceof View) {
            View parent = (View) target.getParent();
            x += target.getLeft() - parent.getScrollX();
            y += target.getTop() - parent.getScrollY();
            target = parent;
        }
        if (!takesTouch(target)) {
            target = v;
            x = v.getWidth() / 2f;
            y = v.getHeight() / 2f;
        }
        long now = SystemClock.uptimeMillis();
        long held = longPress ? ViewConfiguration.getTapTimeout() + ViewConfiguration.getLongPressTimeout() + 100 : 50;
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + held, MotionEvent.ACTION_UP, x, y, 0);
        target.dispatchTouchEvent(down);
        if (longPress) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(held));
        target.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    private static boolean takesTouch(View v) {
        return v.isClickable() || v.isLongClickable() || v instanceof AdapterView || v instanceof RecyclerView;
    }

    /** Opens the URI from the current screen as the app's callers do: DRouter first, then Router2. */
    private void route(String uri) throws Exception {
        System.out.println("== route " + uri);
        Activity from = current;
        ServiceLocator.route(from, uri, new Bundle(), new ServiceLocator.ResultCallback() {
            @Override
            public void onResult(Result result) {
                if (result.getRouterSize() == 0) {
                    Router2.open(from, uri).then((ok, data) -> System.out.println(ok ? "== opened by Router2" : "== no route for " + uri));
                } else if (!result.isActivityStarted()) {
                    System.out.println("== answer " + result.getAddition());
                }
            }
        });
        if (!settle()) print();
    }

    private void launch(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        current = c.get();
        screens.put(current, c);
        c.setup();
        if (!settle()) print();
    }

    /** Runs what is due; true when that started another screen, which is then shown. */
    private boolean settle() throws Exception {
        // requests answer on other threads: let real time pass too
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        Intent next = shadowOf(current).getNextStartedActivity();
        if (next == null) next = shadowOf((android.app.Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(next.getAction()) && takePicture(next)) {
            if (!settle()) print();
            return true;
        }
        if (next != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
            // a fragment's request: the user allows what it asks
            String[] asked = next.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            shadowOf(current).receiveResult(next, Activity.RESULT_OK, allow(asked));
            return settle();
        }
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        if (request != null && answered.add(request)) {
            // the screen's own request
            shadowOf(current).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, allow(request.requestedPermissions));
            return settle();
        }
        if (next != null && next.getComponent() != null) {
            System.out.println("== started " + next.getComponent().getClassName() + " " + (next.getExtras() == null ? "" : next.getExtras()));
            Activity covered = current;
            screens.get(covered).pause();
            if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                below.forEach(stopped -> screens.remove(stopped).destroy());
                below.clear();
                startIntents.clear();
                covered.finish();
            } else if (!covered.isFinishing()) {
                below.push(covered);
                startIntents.push(next);
            }
            if (covered.isFinishing()) System.out.println("== " + covered.getClass().getSimpleName() + " finished");
            launch(next);
            if (covered.isFinishing()) screens.remove(covered).stop().destroy();
            else screens.get(covered).stop();
            return true;
        }
        if (current.isFinishing() && screens.containsKey(current)) {
            Activity done = current;
            int code = shadowOf(done).getResultCode();
            Intent data = shadowOf(done).getResultIntent();
            System.out.println("== " + done.getClass().getSimpleName() + " finished, result " + code + (data == null ? "" : " " + describe(data)));
            screens.get(done).pause();
            if (!below.isEmpty()) {
                Activity parent = below.pop();
                screens.get(parent).restart();
                shadowOf(parent).receiveResult(startIntents.pop(), code, shadowOf(done).getResultIntent());
                screens.get(parent).resume();
                current = parent;
                screens.remove(done).stop().destroy();
                System.out.println("== back to " + parent.getClass().getName());
                boolean started = settle();
                // a page's call that waited for the screen's result is answered now
                printAnswers();
                if (!started) print();
                return true;
            }
            screens.remove(done).stop().destroy();
        }
        return false;
    }

    /** A result's data as text: an intent's extras, a bundle's keys, and the public fields of the app's own objects. */
    private static String describe(Object value) {
        if (value instanceof Intent) return describe(((Intent) value).getExtras());
        if (value instanceof Object[]) return java.util.Arrays.toString((Object[]) value);
        StringBuilder text = new StringBuilder("{");
        if (value instanceof Bundle) {
            for (String key : new java.util.TreeSet<>(((Bundle) value).keySet())) text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(describe(((Bundle) value).get(key)));
        } else if (value != null && !value.getClass().getName().matches("(android|java)\\..*")) {
            for (java.lang.reflect.Field field : value.getClass().getFields()) {
                if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                try {
                    text.append(text.length() > 1 ? ", " : "").append(field.getName()).append('=').append(describe(field.get(value)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        } else return String.valueOf(value);
        return text.append('}').toString();
    }

    /** The user allows the permissions asked: they are granted, and the answer is the system dialog's result. */
    private static Intent allow(String[] asked) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
        int[] results = new int[asked.length];
        System.out.println("== permission asked: " + String.join(", ", asked) + ", allowed");
        return new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
    }

    private void print() throws Exception {
        System.out.println("== screen " + current.getClass().getName());
        View root = current.getWindow().getDecorView();
        dump(root, "  ");
        Toast t = ShadowToast.getLatestToast();
        if (t != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        Dialog d = dialog();
        if (d != null) {
            System.out.println("  dialog " + d.getClass().getSimpleName() + ":");
            View dv = d.getWindow().getDecorView();
            dump(dv, "    ");
        }
        PopupWindow p = popup();
        if (p != null) {
            System.out.println("  popup " + p.getClass().getSimpleName() + ":");
            dump(p.getContentView(), "    ");
        }
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(b));
            File f = new File("target/screen" + (shots++ == 0 ? "" : "-" + shots) + ".png");
            try (FileOutputStream out = new FileOutputStream(f)) {
                b.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  picture: " + f);
        }
    }

    private void dump(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView tv = (TextView) v;
            String kind = v instanceof Checkable ? "check" : v instanceof Button ? "button" : v instanceof EditText ? "field" : v.isClickable() ? "tappable" : "text";
            if (tv.getText().length() > 0 || v.isClickable() || v.getId() != View.NO_ID) {
                System.out.println(indent + kind + " [" + idName(v) + "] " + tv.getText()
                        + (v instanceof Checkable ? (((Checkable) v).isChecked() ? " (checked)" : " (unchecked)") : "")
                        + (v.isEnabled() ? "" : " (disabled)"));
            }
        } else if (v.isClickable() && v.getId() != View.NO_ID) {
            System.out.println(indent + "tappable [" + idName(v) + "] " + v.getClass().getSimpleName());
        }
        if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() instanceof android.graphics.drawable.BitmapDrawable) {
            // a QR code shown as a picture: its text, as a scanner reads it
            Bitmap b = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) v).getDrawable()).getBitmap();
            int[] pixels = new int[b.getWidth() * b.getHeight()];
            b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
            try {
                System.out.println(indent + "qr code [" + idName(v) + "] " + new com.google.zxing.qrcode.QRCodeReader().decode(new com.google.zxing.BinaryBitmap(
                        new com.google.zxing.common.HybridBinarizer(new com.google.zxing.RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText());
            } catch (com.google.zxing.ReaderException notAQrCode) {
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), indent);
        }
    }

    private String idName(View v) {
        if (v.getId() == View.NO_ID) return "";
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return String.valueOf(v.getId());
        }
    }

    /** The view by its id name, or by its text (text:LABEL): on the screen, in its dialog or in its popup. */
    private View find(String name) {
        Dialog d = dialog();
        PopupWindow p = popup();
        if (name.startsWith("text:")) {
            String label = name.substring(5);
            View v = d == null ? null : withText(d.getWindow().getDecorView(), label);
            if (v == null && p != null) v = withText(p.getContentView(), label);
            return v != null ? v : withText(current.getWindow().getDecorView(), label);
        }
        int id = current.getResources().getIdentifier(name, "id", current.getPackageName());
        if (id == 0) id = current.getResources().getIdentifier(name, "id", "android");
        View v = id == 0 ? null : current.findViewById(id);
        if (v == null && id != 0 && d != null) v = d.findViewById(id);
        if (v == null && id != 0 && p != null) v = p.getContentView().findViewById(id);
        return v;
    }

    /** The first shown view whose text is the label. */
    private static View withText(View v, String label) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && label.equals(((TextView) v).getText().toString().trim())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), label);
            if (found != null) return found;
        }
        return null;
    }

    /** The dialog shown over the current screen, if any. */
    private Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && ownedByCurrent(d.getContext()) ? d : null;
    }

    /** The popup window shown over the current screen, if any. */
    private PopupWindow popup() {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() && p.getContentView() != null && ownedByCurrent(p.getContentView().getContext()) ? p : null;
    }

    private boolean ownedByCurrent(Context c) {
        while (c instanceof android.content.ContextWrapper && !(c instanceof Activity)) c = ((android.content.ContextWrapper) c).getBaseContext();
        return c == current || !(c instanceof Activity);
    }
}
