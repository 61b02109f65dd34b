package com.melvenix.android.dao;

import android.database.Cursor;

import com.dornemex.eas.eclite.model.PersonDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class MelvenixProviderTest {

    /** The provider the manifest declares reads the people that PersonDao keeps. */
    @Test
    public void readsTheKeptPeopleByPath() {
        PersonDetail person = new PersonDetail();
        person.id = "p-dan";
        PersonDao.getInstance().savePersons(Collections.singletonList(person), false);

        // The "id=?" selection binds the saved id as an argument. Try-with-resources closes the
        // cursor.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
                .query(MelvenixProvider.outPersonUri, new String[]{"id"}, "id=?", new String[]{"p-dan"}, null)) {
            assertEquals(1, cursor.getCount());
        }
        // A "vnd.android.cursor.dir" type marks the URI as naming a set of rows.
        assertEquals("vnd.android.cursor.dir/vnd.melvenix.Out_Person",
                RuntimeEnvironment.getApplication().getContentResolver().getType(MelvenixProvider.outPersonUri));
    }

    /** A path that is registered but names no table is refused. */
    @Test
    public void refusesAPathWithoutTable() {
        // The IllegalArgumentException reaches the test through the resolver call.
        assertThrows(IllegalArgumentException.class, () -> RuntimeEnvironment.getApplication().getContentResolver()
                .query(MelvenixProvider.todoUri, null, null, null, null));
    }
}
