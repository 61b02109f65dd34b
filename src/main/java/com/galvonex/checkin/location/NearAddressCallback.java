package com.galvonex.checkin.location;

import com.galvonex.location.data.YZJLocation;

import java.util.List;

/**
 * The answers of a GetNearAddressManager: the device's fix, or the addresses near it, or why
 * either failed.
 */
public interface NearAddressCallback {
    void onLocationReceived(YZJLocation location, int applyState);

    void onLocationFailed(int locationErrorCode, String errMsg, int applyStatus);

    void onNearAddressReceived(int isIncludeRecommendLocation, List<YZJLocation> locations, int applyState);

    void onNearAddressFailed(int locationErrorCode, String errMsg, int applyStatus);
}
