package castcore;

/**
 * Stand-in for the screen-casting SDK's manager (mirroring the screen to a TV or box, which can't
 * be had here). No device is ever found, so no mirror runs and there is nothing to stop.
 */
public class CastManager {

    private static final CastManager INSTANCE = new CastManager();

    public static CastManager getInstance() {
        return INSTANCE;
    }

    public void stopMirror() {
    }
}
