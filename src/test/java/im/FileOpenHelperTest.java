/*
 * Robolectric tests of FileOpenHelper.openWithOtherApp on a plain FragmentActivity: viewers are
 * registered in the shadow package manager, a small text file is written to the activity's files
 * folder, and the started intent shows which app opened it. With one matching viewer the file
 * opens at once. With two, the chooser dialog appears and nothing starts until an app is picked,
 * and setting that app as the default makes later files of the same extension skip the chooser.
 */
package im;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.ui.dialog.FileIntentChooserDialog;
import com.ten.cyzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileWriter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A local file opens with another app: straight in the only one, else through the chooser, whose "Always" is kept per extension. */
@RunWith(RobolectricTestRunner.class)
public class FileOpenHelperTest {

    private FragmentActivity activity;
    private ShadowPackageManager packages;

    @Before
    public void setUp() {
        // Chosen defaults outlive a test, so they are cleared first; otherwise a default from one
        // test would open files in the next without a chooser.
        FileOpenHelper.clearDefaultApps();
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        packages = shadowOf(activity.getPackageManager());
    }

    /**
     * Registers an activity named pkg + ".Viewer" whose filter takes VIEW intents with file-scheme
     * data of the given MIME type.
     */
    private void installViewer(String pkg, String type) throws Exception {
        ComponentName viewer = new ComponentName(pkg, pkg + ".Viewer");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("file");
        filter.addDataType(type);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    /**
     * Writes a few bytes so the file exists with content, and returns its path.
     */
    private String file(String name) throws Exception {
        File file = new File(activity.getFilesDir(), name);
        try (FileWriter out = new FileWriter(file)) {
            out.write("minutes");
        }
        return file.getPath();
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Null means no activity was started, as while the chooser is waiting.
        return intent == null ? null : intent.getComponent().getPackageName();
    }

    @Test
    public void opensAFileInTheOnlyAppThatTakesIt() throws Exception {
        installViewer("com.example.notes", "text/plain");
        FileOpenHelper.openWithOtherApp(activity, file("minutes.txt"));
        assertEquals("com.example.notes", started());
    }

    @Test
    public void theChosenDefaultAppIsKeptPerExtension() throws Exception {
        installViewer("com.example.notes", "text/plain");
        installViewer("com.example.editor", "text/plain");
        // Two viewers for text/plain make the chooser appear; idling lets its fragment commit.
        FileOpenHelper.openWithOtherApp(activity, file("a.txt"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        FileIntentChooserDialog chooser = (FileIntentChooserDialog) activity.getSupportFragmentManager().findFragmentByTag(FileIntentChooserDialog.TAG);
        assertNotNull(chooser);
        assertNull(started());
        RecyclerView apps = chooser.getView().findViewById(R.id.saMaxRecycleView);
        apps.measure(0, 0);
        apps.layout(0, 0, 400, 600);
        // Row 1 picks one of the two viewers; the test assumes neither, and reads the pick back
        // from getSelected().
        apps.findViewHolderForAdapterPosition(1).itemView.performClick();
        String chosen = chooser.getSelected().getPkgName();
        // Setting the default both starts the picked app and keeps it for "txt".
        chooser.getView().findViewById(R.id.tvSetDefault).performClick();
        assertEquals(chosen, started());

        // b.txt has the same extension, so it opens straight in the default, while "pdf" has none.
        FileOpenHelper.openWithOtherApp(activity, file("b.txt"));
        assertEquals(chosen, started());
        assertEquals(chosen, FileOpenHelper.getDefaultOpenComponent("txt").getPackageName());
        assertNull(FileOpenHelper.getDefaultOpenComponent("pdf"));
    }
}
