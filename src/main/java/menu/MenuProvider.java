package menu;

import com.galvonex.module.MessageModule;
import com.galvonex.module.WorkbenchModule;

/**
 * What a home-menu entry is built from; the Application hands each one its modules at start.
 */
public interface MenuProvider {

    void setMessageModule(MessageModule messageModule);

    void setWorkbenchModule(WorkbenchModule workbenchModule);
}
