/*
 * Room DAO for the offline_photo_records table, keyed in every write by clockId. The constructor
 * builds its adapters once. Each adapter holds an SQL statement and binds entity fields to its
 * positional parameters. Each insert, update and delete call runs inside its own transaction. The
 * list fields photoIds and localPathList are stored as single strings through ListConverter when
 * written and turned back into lists by getAll.
 */
package app.offline;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.galvonex.room.cloudATT.SAOfflinePhotoEntity;

import java.util.ArrayList;
import java.util.List;

import converter.ListConverter;

public final class OfflinePhotoDaoImpl implements OfflinePhotoDao {
    /**
     * The database shared by every adapter, query and transaction in this class.
     */
    private final RoomDatabase database;

    private final EntityInsertionAdapter<SAOfflinePhotoEntity> insertAdapter;

    private final EntityDeletionOrUpdateAdapter<SAOfflinePhotoEntity> deleteAdapter;

    private final EntityDeletionOrUpdateAdapter<SAOfflinePhotoEntity> updateAdapter;

    private final SharedSQLiteStatement clearStatement;

    /**
     * One converter instance serves both binding and reading; a null string from listToString is
     * stored as SQL NULL.
     */
    private final ListConverter converter = new ListConverter();

    public OfflinePhotoDaoImpl(RoomDatabase database) {
        this.database = database;
        // OR REPLACE means a constraint conflict removes the existing row and inserts this one,
        // instead of failing the insert.
        this.insertAdapter = new EntityInsertionAdapter<SAOfflinePhotoEntity>(database) {
            @Override
            public String createQuery() {
                // The 13 columns match placeholders 1 to 13, in the same order as the bind indexes
                // below.
                return "INSERT OR REPLACE INTO `offline_photo_records` (`clockId`,`groupId`,`groupVersion`,`actionType`,`clockInTime`,`photoIds`,`localPathList`,`signSource`,`remark`,`rawOffset`,`token`,`uploadStatus`,`uploadMsg`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SAOfflinePhotoEntity value) {
                // Each reference field gets a null branch, so bindString only ever receives
                // non-null values.
                if (value.getClockId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getClockId());
                }
                if (value.getGroupId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGroupId());
                }
                // Primitive getters are always bound with bindLong, with no null branch; int
                // values widen to long.
                statement.bindLong(3, value.getGroupVersion());
                if (value.getActionType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getActionType());
                }
                statement.bindLong(5, value.getClockInTime());
                // The photo id list is flattened to one string; a null result is bound as NULL.
                final String _tmp = converter.listToString(value.getPhotoIds());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp);
                }
                final String _tmp_1 = converter.listToString(value.getLocalPathList());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                if (value.getSignSource() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSignSource());
                }
                if (value.getRemark() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getRemark());
                }
                statement.bindLong(10, value.getRawOffset());
                if (value.getToken() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getToken());
                }
                statement.bindLong(12, value.getUploadStatus());
                if (value.getUploadMsg() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getUploadMsg());
                }
            }
        };
        // Matches on clockId alone and ignores every other field. A null clockId binds NULL, and
        // SQL's `clockId = NULL` matches no row, so nothing is deleted.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<SAOfflinePhotoEntity>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `offline_photo_records` WHERE `clockId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SAOfflinePhotoEntity value) {
                if (value.getClockId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getClockId());
                }
            }
        };
        // Rewrites all 13 columns of the row whose clockId equals parameter 14; OR REPLACE removes
        // any other row the new values would conflict with.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<SAOfflinePhotoEntity>(database) {
            @Override
            public String createQuery() {
                return "UPDATE OR REPLACE `offline_photo_records` SET `clockId` = ?,`groupId` = ?,`groupVersion` = ?,`actionType` = ?,`clockInTime` = ?,`photoIds` = ?,`localPathList` = ?,`signSource` = ?,`remark` = ?,`rawOffset` = ?,`token` = ?,`uploadStatus` = ?,`uploadMsg` = ? WHERE `clockId` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, SAOfflinePhotoEntity value) {
                if (value.getClockId() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, value.getClockId());
                }
                if (value.getGroupId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, value.getGroupId());
                }
                statement.bindLong(3, value.getGroupVersion());
                if (value.getActionType() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, value.getActionType());
                }
                statement.bindLong(5, value.getClockInTime());
                final String _tmp = converter.listToString(value.getPhotoIds());
                if (_tmp == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, _tmp);
                }
                final String _tmp_1 = converter.listToString(value.getLocalPathList());
                if (_tmp_1 == null) {
                    statement.bindNull(7);
                } else {
                    statement.bindString(7, _tmp_1);
                }
                if (value.getSignSource() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, value.getSignSource());
                }
                if (value.getRemark() == null) {
                    statement.bindNull(9);
                } else {
                    statement.bindString(9, value.getRemark());
                }
                statement.bindLong(10, value.getRawOffset());
                if (value.getToken() == null) {
                    statement.bindNull(11);
                } else {
                    statement.bindString(11, value.getToken());
                }
                statement.bindLong(12, value.getUploadStatus());
                if (value.getUploadMsg() == null) {
                    statement.bindNull(13);
                } else {
                    statement.bindString(13, value.getUploadMsg());
                }
                // Parameter 14 is the WHERE key and comes from the same getter as parameter 1. An
                // update therefore cannot move a record to a different clockId; a changed clockId
                // simply matches a different row, or none.
                if (value.getClockId() == null) {
                    statement.bindNull(14);
                } else {
                    statement.bindString(14, value.getClockId());
                }
            }
        };
        this.clearStatement = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                String _query = "DELETE FROM offline_photo_records";
                return _query;
            }
        };
    }

    @Override
    public void insert(SAOfflinePhotoEntity record) {
        // Room's check that this blocking call is not made inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            insertAdapter.insert(record);
            // If the insert throws, this line is skipped and endTransaction rolls the write back.
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void delete(SAOfflinePhotoEntity record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            // handle returns the number of rows affected, and that count is discarded here.
            deleteAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void update(SAOfflinePhotoEntity record) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            updateAdapter.handle(record);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public List<SAOfflinePhotoEntity> getAll() {
        // Oldest clock-in first; the query has no bind arguments, hence the 0 below.
        final String _sql = "SELECT * FROM offline_photo_records order by clockInTime asc";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null passes no cancellation
        // signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column positions are looked up once by name, and getColumnIndexOrThrow throws if the
            // table lacks a column.
            final int _cursorIndexOfClockId = CursorUtil.getColumnIndexOrThrow(_cursor, "clockId");
            final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "groupId");
            final int _cursorIndexOfGroupVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "groupVersion");
            final int _cursorIndexOfActionType = CursorUtil.getColumnIndexOrThrow(_cursor, "actionType");
            final int _cursorIndexOfClockInTime = CursorUtil.getColumnIndexOrThrow(_cursor, "clockInTime");
            final int _cursorIndexOfPhotoIds = CursorUtil.getColumnIndexOrThrow(_cursor, "photoIds");
            final int _cursorIndexOfLocalPathList = CursorUtil.getColumnIndexOrThrow(_cursor, "localPathList");
            final int _cursorIndexOfSignSource = CursorUtil.getColumnIndexOrThrow(_cursor, "signSource");
            final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
            final int _cursorIndexOfRawOffset = CursorUtil.getColumnIndexOrThrow(_cursor, "rawOffset");
            final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
            final int _cursorIndexOfUploadStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadStatus");
            final int _cursorIndexOfUploadMsg = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadMsg");
            // Pre-sized to the row count so the list does not grow while rows are added.
            final List<SAOfflinePhotoEntity> _result = new ArrayList<SAOfflinePhotoEntity>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final SAOfflinePhotoEntity _item;
                _item = new SAOfflinePhotoEntity();
                final String _tmpClockId = _cursor.getString(_cursorIndexOfClockId);
                _item.setClockId(_tmpClockId);
                final String _tmpGroupId = _cursor.getString(_cursorIndexOfGroupId);
                _item.setGroupId(_tmpGroupId);
                final int _tmpGroupVersion = _cursor.getInt(_cursorIndexOfGroupVersion);
                _item.setGroupVersion(_tmpGroupVersion);
                final String _tmpActionType = _cursor.getString(_cursorIndexOfActionType);
                _item.setActionType(_tmpActionType);
                final long _tmpClockInTime = _cursor.getLong(_cursorIndexOfClockInTime);
                _item.setClockInTime(_tmpClockInTime);
                final String _tmp = _cursor.getString(_cursorIndexOfPhotoIds);
                // stringToList is the reverse of listToString used when binding, so the stored
                // string becomes a list again.
                _item.setPhotoIds(converter.stringToList(_tmp));
                final String _tmp_1 = _cursor.getString(_cursorIndexOfLocalPathList);
                _item.setLocalPathList(converter.stringToList(_tmp_1));
                final String _tmpSignSource = _cursor.getString(_cursorIndexOfSignSource);
                _item.setSignSource(_tmpSignSource);
                final String _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
                _item.setRemark(_tmpRemark);
                final int _tmpRawOffset = _cursor.getInt(_cursorIndexOfRawOffset);
                _item.setRawOffset(_tmpRawOffset);
                final String _tmpToken = _cursor.getString(_cursorIndexOfToken);
                _item.setToken(_tmpToken);
                final int _tmpUploadStatus = _cursor.getInt(_cursorIndexOfUploadStatus);
                _item.setUploadStatus(_tmpUploadStatus);
                final String _tmpUploadMsg = _cursor.getString(_cursorIndexOfUploadMsg);
                _item.setUploadMsg(_tmpUploadMsg);
                _result.add(_item);
            }
            // An empty table yields an empty list, never null.
            return _result;
        } finally {
            // Runs even when mapping throws, closing the cursor and returning the query object to
            // Room's pool.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteAll(List<SAOfflinePhotoEntity> records) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            deleteAdapter.handleMultiple(records);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
