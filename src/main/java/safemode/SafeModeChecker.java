package safemode;

import com.dornemex.eas.eclite.ui.EContactApplication;
import com.galvonex.module.ModuleLoader;
import com.galvonex.sandbox.auth.ISandbox;

/**
 * The app is in its safe state when it runs inside the enterprise sandbox (a sandbox module is
 * installed).
 */
public class SafeModeChecker {

    public static boolean isEnabled() {
        return ModuleLoader.load(ISandbox.class, EContactApplication.class.getClassLoader()) != null;
    }
}
