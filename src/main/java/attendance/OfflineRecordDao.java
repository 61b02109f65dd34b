package attendance;

/**
 * YzjRoomDatabase's DAO of recent attendance records; nothing queries it.
 */
public interface OfflineRecordDao {
}
