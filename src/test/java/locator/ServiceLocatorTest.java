/*
 * Checks ServiceLocator's service cache: after init, a registered provider's newService runs once
 * for its name, and later lookups get the same object.
 */
package locator;

import android.content.Context;

import com.galvonex.android.service.base.IYzjProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class ServiceLocatorTest {

    /** A registered provider makes its service once; an unknown name gives null. */
    @Test
    public void serviceMadeOnceByItsProvider() {
        ServiceLocator locator = ServiceLocator.getInstance();
        // init gets the application before register or getService; the provider receives a Context
        // when it makes its service.
        locator.init(RuntimeEnvironment.getApplication());
        // A counter in an array so the anonymous provider can count how many times it is asked to
        // make the service.
        int[] made = {0};
        locator.register(new IYzjProvider<StringBuilder>() {
            @Override
            public String getServiceName() {
                return "test";
            }

            @Override
            public void applyOptions(Context context) {
            }

            @Override
            public StringBuilder newService(Context context) {
                made[0]++;
                return new StringBuilder();
            }
        });
        // Two lookups by the same name return the same object. Together with made[0] == 1, this
        // shows the first lookup makes and keeps the service and the second only reads it back.
        assertSame(locator.<Object>getService("test"), locator.getService("test"));
        assertEquals(1, made[0]);
        // A name with no registered provider gives null instead of throwing.
        assertNull(locator.getService("none"));
    }
}
