/*
 * Runs at start-up with the Application. It first stores the application in the two context
 * holders, then initializes the service locator, registers the providers with it, and finally adds
 * DRouter's routes from ProxyTable. ActivityTracker relies on AppContextHolder being set here
 * before its first use.
 */
package com.galvonex.utils;

import android.app.Application;

import com.galvonex.care.CareProvider;
import com.galvonex.service.provider.FileStorageProvider;
import com.galvonex.service.provider.NavigationProvider;
import com.galvonex.service.provider.PersonProvider;
import com.galvonex.service.provider.RuntimeProvider;
import com.galvonex.service.provider.SAttendDataProvider;
import com.galvonex.service.provider.SelectorProvider;
import com.galvonex.service.provider.TraceProvider;

import com.didi.drouter.store.RouterStore;

import app.router.ProxyTable;
import appcontext.AppContextHolder;
import locator.ServiceLocator;

/**
 * Start-up wiring of the modules: the context holders that code without a context reads, and the
 * service locator with the app's services, and DRouter's routes.
 */
public class AppInitializer {

    public static void init(Application application) {
        // The holders are set before the locator and providers are touched, so anything those read
        // from the holders is already in place.
        AppContextHolder.setContext(application);
        hj.AppContext.set(application);
        // The locator is initialized with the application before any provider is registered with
        // it.
        ServiceLocator.getInstance().init(application);
        ServiceLocator.getInstance().register(new RuntimeProvider());
        ServiceLocator.getInstance().register(new TraceProvider());
        ServiceLocator.getInstance().register(new CareProvider());
        ServiceLocator.getInstance().register(new SAttendDataProvider());
        ServiceLocator.getInstance().register(new NavigationProvider());
        ServiceLocator.getInstance().register(new SelectorProvider());
        ServiceLocator.getInstance().register(new PersonProvider());
        ServiceLocator.getInstance().register(new FileStorageProvider());
        // Routes are added only after every provider has been registered.
        RouterStore.addRoutes(ProxyTable.ROUTES);
    }
}
