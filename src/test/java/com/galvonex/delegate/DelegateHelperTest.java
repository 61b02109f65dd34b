package com.galvonex.delegate;

import com.dornemex.xuntong.lightapp.runtime.sa.operation.data.CloudWorkUpdateEvent;
import com.squareup.otto.Subscribe;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.prefs.StoreProvider;
import common.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The delegates reach the @Service implementations in the app's proxy table. */
@RunWith(RobolectricTestRunner.class)
public class DelegateHelperTest {

    private final List<JSONObject> cloudWork = new ArrayList<>();

    @Subscribe
    public void onCloudWork(CloudWorkUpdateEvent event) {
        cloudWork.add(event.jsonObject);
    }

    @Test
    public void featureValuesFromTheFeatureProvider() {
        assertEquals(1, DelegateHelper.INSTANCE.getFeatureValue("thirdPortal"));
        assertNull(DelegateHelper.INSTANCE.getFeatureValue("other"));
        assertFalse(DelegateHelper.INSTANCE.isUsingMedia());
    }

    /** A cloud-work command goes to the portal once; a repeat of it is dropped. */
    @Test
    public void cloudWorkCommandReachesPortalOnce() throws Exception {
        StoreProvider.personStore().putLong("portalCloudWorkCmdUpdateTime", 100);
        EventBus.getInstance().register(this);
        try {
            assertFalse(DelegateHelper.INSTANCE.parseExtCmd("other", 200, new JSONObject()));
            assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", 200, new JSONObject("{\"cardName\":\"A\",\"cardid\":7}")));
            assertTrue(DelegateHelper.INSTANCE.parseExtCmd("cloudwork", 200, new JSONObject("{\"cardName\":\"A\",\"cardid\":7}")));
            assertEquals(1, cloudWork.size());
            assertEquals("A", cloudWork.get(0).getString("name"));
            assertEquals(7, cloudWork.get(0).getInt("id"));
        } finally {
            EventBus.getInstance().unregister(this);
        }
    }
}
