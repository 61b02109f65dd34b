/*
 * Works on geographic points for attendance check-ins. snapToGpsRange finds the first configured
 * range whose centre is a little outside its offset radius from the given location. It then moves
 * the location toward that centre along the same bearing, using a spherical bearing plus an
 * ellipsoid destination-point calculation. poiItemToLocation converts a map search result into the
 * app's location object with a joined address.
 */
package com.galvonex.attendance.util;

import android.content.Context;
import android.text.TextUtils;

import com.amap.api.maps2d.AMapUtils;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.services.core.PoiItem;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.ui.activity.SmartAttendHomeActivity;
import com.galvonex.location.data.YZJLocation;

import java.util.List;

public final class GpsRangeUtils {

    /**
     * Returns the initial great-circle bearing from point 1 to point 2, in degrees clockwise from
     * north. atan2 gives -180..180, so negative results are shifted into 0..360; for example -90
     * becomes 270.
     */
    private static double bearing(double lat1, double long1, double lat2,
                                  double long2) {
        lat1 = lat1 * Math.PI / 180.0;
        long1 = long1 * Math.PI / 180.0;
        lat2 = lat2 * Math.PI / 180.0;
        long2 = long2 * Math.PI / 180.0;

        double y = Math.sin(long2 - long1) * Math.cos(lat2);
        double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
                * Math.cos(lat2) * Math.cos(long2 - long1);

        double bearing = Math.atan2(y, x);

        bearing = bearing * 180.0 / Math.PI;
        if (bearing < 0) {
            bearing = 360 + bearing;
        }

        return bearing;
    }

    /**
     * A null location or an empty range list returns the input unchanged. The timer is stopped
     * only when close is set and the context is the home activity. A snapped point stays on the
     * line from the range centre toward the location, pulled in by half the offset. For example,
     * with offset 100 m and the location 130 m away, the result is 80 m from the centre.
     */
    public static LatLng snapToGpsRange(final List<SAGpsRange> ranges, LatLng locationLatLng, Context context, boolean close) {
        if (null == locationLatLng) {
            return locationLatLng;
        }
        if (ranges == null || ranges.size() <= 0) {
            return locationLatLng;
        }
        int inRangeIndex = findMatchingRangeIndex(locationLatLng, ranges);
        if (inRangeIndex >= 0) {
            if (close && (context instanceof SmartAttendHomeActivity)) {
                SmartAttendHomeActivity activity = (SmartAttendHomeActivity) context;
                activity.stopRefreshTimer();
            }
            double range_lat = ranges.get(inRangeIndex).getLat();
            double range_lng = ranges.get(inRangeIndex).getLng();
            LatLng range_latLng = new LatLng(range_lat, range_lng);
            double off_set = ranges.get(inRangeIndex).getOffset();
            // Bearing is measured from the range centre out to the location, so moving from the
            // centre along it keeps the result on the same side.
            double bearing = bearing(range_lat, range_lng, locationLatLng.latitude, locationLatLng.longitude);
            double distance = AMapUtils.calculateLineDistance(locationLatLng, range_latLng);
            distance = distance - (off_set * 0.5);
            distance = distance <= 0 ? off_set : distance;
            locationLatLng = destinationPoint(range_lng, range_lat, bearing, distance);
        }
        return locationLatLng;
    }

