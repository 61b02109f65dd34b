package jsbridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.galvonex.mediapicker.bean.BMediaFile;
import com.galvonex.scan.CameraFetureBizActivity;
import com.galvonex.web.ui.WebActivity;
import com.galvonex.web.ui.WebParams;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;

import appserver.AppServer;
import appserver.TestUsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The page's calls that take photos, pick, read and save pictures, from a light app's page, with
 * what the camera, the picker or the scanner hands back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoOperationsTest {
    private WebActivity activity;
    private int calls;

    @Before
    public void setUp() {
        appcontext.AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
        intent.putExtra("WebParams", new WebParams.WebParamsBuilder().setUrlParams("https://apps.example/a")
                .setAppId("a1").setTitle("A").build());
        activity = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }

    /** Makes the call and returns the screen that it started for a result. */
    private Intent send(String name, String params) throws Exception {
        PageCalls.send(activity, name, params, "cb");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivityForResult().intent;
    }

    /** Hands the screen's result to the web screen and waits for the call's answer. */
    private JSONObject result(Intent started, int resultCode, Intent data) throws Exception {
        String before = lastScript();
        shadowOf(activity).receiveResult(started, resultCode, data);
        TestUsers.await(() -> !lastScript().equals(before));
        return PageCalls.answer(activity);
    }

    private String lastScript() {
        return String.valueOf(shadowOf(PageCalls.findWebView(activity.getWindow().getDecorView())).getLastEvaluatedJavascript());
    }

    private static File qrPicture(File file, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
            }
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    @Test
    public void selectPhotoUploadsThePickedPhotosAndAnswersTheirAddresses() throws Exception {
        TestUsers.signInApp("ann");
        Intent pick = send("selectPhoto", "{\"maxSelectCount\": 2}");
        assertEquals(2, pick.getIntExtra("maxCount", 0));
        BMediaFile photo = new BMediaFile();
        photo.setPath(qrPicture(new File(activity.getCacheDir(), "p.png"), "x").getPath());
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(photo);
        JSONObject answer = result(pick, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked));
        String url = answer.getJSONObject("data").getJSONArray("urls").getString(0);
        String fileId = Uri.parse(url).getQueryParameter("fileId");
        assertEquals("imagebridge", Uri.parse(url).getQueryParameter("business"));
        assertTrue(AppServer.get().attend.files.containsKey(fileId));
    }

    @Test
    public void recognizePhotoAnswersTheQrCodeInThePhotoTaken() throws Exception {
        TestUsers.signInApp("ann");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent camera = send("recognizePhoto", "{}");
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        qrPicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), "https://apps.example/q");
        JSONObject answer = result(camera, Activity.RESULT_OK, null);
        assertEquals("https://apps.example/q", answer.getJSONObject("data").getString("qrcode_str"));
    }

    @Test
    public void scanBizCardAnswersTheCardWithItsPicture() throws Exception {
        Intent scan = send("scanBizCard", "{}");
        assertEquals(CameraFetureBizActivity.class.getName(), scan.getComponent().getClassName());
        File card = qrPicture(new File(activity.getCacheDir(), "card.png"), "card");
        JSONObject answer = result(scan, Activity.RESULT_OK, new Intent().putExtra("INFO_CARD_JSON_DATA", "{\"name\": \"Ada\"}")
                .putExtra("INFO_CARD_CUT_IMG_PATH", card.getPath())).getJSONObject("data");
        assertEquals("Ada", answer.getString("name"));
        assertTrue(answer.getString("imgData").length() > 100);
    }

    @Test
    public void savePicSavesThePictureIntoTheCameraFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        String picture = Base64.encodeToString(Files.readAllBytes(qrPicture(new File(activity.getCacheDir(), "s.png"), "s").toPath()), Base64.NO_WRAP);
        String before = lastScript();
        PageCalls.send(activity, "savePic", "{\"url\": \"data:image/png;base64," + picture + "\"}", "cb");
        TestUsers.await(() -> !lastScript().equals(before));
        assertEquals("true", PageCalls.answer(activity).getString("success"));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("IMG_"));
    }

    @Test
    public void fetchAvatarAnswersThePickedPictureAsJpegData() throws Exception {
        PageCalls.send(activity, "fetchAvatar", "{}", "cb");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(1, pick.getIntExtra("maxCount", 0));
        BMediaFile photo = new BMediaFile();
        photo.setPath(qrPicture(new File(activity.getCacheDir(), "a.png"), "a").getPath());
        ArrayList<BMediaFile> picked = new ArrayList<>();
        picked.add(photo);
        JSONObject answer = result(pick, Activity.RESULT_OK, new Intent().putExtra("EXTRA_MEDIA_PICK_DATA", picked)).getJSONObject("data");
        assertEquals("jpg", answer.getString("fileExt"));
        byte[] jpeg = Base64.decode(answer.getString("fileData"), Base64.DEFAULT);
        assertEquals(200, BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).getWidth());
    }
}
