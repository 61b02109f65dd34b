/*
 * Converts Baidu location SDK results into YZJLocation and maps Baidu result codes to Chinese
 * messages. getBaiduErrorMessage reports the code to LocationHelper under provider id 2 before
 * choosing text through chained comparisons, and despite its name it also describes success codes
 * such as 61 and 161. convertBaiduLocation fills the coordinates, optionally the address with a
 * derived feature name, and a mock flag. It also sets a timestamp parsed from the SDK's text time
 * through one shared formatter.
 */
package location.convert;

import android.text.TextUtils;

import common.StringUtils;

import com.baidu.location.BDLocation;
import com.galvonex.location.data.YZJLocation;

import app.location.LocationHelper;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 百度定位结果转换器
 */
public class BaiduLocationConverter {
    /**
     * SimpleDateFormat is not thread-safe, so every parse locks on this shared instance; parsed
     * text is read in the device's default time zone.
     */
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);


    /**
     * 获取百度错误信息
     */
    public static String getBaiduErrorMessage(int errorCode) {
        // Provider id 2 matches 百度 in getProviderName, and the report happens for every code,
        // including unknown ones.
        LocationHelper.updateAccuracy(2, errorCode);
        if (errorCode == 61) {
            return "GPS定位结果，GPS定位成功";
        } else if (errorCode == 161) {
            return "网络定位结果，网络定位成功";
        } else if (errorCode == 66) {
            return "离线定位结果，离线定位成功";
        } else if (errorCode == 65) {
            return "缓存定位结果，缓存定位成功";
        } else if (errorCode == 0) {
            // Codes 0 and 63 share the same network-failure text.
            return "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网";
        } else if (errorCode == 63) {
            return "网络连接失败，一般由于手机无有效网络连接导致，请检查手机是否能够正常上网";
        } else if (errorCode == 167) {
            return "server定位失败，没有对应的位置信息";
        } else if (errorCode == 62) {
            return "无法定位结果，一般由于定位SDK内部检测到没有有效的定位依据，比如在飞行模式下就会返回该定位类型， 一般关闭飞行模式或者打开wifi就可以再次定位成功";
        } else if (errorCode == 505) {
            return "server校验KEY失败，请确认KEY合法";
        } else if (errorCode == 67) {
            return "离线定位失败结果 ，一般由于手机网络不通，会请求定位SDK内部的离线定位策略但失败了，这种定位也属于无效的定位结果";
        } else if (errorCode == 68) {
            return "离线定位成功结果，已取消";
        } else if (errorCode == 162) {
            return "server解密定位请求失败，请检查SO文件是否加载正常";
        }
        return "未知错误";
    }

    /**
     * bdLocation must be non-null, because its getters are called without a check.
     */
    public static YZJLocation convertBaiduLocation(BDLocation bdLocation, boolean withAddress) {
        YZJLocation location = new YZJLocation(bdLocation.getLatitude(), bdLocation.getLongitude());
        if (withAddress) {
            location.setCity(bdLocation.getCity());
            location.setProvince(bdLocation.getProvince());
            location.setDistrict(bdLocation.getDistrict());
            location.setStreet(bdLocation.getStreet());
            String city = bdLocation.getCity();
            String district = bdLocation.getDistrict();
            String street = bdLocation.getStreet();
            // The fallback name concatenates city, district and street with no separator, each
            // first passed through StringUtils.safeString.
            String areaName = StringUtils.safeString(city) + StringUtils.safeString(district) + StringUtils.safeString(street);
            String locationDescribe = StringUtils.safeString(bdLocation.getBuildingName());
            // A non-empty building name wins; otherwise the joined area name is used, which can
            // itself be empty.
            location.setFeatureName(TextUtils.isEmpty(locationDescribe) ? areaName : locationDescribe);
            location.setAddress(bdLocation.getAddrStr());
        }

        location.setDirection(bdLocation.getDirection());
        location.setAccuracy(bdLocation.getRadius());
        location.setSourceType(bdLocation.getLocType());
        // Both conditions are required: probability 3 with strategy 1 gives true, probability 3
        // with strategy 0 gives false, and probability 2 with any strategy gives false.
        boolean isMock = bdLocation.getMockGpsProbability() >= 3 && bdLocation.getMockGpsStrategy() > 0;
        location.setMock(isMock);

        // 解析时间
        try {
            // A null or empty time string leaves the time unset; a parse failure is swallowed by
            // the catch below, so a malformed string also leaves the time unset instead of failing
            // the conversion.
            String timeStr = bdLocation.getTime();
            if (!TextUtils.isEmpty(timeStr)) {
                long time;
                synchronized (timeFormat) {
                    time = timeFormat.parse(timeStr).getTime();
                }
                location.setTime(time);
            }
        } catch (Exception ignored) {
        }

        location.setAdCode(bdLocation.getAdCode());
        location.setAltitude(bdLocation.getAltitude());
        location.setSatelliteNumber(bdLocation.getSatelliteNumber());

        return location;
    }

}
