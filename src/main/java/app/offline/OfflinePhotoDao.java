package app.offline;

import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import java.util.List;

/**
 * The photo clock-ins taken offline (table offline_photo_records, one row per clock id), oldest
 * first.
 */
public interface OfflinePhotoDao {

    void insert(SAOfflinePhotoEntity record);

    void delete(SAOfflinePhotoEntity record);

    void update(SAOfflinePhotoEntity record);

    List<SAOfflinePhotoEntity> getAll();

    void deleteAll(List<SAOfflinePhotoEntity> records);
}
