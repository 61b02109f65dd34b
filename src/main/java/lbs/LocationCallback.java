package lbs;

import com.galvonex.location.data.YZJLocation;

/**
 * The host's hooks in the location helper: the stored location type, and the location events to
 * log or keep.
 */
public interface LocationCallback {

    int getLocationMode();

    void logMessage(String message);

    void logLocationSelected(int selection, String source, boolean success, YZJLocation location, int errorCode, String errorMsg);

    void logLocateFailure(int selection, int errorCode);

    void onLocatorStateChanged(int state);

    void saveLocationType(int type);
}
