/*
 * Lets a user type raw SQL and run it against one of three databases chosen by a radio group, and
 * offers a dialog of preset deletions from the MsgCacheItem and MsgSlice tables. onCreate binds
 * the three views that onClickExecuteSql reads, so it must run before either click handler. A
 * query writes its cursor dump into the result view. Other statements run with no output, and any
 * failure only shows as a toast.
 */
package com.galvonex.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.melvenix.android.base.BaseFragmentActivity;
import com.melvenix.android.dao.MelvenixDbManager;
import com.ten.cyzj.R;
import com.tencent.wcdb.Cursor;
import com.tencent.wcdb.DatabaseUtils;
import com.tencent.wcdb.SQLException;
import com.tencent.wcdb.database.SQLiteDatabase;

import ib.XtDbManager;

import rk.ParamOperationBase;
import rk.Operation;

public class DebugSqliteActivity extends BaseFragmentActivity {
    /**
     * Bound in onCreate; onClickExecuteSql reads the checked mode, the typed SQL and writes into
     * the result view through these three fields.
     */
    RadioGroup modeGroup;
    EditText sqlInput;
    TextView resultView;

    public void onClickExecuteSql(View view) {
        SQLiteDatabase writableDatabase = null;
        // With no button checked, getCheckedRadioButtonId returns -1, no case matches and the
        // database stays null, so the toast below fires and nothing runs.
        switch (modeGroup.getCheckedRadioButtonId()) {
            case R.id.rb_xt:
                writableDatabase = XtDbManager.getDatabase();
                break;
            case R.id.rb_yzj:
                writableDatabase = Operation.getInstance().getDatabase();
                break;
            case R.id.rb_melvenix:
                writableDatabase = MelvenixDbManager.getInstance().getWritableDatabase();
                break;
        }

        if (writableDatabase == null) {
            Toast.makeText(this, "获取db失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // The text is used exactly as typed. Only a text starting with exactly select, SELECT or
        // Select takes the query branch, so leading spaces or a form like sElect go to execSQL
        // instead.
        String sql = sqlInput.getText().toString();
        // Queries are dumped into the result view, everything else is executed directly
        if (sql.startsWith("select")
                || sql.startsWith("SELECT")
                || sql.startsWith("Select")) {
            try {
                // No bind arguments are passed. The inner finally closes the cursor even when
                // dumping throws, and the outer catch then turns that error into a toast.
                Cursor cursor = writableDatabase.rawQuery(sql, null);
                try {
                    // Every row of the result is rendered into one string, so the TextView shows
                    // the whole result set at once.
                    String s = DatabaseUtils.dumpCursorToString(cursor);
                    resultView.setText(s);
                } finally {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                writableDatabase.execSQL(sql);
            } catch (SQLException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }

    }

    /**
     * The item index picks the database. 0 uses XtDbManager, 1 uses ParamOperationBase, and 2 asks
     * for a group id and uses the database MelvenixDbManager returns for it.
     */
    public void onClickOther(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(new String[]{"清空当前personId的全部内部消息数据", "清空全部外部消息数据", "清空某个group的消息数据"}, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    // The two deletes have no WHERE clause and are not in a transaction, so if the
                    // second one throws, MsgCacheItem is already empty.
                    XtDbManager.getDatabase().execSQL("DELETE FROM MsgCacheItem");
                    XtDbManager.getDatabase().execSQL("DELETE FROM MsgSlice");
                    Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                } else if (which == 1) {
                    ParamOperationBase.getDatabase().execSQL("DELETE FROM MsgCacheItem");
                    ParamOperationBase.getDatabase().execSQL("DELETE FROM MsgSlice");
                    Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();
                } else if (which == 2) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(DebugSqliteActivity.this);
                    // The only input of the nested dialog; its text is read when OK is pressed,
                    // not when the dialog opens.
                    final EditText editText = new EditText(DebugSqliteActivity.this);
                    builder1.setView(editText);
                    builder1.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String groupId = editText.getText().toString();
                            // An empty id is rejected before any database is fetched, so
                            // getDatabase is never called with an empty string here.
                            if(TextUtils.isEmpty(groupId)){
                                Toast.makeText(DebugSqliteActivity.this, "groupId empty", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            // groupId both selects the database and is a bound argument, so its
                            // value is never spliced into the SQL text.
                            MelvenixDbManager.getDatabase(groupId, true).
                                    execSQL("delete from MsgCacheItem where groupId = ?", new String[]{groupId});
                            MelvenixDbManager.getDatabase(groupId, true).
                                    execSQL("delete from MsgSlice where groupId = ?", new String[]{groupId});
                            Toast.makeText(DebugSqliteActivity.this, "done", Toast.LENGTH_SHORT).show();

                        }
                    });
                    builder1.show();
                }
            }
        });
        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_sqlite);
        // The three lookups must succeed before any click handler runs, since the handlers use
        // these fields without null checks.
        modeGroup = (RadioGroup) findViewById(R.id.rg);
        sqlInput = (EditText) findViewById(R.id.et_sql);
        resultView = (TextView) findViewById(R.id.tv_result);
    }

}