    /**
     * Takes longitude before latitude. The callers pass the range centre in that order.
     */
    private static LatLng destinationPoint(double startLng, double startLat, double bearing,
                                           double meters) {
        double bearingRad = toRadians(bearing);

        // using Vincenty direct formula for ellipsoids
        double a = 6378137, b = 6356752.3142, f = 0.0033528106643315515; // WGS-84 ellipsoid, f = (a - b) / a
        double sinBearing = Math.sin(bearingRad);
        double cosBearing = Math.cos(bearingRad);
        double tanU1 = (1 - f) * Math.tan(toRadians(startLat));
        double cosU1 = 1 / Math.sqrt((1 + tanU1 * tanU1)), sinU1 = tanU1 * cosU1;
        double tanSigma = Math.atan2(tanU1, cosBearing);
        double sinAlpha = cosU1 * sinBearing;
        double cosSqAlpha = 1 - (sinAlpha * sinAlpha);
        double uSq = cosSqAlpha * (a * a - b * b) / (b * b);
        double A = 1 + (uSq / 16384) * (4096 + uSq * (-768 + uSq * (320 - 175 * uSq)));
        double B = (uSq / 1024) * (256 + uSq * (-128 + uSq * (74 - 47 * uSq)));
        double sinSigma = 0, cosSigma = 0, cos2SigmaM = 0;
        double sigma = meters / (b * A), sigmaP = 2 * Math.PI;
        // Repeats until sigma changes by no more than 1e-12 radians between passes; sigmaP starts
        // at 2π so the first pass always runs.
        while (Math.abs(sigma - sigmaP) > 1e-12) {
            cos2SigmaM = Math.cos(2 * tanSigma + sigma);
            sinSigma = Math.sin(sigma);
            cosSigma = Math.cos(sigma);
            double deltaSigma = B
                    * sinSigma
                    * (cos2SigmaM + B
                    / 4
                    * (cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM) - (B / 6)
                    * cos2SigmaM * (-3 + 4 * sinSigma * sinSigma)
                    * (-3 + 4 * cos2SigmaM * cos2SigmaM)));
            sigmaP = sigma;
            sigma = meters / (b * A) + deltaSigma;
        }
        double tmp = sinU1 * sinSigma - cosU1 * cosSigma * cosBearing;
        double lat2 = Math.atan2(sinU1 * cosSigma + cosU1 * sinSigma * cosBearing, (1 - f)
                * Math.sqrt(sinAlpha * sinAlpha + tmp * tmp));
        double lambda = Math.atan2(sinSigma * sinBearing, cosU1 * cosSigma - sinU1 * sinSigma
                * cosBearing);
        double C = (f / 16) * cosSqAlpha * (4 + f * (4 - 3 * cosSqAlpha));
        double lng = lambda - (1 - C) * f * sinAlpha
                * (sigma + C * sinSigma * (cos2SigmaM + C * cosSigma * (-1 + 2 * cos2SigmaM * cos2SigmaM)));

        // The iteration yields a longitude difference, so it is added to the starting longitude.
        // Latitude comes out absolute.
        return new LatLng(toDegrees(lat2), startLng + toDegrees(lng));
    }

    private static double toRadians(double deg) {
        return deg * Math.PI / 180;
    }

    private static double toDegrees(double rad) {
        return rad * 180 / Math.PI;
    }

    /**
     * Matches only locations in a band just outside a range: distance strictly greater than the
     * offset and strictly less than the offset times 1.5 rounded. With offset 100 the band is
     * 100–150 m. Null entries and ranges with a non-positive offset are skipped. The first match
     * in list order wins; -1 means none matched.
     */
    private static int findMatchingRangeIndex(LatLng latLng, List<SAGpsRange> list) {
        if (list == null || list.size() <= 0 || null == latLng) {
            return -1;
        }
        int length = list.size();
        for (int n = 0; n < length; ++n) {
            SAGpsRange range = list.get(n);
            if (range == null) {
                continue;
            }
            float distance = AMapUtils.calculateLineDistance(latLng, new LatLng(range.getLat(), range.getLng()));
            double offset = range.getOffset();
            if (offset > 0 && distance < Math.round(offset * 1.5) && distance > offset) {
                return n;
            }
        }
        return -1;
    }

    public static YZJLocation poiItemToLocation(PoiItem poiItem) {
        YZJLocation location = new YZJLocation();
        location.setCity(poiItem.getCityName());
        location.setProvince(poiItem.getProvinceName());
        location.setDistrict(poiItem.getDirection());
        location.setFeatureName(poiItem.getTitle());
        location.setLatitude(poiItem.getLatLonPoint().getLatitude());
        location.setLongitude(poiItem.getLatLonPoint().getLongitude());
        location.setDistrict(poiItem.getAdName());
        // Parts are appended without separators, and empty or null parts are left out.
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(poiItem.getProvinceName())) {
            builder.append(poiItem.getProvinceName());
        }
        if (!TextUtils.isEmpty(poiItem.getCityName())) {
            builder.append(poiItem.getCityName());
        }
        if (!TextUtils.isEmpty(poiItem.getAdName())) {
            builder.append(poiItem.getAdName());
        }
        if (!TextUtils.isEmpty(poiItem.getSnippet())) {
            builder.append(poiItem.getSnippet());
        }
        location.setAddress(builder.toString());
        return location;
    }

}
