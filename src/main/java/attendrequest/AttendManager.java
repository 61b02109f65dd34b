package attendrequest;

import com.galvonex.networksdk.network.NetManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The attendance requests that outlive no screen: the home screen's release cancels those still
 * open.
 */
public class AttendManager {
    private static final AttendManager INSTANCE = new AttendManager();
    private final List<String> requestIds = new ArrayList<>();

    public static AttendManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(String requestId) {
        requestIds.add(requestId);
    }

    public synchronized void release() {
        for (String id : requestIds) {
            NetManager.getInstance().cancelRequest(id);
        }
        requestIds.clear();
    }
}
