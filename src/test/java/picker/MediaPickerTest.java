/*
 * Tests the media picker against a fake gallery. setUp grants storage permissions, fills a
 * MatrixCursor with three image rows and serves it from a ContentProvider registered under the
 * media store's authority. The tests drive MediaPicker or MediaPickerBuilder from a plain host
 * activity, take the intent the host started for a result, build MediaPickerActivity from it, tick
 * rows in its list, and either hand the result back to MediaPicker or inspect the list's checked
 * state.
 */
package picker;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.galvonex.mediapicker.MediaPickerActivity;
import com.ten.cyzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MediaPickerTest {
    private Activity host;
    private final List<Uri> picked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Storage permissions are granted up front so the picker can query the gallery without
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.SIZE});
        // Three rows are added, but "gone.jpg" is never written to disk. The list count of 2 below
        // shows that the picker leaves out rows whose file is missing.
        for (String name : new String[]{"a.jpg", "b.jpg", "gone.jpg"}) {
            File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
            if (!name.startsWith("gone")) {
                try (FileOutputStream out = new FileOutputStream(file)) {
                    out.write(new byte[]{1, 2, 3});
                }
            }
            cursor.addRow(new Object[]{file.getAbsolutePath(), "image/jpeg", 3});
        }
        // Set before the provider and picker exist, because Gallery.query returns this static
        // cursor.
        Gallery.rows = cursor;
        // Registered under MediaStore.AUTHORITY, so the picker's media-store queries reach
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The device's gallery: its pictures table. */
    public static class Gallery extends ContentProvider {
        /**
         * Static, so the provider instance that Robolectric creates sees the cursor the test
         * filled.
         */
        static MatrixCursor rows;

        public boolean onCreate() { return true; }
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Only the external images URI returns the rows. Any other URI gets null.
            return uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? rows : null;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Opens the picker with the exact intent the host started for a result, as the system would.
     */
    private ActivityController<MediaPickerActivity> openPicker(ShadowActivity.IntentForResult started) {
        return Robolectric.buildActivity(MediaPickerActivity.class, started.intent).setup();
    }

    @Test
    public void albumPickHandsTheTickedPicturesToTheCallback() {
        MediaPicker mediaPicker = new MediaPicker(host).setCallback(new MediaPicker.Callback() {
            public void onFinish(boolean isCancel) { }
            public void onUris(List<Uri> uris) { picked.addAll(uris); }
            public void onVideoPermissionDenied() { }
        });
        mediaPicker.pickAlbum(false, true);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        MediaPickerActivity picker = openPicker(started).get();
        ListView list = picker.findViewById(R.id.media_list);
        assertEquals(2, list.getCount());
        list.performItemClick(list, 1, 1);
        list.performItemClick(list, 0, 0);
        picker.findViewById(R.id.media_done).performClick();
        // Tapping done may post work, so the looper is idled before the result code and intent are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // Hands the picker's result to MediaPicker under the request code it started with, the way
        // an activity forwards onActivityResult.
        mediaPicker.onActivityResult(started.requestCode, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(2, picked.size());
        assertEquals("a.jpg", picked.get(0).getLastPathSegment());
    }

    @Test
    public void noMoreThanTheMaximumIsTicked() {
        // A maximum of one picture, started with request code 7.
        MediaPickerBuilder.of(host).setMaxCount(1).startForResult(7);
        MediaPickerActivity picker = openPicker(shadowOf(host).getNextStartedActivityForResult()).get();
        ListView list = picker.findViewById(R.id.media_list);
        list.performItemClick(list, 0, 0);
        // A second tick once one is already checked is refused. The checked count stays at 1, and
        // row 1 isn't checked.
        list.performItemClick(list, 1, 1);
        assertFalse(list.isItemChecked(1));
        assertEquals(1, list.getCheckedItemCount());
    }
}
