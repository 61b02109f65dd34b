/*
 * Drives DebugSqliteActivity through its SQL box and execute button. It runs an insert, a select
 * whose rows appear in the result view, a statement on a missing table whose error shows as a
 * toast, and a final delete that removes the inserted row.
 */
package com.galvonex.ui.activity;

import android.widget.EditText;
import android.widget.TextView;

import com.ten.cyzj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DebugSqliteActivityTest {

    /**
     * A statement runs on the chosen database, a query shows its rows, and SQL that the database
     * refuses shows its message.
     */
    @Test
    public void statementsRunAndQueriesShowTheirRows() {
        DebugSqliteActivity console = Robolectric.buildActivity(DebugSqliteActivity.class).setup().get();
        EditText sql = console.findViewById(R.id.et_sql);
        TextView result = console.findViewById(R.id.tv_result);

        // The insert uses whichever database the screen has selected by default, which must
        // contain a Draft table.
        sql.setText("INSERT INTO Draft (groupId, text) VALUES ('g-debug', 'half a sentence')");
        console.findViewById(R.id.btn_execute_sql).performClick();
        sql.setText("select text from Draft where groupId = 'g-debug'");
        console.findViewById(R.id.btn_execute_sql).performClick();
        // Result rows are shown as column=value text; the message argument prints the actual
        // output if the check fails.
        assertTrue(result.getText().toString(), result.getText().toString().contains("text=half a sentence"));

        sql.setText("DELETE FROM NoSuchTable");
        console.findViewById(R.id.btn_execute_sql).performClick();
        // A rejected statement does not throw out of the click; its message, naming the table,
        // goes to a toast.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("NoSuchTable"));
        // Removes the inserted row so later tests that read Draft do not see it; nothing is
        // asserted here.
        sql.setText("DELETE FROM Draft where groupId = 'g-debug'");
        console.findViewById(R.id.btn_execute_sql).performClick();
    }
}
