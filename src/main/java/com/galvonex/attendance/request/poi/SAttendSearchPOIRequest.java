/*
 * Searches places near a location through the map place-search endpoint and turns the reply into a
 * POISearchResult. createUrl builds the GET url with the keyword URL-encoded. After construction,
 * the caller may set an accuracy and an assistant location, and parse copies both onto every
 * returned place. parseExtras reads the reply's "count" into poiCount, and parse stores whatever
 * poiCount holds at that moment in the result.
 */
package com.galvonex.attendance.request.poi;

import com.melvenix.android.util.UrlUtils;
import com.galvonex.location.data.YZJLocation;
import com.galvonex.networksdk.exception.ParseException;
import com.galvonex.networksdk.network.Response;
import com.galvonex.networksdk.request.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAttendSearchPOIRequest extends Request<SAttendSearchPOIRequest.POISearchResult> {

    /**
     * Holds one page of places plus the count the server reported; the setters are
     * package-private, so only this request fills it in.
     */
    public static class POISearchResult {
        private int count;
        private List<YZJLocation> locations;

        public List<YZJLocation> getLocations() {
            return locations;
        }

        void setLocations(List<YZJLocation> locations) {
            this.locations = locations;
        }

        void setCount(int count) {
            this.count = count;
        }
    }

    private YZJLocation mAssistantLoc;
    private int poiCount;
    private float accuracy;
    public SAttendSearchPOIRequest(String url, Response.Listener<POISearchResult> callback) {
        super(0, url, callback);
    }

    public static String createUrl(YZJLocation mCurLoc, int page_size, int page_index, String keyword, int radius) {
        // The location is written by getAsLatLongString and the output is fixed to json. Integer
        // arguments appear as plain decimals, so page_size 20 and radius 500 give "page_size=20"
        // and "radius=500".
        String str = String.format("/maprest/c/map/place-search?location=%s&page_size=%s&page_index=%s&keyword=%s&radius=%s&output=%s", mCurLoc.getAsLatLongString(), page_size, page_index, encodeKeyword(keyword), radius, "json");
        return UrlUtils.buildUrl(str);
    }

    private static String encodeKeyword(String keyword) {
        if (keyword == null) return null;
        try {
            // URLEncoder turns spaces into '+' and escapes characters such as '&' and '=', so a
            // keyword cannot split the query string. Java guarantees UTF-8 support, so the
            // fallback that returns the raw keyword is not reached in practice.
            return URLEncoder.encode(keyword, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return keyword;
        }
    }

    @Override
    protected void parseExtras(String content) throws ParseException {
        try {
            JSONObject jsonResult = new JSONObject(content);
            // A reply without a count field leaves poiCount at 0.
            poiCount = jsonResult.optInt("count");
        } catch (JSONException e) {
            throw new ParseException(e);
        }
    }

    public void setAccuracy(float accuracy) {
        this.accuracy = accuracy;
    }

    public void setAssistantLoc(YZJLocation mAssistantLoc) {
        this.mAssistantLoc = mAssistantLoc;
    }

    @Override
    protected POISearchResult parse(String content) throws ParseException {
        POISearchResult result = new POISearchResult();
        try {
            List<YZJLocation> locations = new ArrayList<>();
            JSONArray jsonResult = new JSONArray(content);
            for (int i = 0; i < jsonResult.length(); i++) {
                YZJLocation location = new YZJLocation();
                // getJSONObject throws JSONException for an element that is not an object, and
                // that exception becomes ParseException below.
                JSONObject jsonObject = jsonResult.getJSONObject(i);
                // optDouble yields NaN when lng or lat is missing from the location object.
                location.setLongitude(jsonObject.optJSONObject("location").optDouble("lng"));
                location.setLatitude(jsonObject.optJSONObject("location").optDouble("lat"));
                location.setProvince(jsonObject.optString("province"));
                location.setCity(jsonObject.optString("city"));
                location.setDistrict(jsonObject.optString("district"));
                location.setStreet(jsonObject.optString("street"));
                location.setFeatureName(jsonObject.optString("title"));
                location.setAddress(jsonObject.optString("address"));
                // Only a positive accuracy is applied, so the default 0 leaves each place's
                // accuracy at whatever YZJLocation starts with.
                if (accuracy > 0) location.setAccuracy(accuracy);
                // The search reply carries no satellite count, ad code or altitude, so these are
                // copied from the device's own fix when one was supplied.
                if (mAssistantLoc != null) {
                    location.setSatelliteNumber(mAssistantLoc.getSatelliteNumber());
                    location.setAdCode(mAssistantLoc.getAdCode());
                    location.setAltitude(mAssistantLoc.getAltitude());
                }
                locations.add(location);
            }

            result.setLocations(locations);
            result.setCount(poiCount);
        } catch (JSONException e) {
            throw new ParseException(e);
        }
        return result;
    }
}
