package castcore;

import com.galvonex.hpplay.listener.OnMirrorListener;
import com.hpplay.sdk.source.browse.api.LelinkServiceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the screen-casting SDK's manager (mirroring the screen to a TV or box, which can't
 * be had here). No device is ever found on the network; a mirror runs only to a device handed to
 * startMirror, and its listeners hear it start and stop.
 */
public class CastManager {

    private static final CastManager INSTANCE = new CastManager();

    private final List<OnMirrorListener> listeners = new ArrayList<>();
    private LelinkServiceInfo device;

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public boolean isMirroring() {
        return device != null;
    }

    public String getDeviceName() {
        return device == null ? null : device.getName();
    }

    public void addMirrorListener(OnMirrorListener listener) {
        listeners.add(listener);
    }

    public void removeMirrorListener(OnMirrorListener listener) {
        listeners.remove(listener);
    }

    public void startMirror(LelinkServiceInfo device) {
        this.device = device;
        for (OnMirrorListener listener : new ArrayList<>(listeners)) {
            listener.onMirrorStart(device);
        }
    }

    public void stopMirror() {
        LelinkServiceInfo stopped = device;
        if (stopped == null) {
            return;
        }
        device = null;
        for (OnMirrorListener listener : new ArrayList<>(listeners)) {
            listener.onMirrorStop(stopped, new OnMirrorListener.StopInfo());
        }
    }
}
