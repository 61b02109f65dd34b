/*
 * Writes offline photo clock-in records through AttendConfigStore, then opens the same Room
 * database file separately to check what was persisted. Finally it removes a record using the
 * store's own reads.
 */
package xg;

import androidx.room.Room;

import com.galvonex.attendance.data.SAOfflinePhotoData;
import com.galvonex.room.base.YzjRoomDatabase;
import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The photo clock-ins taken offline are kept in YzjRoomDatabase's table, one per clock id, oldest first. */
@RunWith(RobolectricTestRunner.class)
public class AttendConfigStoreTest {

    private static SAOfflinePhotoEntity record(String clockId, long time) {
        SAOfflinePhotoEntity record = new SAOfflinePhotoEntity();
        record.setClockId(clockId);
        record.setClockInTime(time);
        record.setLocalPathList(new ArrayList<>(Arrays.asList("/a.jpg", "/b.jpg")));
        return record;
    }

    @Test
    public void offlinePhotosPersistReplaceAndRemove() {
        // Late is saved before early, so the oldest-first order seen later comes from clock-in
        // time, not from insertion order.
        AttendConfigStore.saveOfflinePhotoRecord(record("late", 2000));
        AttendConfigStore.saveOfflinePhotoRecord(record("early", 1000));
        SAOfflinePhotoEntity failed = record("late", 2000);
        failed.setUploadStatus(4);
        // Marking the same clock id failed with status 4 updates the late record in place, which
        // is why the table still holds two rows.
        AttendConfigStore.markFailed(new SAOfflinePhotoData(failed));

        // A second database on the same file name proves the rows were written to disk, and
        // main-thread queries are allowed because the test runs its reads on the calling thread.
        YzjRoomDatabase reopened = Room.databaseBuilder(RuntimeEnvironment.getApplication(), YzjRoomDatabase.class,
                "yzj_room.db").allowMainThreadQueries().build();
        List<SAOfflinePhotoEntity> kept = reopened.getOfflinePhotoDao().getAll();
        reopened.close();
        assertEquals(2, kept.size());
        assertEquals("early", kept.get(0).getClockId());
        assertEquals(Arrays.asList("/a.jpg", "/b.jpg"), kept.get(0).getLocalPathList());
        assertEquals(4, kept.get(1).getUploadStatus());

        // getOfflinePhotos lists early first, so removing its first entry leaves only late.
        AttendConfigStore.removeOfflinePhoto(AttendConfigStore.getOfflinePhotos().get(0));
        assertEquals("late", AttendConfigStore.getOfflinePhotoRecords().get(0).getClockId());
        assertEquals(1, AttendConfigStore.getOfflinePhotos().size());
    }
}
