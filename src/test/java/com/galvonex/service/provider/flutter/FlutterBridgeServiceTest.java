/*
 * Checks the IFlutterBridgeService implementation found through ServiceLocator. A download record
 * is saved with DownloadCacheManager and an empty file is created under the record's displayName
 * in the download directory. Then fetchFiles called with the record's fileName must return a map
 * with that displayName and source. image must return bytes for a known drawable name and null for
 * an unknown one.
 */
package com.galvonex.service.provider.flutter;

import com.galvonex.filemanager.bean.YzjStorageData;
import com.galvonex.service.IFlutterBridgeService;
import com.galvonex.utils.StoragePaths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;
import java.util.Map;

import filemanager.storage.DownloadCacheManager;
import locator.ServiceLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The Flutter bridge service, found by its interface in the app's table: downloaded files by name, drawables by name. */
@RunWith(RobolectricTestRunner.class)
public class FlutterBridgeServiceTest {

    @Test
    public void answersTheDownloadsOfANameAndTheDrawablesByName() throws Exception {
        YzjStorageData data = new YzjStorageData();
        data.fileKey = "k1";
        data.fileName = "plan.pdf";
        data.displayName = "1_yzj_plan.pdf";
        data.source = YzjStorageData.generateFileIdSource("f1");
        DownloadCacheManager.saveStorageData(data);
        // The file on disk is named by displayName, while the lookup below goes by fileName, so
        // the test links the two names through the saved record.
        new File(StoragePaths.getDownloadDir() + data.displayName).createNewFile();

        List<IFlutterBridgeService> services = ServiceLocator.finder.getServices(IFlutterBridgeService.class);
        // Exactly one implementation of the interface must be registered.
        assertEquals(1, services.size());
        List<Map<String, String>> files = services.get(0).fetchFiles("plan.pdf");
        assertEquals("1_yzj_plan.pdf", files.get(0).get("displayName"));
        assertEquals(data.source, files.get(0).get("source"));
        // A name containing a slash still resolves to non-empty bytes, while an unknown name
        // yields null rather than an error.
        assertTrue(services.get(0).image("app_icon/extra").length > 0);
        assertNull(services.get(0).image("no_such_picture"));
    }
}
