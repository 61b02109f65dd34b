/*
 * Seeds two download records, with download times 1 and 2, each with an empty file in the download
 * directory, and opens the downloaded-files screen over them. A single idle of the main looper is
 * enough for the list to show both. The title bar's top-right button checks every row. Delete then
 * removes the files, the records and the list rows, and shows the empty view.
 */
package com.galvonex.filemanager.ui.activity;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;
import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import filemanager.storage.DownloadCacheManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The downloaded files: listed from the download records, all checked at once, and deleted. */
@RunWith(RobolectricTestRunner.class)
public class StorageSectionUITest {

    private static File downloaded(String name, long time) throws Exception {
        YzjStorageData data = new YzjStorageData();
        data.fileKey = "id-" + name;
        data.fileName = name;
        data.displayName = name;
        data.downloadTime = time;
        DownloadCacheManager.saveStorageData(data);
        File file = new File(StoragePaths.getDownloadDir() + name);
        file.createNewFile();
        return file;
    }

    @Test
    public void selectAllThenDeleteRemovesTheFilesAndTheirRecords() throws Exception {
        File a = downloaded("a.pdf", 1);
        File b = downloaded("b.doc", 2);
        StorageSectionUI screen = Robolectric.buildActivity(StorageSectionUI.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = screen.findViewById(R.id.fs_list);
        assertEquals(2, list.getAdapter().getItemCount());

        screen.getTitleBar().getTopRightBtn().performClick();
        screen.findViewById(R.id.fs_delete).performClick();

        // All of these are asserted straight after the click with no further idling, so deleting
        // the files and records and refreshing the list finish within it.
        assertFalse(a.exists() || b.exists());
        assertTrue(DownloadCacheManager.getDownloadedFiles().isEmpty());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fs_empty).getVisibility());
    }
}
