package castkit;

import com.galvonex.cast.NormalMirrorListener;

import appcontext.AppContextHolder;
import castcore.CastManager;

/**
 * Whether the screen is being cast, as the casting SDK's mirror listener tells it. Made on first
 * use, it hooks that listener to the SDK.
 */
public class CastStatusManager {

    private static CastStatusManager instance;

    private boolean mirroring;

    public static synchronized CastStatusManager getInstance() {
        if (instance == null) {
            instance = new CastStatusManager();
            CastManager.getInstance().addMirrorListener(new NormalMirrorListener(AppContextHolder.getContext()));
        }
        return instance;
    }

    public void onMirrorStart() {
        mirroring = true;
    }

    public void onMirrorStop() {
        mirroring = false;
    }

    public boolean isMirroring() {
        return mirroring;
    }
}
