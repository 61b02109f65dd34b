package routes;

import android.app.Activity;

import com.galvonex.checkin.homepage.DailyAttendHomePageActivity;
import com.galvonex.contact.personselected.GroupPersonSelectActivity;
import com.galvonex.contact.xtuserinfo.XTUserInfoFragmentNewActivity;
import com.galvonex.filemanager.ui.activity.FileExplorerUI;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Router2 routes: each route URI (without its query) and the screen that it opens. A
 * screen's route is added here when the screen is in the build.
 */
public class RouterModule {

    private final Map<String, Class<? extends Activity>> routes = new HashMap<>();

    public RouterModule() {
        // the workbench's check-in app: cloudhub://localFunction?name=signin&type=home
        routes.put("cloudhub://localFunction", DailyAttendHomePageActivity.class);
        // the file picker (FileSelector.selectFiles): it answers the waiting request with the picked files
        routes.put("cloudhub://storage/select", FileExplorerUI.class);
        // the people of a group chat (selectPersonsInGroup, ISelectorService.selectGroupPerson)
        routes.put("cloudhub://group_person/select/data/back", GroupPersonSelectActivity.class);
        // a person's details (ActivityUtils.startPersonDetail / forward)
        routes.put("cloudhub://person/detail", XTUserInfoFragmentNewActivity.class);
    }

    public Class<? extends Activity> find(String route) {
        return routes.get(route);
    }
}
