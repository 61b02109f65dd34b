/*
 * Looks up services in the shared ServiceLocator by string name, some by a literal and some by the
 * NAME constant of the interface, and checks the type of each result. No setup is done, so the
 * entries must already be registered when the application starts.
 */
package app.router;

import com.galvonex.android.service.IRuntimeService;
import com.galvonex.android.service.ITraceEventService;
import com.galvonex.care.service.ICareService;
import com.galvonex.service.ISelectorService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import locator.ServiceLocator;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The providers registered at start answer under their names, and the front doors reach them. */
@RunWith(RobolectricTestRunner.class)
public class NamedServicesTest {

    @Test
    public void providersAnswerUnderTheirNames() {
        ServiceLocator locator = ServiceLocator.getInstance();
        assertTrue(locator.getService("runtime") instanceof IRuntimeService);
        assertTrue(locator.getService("TraceEvent") instanceof ITraceEventService);
        assertTrue(locator.getService(ISelectorService.NAME) instanceof ISelectorService);
        // assertSame, not instanceof: the locator's entry must be the very object that the
        // interface's companion getInstance returns, not merely another instance of it.
        assertSame(locator.getService(ICareService.NAME), ICareService.Companion.getInstance());
    }
}
