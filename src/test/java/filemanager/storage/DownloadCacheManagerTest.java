/*
 * Robolectric tests that write download records through DownloadCacheManager.saveStorageData,
 * create the matching file in the download folder, then check the numbering of repeated names,
 * lookup by file id and listing. A record counts only while its file is on disk, so the helper
 * writes both.
 */
package filemanager.storage;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.utils.StoragePaths;
import com.melvenix.android.domain.KdFileInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Download records kept through the "FileStorage" service that the app registers at start. */
@RunWith(RobolectricTestRunner.class)
public class DownloadCacheManagerTest {

    /**
     * Records fileId as both fileKey and the id source, name as the original name and savedAs as
     * the name on disk, then creates that empty file.
     */
    private static void downloaded(String fileId, String name, String savedAs, long time) throws Exception {
        YzjStorageData data = new YzjStorageData();
        data.fileKey = fileId;
        data.fileName = name;
        data.displayName = savedAs;
        data.source = YzjStorageData.generateFileIdSource(fileId);
        data.downloadTime = time;
        DownloadCacheManager.saveStorageData(data);
        // The path joins the download folder and savedAs with no separator, the same form
        // getDownloadPath is expected to return.
        new File(StoragePaths.getDownloadDir() + savedAs).createNewFile();
    }

    @Test
    public void aSecondFileOfTheSameNameIsNumberedAndTheRecordsKnowEach() throws Exception {
        downloaded("f1", "a.pdf", "a.pdf", 1);
        // One "a.pdf" on record gives 1, used as "1_yzj_a.pdf"; a second record makes the next
        // value 2.
        assertEquals(1, DownloadCacheManager.nextRepeatValue("a.pdf"));
        downloaded("f2", "a.pdf", "1_yzj_a.pdf", 2);
        assertEquals(2, DownloadCacheManager.nextRepeatValue("a.pdf"));

        KdFileInfo second = new KdFileInfo("f2", "a.pdf", "pdf", 3, null);
        // Lookup goes by file id: f2 is found under its numbered name, while f3 with the same name
        // is not downloaded.
        assertTrue(DownloadCacheManager.isDownloaded(second));
        assertEquals(StoragePaths.getDownloadDir() + "1_yzj_a.pdf", DownloadCacheManager.getDownloadPath(second));
        assertFalse(DownloadCacheManager.isDownloaded(new KdFileInfo("f3", "a.pdf", "pdf", 3, null)));
    }

    @Test
    public void listingDropsTheRecordsOfFilesThatAreGone() throws Exception {
        downloaded("f1", "a.pdf", "a.pdf", 1);
        downloaded("f2", "b.pdf", "b.pdf", 2);
        // Deleting a.pdf from disk makes the listing leave out its record and the lookup by that
        // name return null.
        new File(StoragePaths.getDownloadDir() + "a.pdf").delete();
        List<YzjStorageData> files = DownloadCacheManager.getDownloadedFiles();
        assertEquals(1, files.size());
        assertEquals("b.pdf", files.get(0).displayName);
        assertEquals(null, DownloadCacheManager.findStorageData("a.pdf"));
    }
}
