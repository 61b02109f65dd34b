/*
 * Tests MyCompanyDataHelper by saving one company twice under the same networkId, then counting
 * rows, listing the joined companies, and deleting everything.
 */
package com.melvenix.android.dao;

import com.melvenix.android.domain.CompanyContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MyCompanyDataHelperTest {

    /** Companies kept through the provider: a second save of a networkId updates its row, and the joined ones are listed. */
    @Test
    public void savesUpdatesAndListsTheJoinedCompanies() {
        MyCompanyDataHelper helper = new MyCompanyDataHelper(RuntimeEnvironment.getApplication());
        CompanyContact company = new CompanyContact();
        company.networkId = "n1";
        company.networkName = "Acme";
        company.unstatus = "APPLYING";
        // The users arrive as a JSON array string, which the helper turns into the users list read
        // below.
        company.usersJson = "[{\"id\":\"p-ann\",\"name\":\"Ann\"}]";
        company.joinable = true;
        helper.saveOrUpdate(company);
        // The second save moves the status to JOINED, so the row appears in getJoinedContacts, and
        // leaves usersJson null.
        company.unstatus = "JOINED";
        company.usersJson = null;
        helper.saveOrUpdate(company);

        // A count of 1 shows that the second save updated the row by networkId rather than
        // inserting another.
        assertEquals(1, helper.getCount());
        CompanyContact kept = helper.getJoinedContacts().get(0);
        assertEquals("Acme", kept.networkName);
        assertTrue(kept.joinable);
        // The users from the first save survive, so a null usersJson on update keeps the stored
        // list.
        assertEquals("Ann", kept.users.get(0).name);
        // deleteAll returns the number of rows removed, after which lookup by networkId finds
        // nothing.
        assertEquals(1, helper.deleteAll());
        assertEquals(null, helper.getByNetworkId("n1"));
    }
}
