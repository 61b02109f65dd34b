package nativemodule;

import com.galvonex.module.MessageModule;
import com.galvonex.module.WorkbenchModule;

import menu.MenuProvider;

/**
 * The app's native (not web) home-menu provider; it holds the modules that the entries show.
 */
public class NativeModule implements MenuProvider {

    private MessageModule messageModule;
    private WorkbenchModule workbenchModule;

    @Override
    public void setMessageModule(MessageModule messageModule) {
        this.messageModule = messageModule;
    }

    @Override
    public void setWorkbenchModule(WorkbenchModule workbenchModule) {
        this.workbenchModule = workbenchModule;
    }

}
