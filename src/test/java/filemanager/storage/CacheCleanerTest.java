/*
 * Robolectric test that puts files in the cache folder, in a folder under the storage root and in
 * the download folder, back-dates them, runs CacheCleaner.clearAllCaches, and checks which
 * survive.
 */
package filemanager.storage;

import com.galvonex.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Clearing the caches empties the cache folders and sweeps files older than 90 days, but not downloads. */
@RunWith(RobolectricTestRunner.class)
public class CacheCleanerTest {

    private static File file(String dir, String name, long age) throws Exception {
        File file = new File(dir, name);
        file.getParentFile().mkdirs();
        file.createNewFile();
        // Back-dates the file by age milliseconds, so an age of 0 leaves it current.
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Test
    public void clearsCachesAndSweepsOnlyOldFilesOutsideDownloads() throws Exception {
        // The 24L keeps the products long: 91 days is 7,862,400,000 ms, beyond the int range.
        long day = 24L * 3600 * 1000;
        File cached = file(StoragePaths.getCacheDir(), "c.tmp", 0);
        File old = file(StoragePaths.getRootPath() + "/notes", "old.txt", 91 * day);
        // 89 and 91 days sit on either side of the 90-day sweep age, and the download is old
        // enough yet must stay.
        File recent = file(StoragePaths.getRootPath() + "/notes", "new.txt", 89 * day);
        File download = file(StoragePaths.getDownloadDir(), "kept.pdf", 91 * day);

        assertTrue(CacheCleaner.clearAllCaches());

        assertFalse(cached.exists());
        assertFalse(old.exists());
        assertTrue(recent.exists());
        assertTrue(download.exists());
    }
}
