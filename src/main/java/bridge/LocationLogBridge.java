/*
 * Connects the location module to app preferences and the logger. The chosen provider type is
 * stored in and read back from AppPrefs, and every log line goes under the single "YZJ_LBS_LOG"
 * tag.
 */
package bridge;

import com.galvonex.location.data.YZJLocation;

import app.prefs.AppPrefs;
import lbs.LocationCallback;
import location.convert.LocationUtils;
import logging.Logger;

public class LocationLogBridge implements LocationCallback {
    @Override
    public int getLocationMode() {
        return AppPrefs.getLocationType();
    }

    @Override
    public void logMessage(final String message) {
        Logger.log("YZJ_LBS_LOG", message);
    }

    @Override
    public void logLocationSelected(final int selection, final String source, final boolean success, final YZJLocation location, final int errorCode, final String errorMsg) {
        // A null location is written as " null", so the line still records the selection, source,
        // error code and message.
        Logger.log("YZJ_LBS_LOG", "定位选择:"
                + selection + ",来源:"
                + source + ",位置:"
                + (location == null ? " null"
                : location.toString())
                + ",错误码:" + errorCode
                + ",错误信息:" + errorMsg);
    }

    @Override
    public void logLocateFailure(final int selection, final int errorCode) {
        Logger.log("YZJ_LBS_LOG", "定位失败：sdk类型= " + selection + " ,失败码= " + errorCode);
    }

    /**
     * State changes are accepted and ignored.
     */
    @Override
    public void onLocatorStateChanged(final int state) {
    }

    @Override
    public void saveLocationType(final int type) {
        // The type is saved first, so getLocationMode returns the new type, and it is then logged
        // with its provider name.
        AppPrefs.saveLocationType(type);
        Logger.log("YZJ_LBS_LOG", "--定位选择:" + LocationUtils.getProviderName(type));
    }
}
