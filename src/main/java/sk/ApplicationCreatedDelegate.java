package sk;

import android.app.Application;

/**
 * Told when the Application has been created, and whether in the main process.
 */
public interface ApplicationCreatedDelegate {

    void parseApplicationCreated(Application application, boolean isXT);
}
