/*
 * Opens the file picker both through FileSelector's route and directly with an FEConfig. It
 * browses a docs folder that each test fills with three small files under the external storage
 * path. Rows are reached by adapter position after a forced layout, and taps on them open folders
 * or tick files. Results return through the route's callback or through the picker's result
 * intent, and back presses climb folders before finishing.
 */
package app.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.FEConfig;
import com.galvonex.filemanager.bean.FileEntry;
import com.galvonex.filemanager.bean.FileInfo;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;
import com.ten.cyzj.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import fileexplorer.FileExplorer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The file picker, opened by its route and by the chat's file button, browsing the device's storage. */
@RunWith(RobolectricTestRunner.class)
public class FileSelectorTest {
    /**
     * The folder the picker is expected to show first, holding a.txt, b.txt and c.txt.
     */
    private File docs;

    @Before
    public void files() throws Exception {
        // Storage permissions are granted up front, so the picker lists files instead of asking
        // for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        docs = new File(StoragePaths.externalStoragePath, "docs");
        docs.mkdirs();
        for (String name : new String[]{"a.txt", "b.txt", "c.txt"}) {
            // Each file's content is its own name, which is enough for the picker to list it.
            Files.write(new File(docs, name).toPath(), name.getBytes());
        }
    }

    /**
     * Drains the main looper so pending list updates apply, then lays the list out, because view
     * holders exist only for rows that have been laid out.
     */
    private static RecyclerView list(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.fe_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void tapRow(Activity activity, int position) {
        // The holder lookup returns null for a row that is not laid out, so the list is laid out
        // first.
        list(activity).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void theRoutePicksAFileInAFolderAndAnswersTheCaller() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        List<List<FileInfo>> answers = new ArrayList<>();
        // The picker's answer arrives as a list of FileInfo per call, collected here.
        FileSelector.selectFiles(caller, 1, answers::add);
        Intent started = shadowOf(caller).getNextStartedActivity();
        FileExplorerUI picker = Robolectric.buildActivity(FileExplorerUI.class, started).setup().get();

        tapRow(picker, 0); // the "docs" folder
        // Opening the folder updates the path label to docs.
        assertEquals(docs.getPath(), ((android.widget.TextView) picker.findViewById(R.id.fe_path)).getText().toString());
        tapRow(picker, 1); // b.txt
        // Sending becomes possible only once a file is ticked.
        assertTrue(picker.findViewById(R.id.fe_send).isEnabled());
        picker.findViewById(R.id.fe_send).performClick();

        assertEquals(1, answers.size());
        // The one answer holds exactly the ticked file, by full path.
        assertEquals(new File(docs, "b.txt").getPath(), answers.get(0).get(0).getPath());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void theChatsPickerKeepsToTheLimitHandsBackEntriesAndBackWalksUp() {
        Activity chat = Robolectric.setupActivity(Activity.class);
        FEConfig config = new FEConfig();
        // With a limit of 2, a third tick is refused.
        config.setMaxSelectCount(2);
        FileExplorer.open(chat, 105, config);
        FileExplorerUI picker = Robolectric.buildActivity(FileExplorerUI.class, shadowOf(chat).getNextStartedActivity()).setup().get();

        // The first tap opens docs and the second ticks a.txt. Then c.txt is ticked, and b.txt is
        // a third file that hits the limit.
        tapRow(picker, 0);
        tapRow(picker, 0);
        tapRow(picker, 2);
        tapRow(picker, 1);
        // The refused tick only raises the limit toast, so b.txt stays unticked.
        assertEquals("最多选择2个文件", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.fe_send).performClick();
        // The chat flow gets FileEntry parcelables in the result intent under extra_select_data,
        // not through a callback.
        List<FileEntry> picked = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("extra_select_data");
        assertEquals(new File(docs, "a.txt").getPath(), picked.get(0).getPath());
        assertEquals(new File(docs, "c.txt").getPath(), picked.get(1).getPath());

        // Started directly with the config extra, skipping FileExplorer.open, to test back
        // navigation on its own.
        FileExplorerUI again = Robolectric.buildActivity(FileExplorerUI.class,
                new Intent(chat, FileExplorerUI.class).putExtra("extra_fe_config", config)).setup().get();
        tapRow(again, 0);
        // Inside docs, back returns to the parent folder and the activity stays open.
        again.onBackPressed();
        assertFalse(again.isFinishing());
        assertNotNull(list(again).findViewHolderForAdapterPosition(0));
        // At the top folder back has nowhere to go, so the activity finishes.
        again.onBackPressed();
        assertTrue(again.isFinishing());
    }
}
