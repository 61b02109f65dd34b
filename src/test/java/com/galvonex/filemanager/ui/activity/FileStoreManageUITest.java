/*
 * Seeds two download records with empty files, opens the storage manager, and checks that the list
 * loads both. It then checks that edit, select-all and delete remove them from disk, from the list
 * and from DownloadCacheManager. downloaded writes a record keyed "id-" plus the name and creates
 * the matching file in the download directory, so record and file exist together. await polls up
 * to 500 times, sleeping 10 ms and idling the main looper each round, then asserts, so a timeout
 * fails the test instead of passing silently.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.function.BooleanSupplier;

import filemanager.storage.DownloadCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The storage manager: the storage bar and downloaded files load; in edit mode all are checked and deleted. */
@RunWith(RobolectricTestRunner.class)
public class FileStoreManageUITest {

    private static File downloaded(String name) throws Exception {
        YzjStorageData data = new YzjStorageData();
        data.fileKey = "id-" + name;
        data.fileName = name;
        data.displayName = name;
        DownloadCacheManager.saveStorageData(data);
        File file = new File(StoragePaths.getDownloadDir() + name);
        file.createNewFile();
        return file;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void loadsTheStorageThenDeletesTheCheckedFiles() throws Exception {
        File a = downloaded("a.pdf");
        File b = downloaded("b.doc");
        FileStoreManageUI screen = Robolectric.buildActivity(FileStoreManageUI.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.sm_list);
        await(() -> list.getAdapter().getItemCount() == 2);
        // Once loaded, the storage bar's label must begin with this fixed text.
        assertTrue(((TextView) screen.findViewById(R.id.tv_yzj_sort)).getText().toString().startsWith("本应用"));

        // The three clicks must come in this order: edit mode enables select-all, select-all
        // checks both rows, and delete acts on the checked rows.
        screen.findViewById(R.id.sm_edit).performClick();
        screen.findViewById(R.id.sm_select_all).performClick();
        screen.findViewById(R.id.sm_delete).performClick();

        // The files are gone as soon as the delete click returns. The list empties through posted
        // work, hence the wait.
        assertFalse(a.exists() || b.exists());
        await(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(0, DownloadCacheManager.getDownloadedFiles().size());
    }
}
