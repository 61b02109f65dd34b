package vg;

import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.face.data.wrapper.FaceEnrollWrapper;

/**
 * Stand-in for the face SDK's manager (face enrolment and recognition need the face module and the
 * device camera, which can't be had here). It keeps whether this user has enrolled; it is ready
 * at once, so a set-up callback runs straight away.
 */
public class FaceManager {
    private static final FaceManager INSTANCE = new FaceManager();
    private FaceEnrollWrapper enrolled;

    public static FaceManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnrolled() {
        return enrolled != null;
    }

    public boolean isReady() {
        return true;
    }

    public void ensureConfigSet(SAttendConfig config, Runnable then) {
        then.run();
    }

    public void ensureSettingSet(SAClockSetting setting, Runnable then) {
        then.run();
    }

    public void saveEnrollResult(FaceEnrollWrapper result) {
        enrolled = result;
    }
}
