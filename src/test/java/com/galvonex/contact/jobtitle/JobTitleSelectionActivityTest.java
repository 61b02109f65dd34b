/*
 * Loads one job title held by two people into the in-app server, opens the picker, and walks it
 * from the title row to its holders and back to the caller. The selection shows in the
 * selected-count label and ends up in PersonSelectCache, which the confirm step fills. tearDown
 * empties the server's jobs and persons and that cache, so the next test starts without them.
 * Every wait idles the main looper inside the poll, because the list and the count update through
 * posted work.
 */
package com.galvonex.contact.jobtitle;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dornemex.eas.eclite.model.PersonDetail;
import com.ten.cyzj.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import appserver.AppServer;
import appserver.TestUsers;
import cb.PersonSelectCache;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The job-title picker over the server replacement's job titles and their holders. */
@RunWith(RobolectricTestRunner.class)
public class JobTitleSelectionActivityTest {

    @After
    public void tearDown() {
        AppServer.get().contacts.jobs.clear();
        AppServer.get().contacts.persons.clear();
        PersonSelectCache.getInstance().clear();
    }

    /**
     * RecyclerView binds rows only during layout. The list is therefore measured and laid out at
     * 480 by 2000 pixels before the layout manager is asked for the row; otherwise it would have
     * no child at that position to return.
     */
    private static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * A job title's check selects all who hold it; opening it lists them checked, a tap unchecks
     * one, and confirming hands back the rest.
     */
    @Test
    public void picksPeopleByTheirJobTitle() throws Exception {
        TestUsers.signInApp("ann");
        AppServer.get().load(new JSONObject()
                .put("persons", new JSONArray()
                        .put(new JSONObject().put("id", "p-bob").put("name", "Bob Wu").put("jobIds", new JSONArray().put("j1")))
                        .put(new JSONObject().put("id", "p-cy").put("name", "Cy Ho").put("jobIds", new JSONArray().put("j1"))))
                .put("jobs", new JSONObject().put("j1", new JSONObject().put("jobName", "Account manager"))));
        JobTitleSelectionActivity screen = Robolectric.buildActivity(JobTitleSelectionActivity.class, new Intent()).setup().get();
        RecyclerView list = screen.findViewById(R.id.jobtitle_list);
        TestUsers.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getItemCount() == 1;
        });
        assertEquals("Account manager", ((TextView) row(list, 0).findViewById(R.id.item_struct_name)).getText().toString());
        TextView count = screen.findViewById(R.id.contact_selected_count);

        // Checking the title's box selects both holders of j1, so the count must read the
        // two-person text.
        row(list, 0).findViewById(R.id.item_struct_check).performClick();
        TestUsers.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return count.getText().toString().equals(screen.getString(R.string.contact_selected_count, 2));
        });

        // Opening the title swaps the list to its two holders. The wait also requires a
        // person-info view in row 0, so that the tap below lands on a person row and not on the
        // title.
        row(list, 0).performClick();
        TestUsers.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return list.getAdapter().getItemCount() == 2 && row(list, 0).findViewById(R.id.item_struct_person_info) != null;
        });
        // Tapping whichever holder sits first unchecks that person, dropping the count from 2 to
        // 1.
        row(list, 0).performClick();
        assertEquals(screen.getString(R.string.contact_selected_count, 1), count.getText().toString());

        // Confirm sets RESULT_OK and leaves exactly the one remaining person in PersonSelectCache.
        screen.findViewById(R.id.contact_selected_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<PersonDetail> picked = PersonSelectCache.getInstance().getPersons();
        assertEquals(1, picked.size());
    }
}
