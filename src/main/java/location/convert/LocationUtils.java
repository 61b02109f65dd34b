/*
 * Groups static location helpers with no shared state: validity messages, Amap privacy consent,
 * permission and system-switch checks, a coordinate sanity check, conversion of shuwei
 * LocationData into YZJLocation, and provider-id names. The permission checks read their context
 * from AppContext instead of taking a parameter.
 */
package location.convert;

import android.content.Context;

import common.ResourceUtils;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.ServiceSettings;
import com.szshuwei.x.collect.entities.LocationData;
import com.galvonex.location.data.YZJLocation;

import hj.AppContext;
import permission.PermissionConstants;
import permission.PermissionUtils;

/**
 * 定位相关工具类
 */
public class LocationUtils {

    /**
     * Only types 3 and 4 read location, and both tolerate null by dropping the detail part; types
     * outside 1 to 5 give 未知错误.
     */
    public static String getLocationValidityMessage(int type, YZJLocation location) {
        switch (type) {
            case 1:
                return "定位有效";
            case 2:
                return "定位无效：权限未开启";
            case 4:
                return location == null ? "定位无效：误差范围太大" : "定位无效：误差范围太大，精度为：" + location.getAccuracy() + "米";
            case 3:
                String msg = "定位无效：位置超过缓存的有效期";
                if (location != null) {
                    // The time is appended as the raw value of getTime, not as a formatted date.
                    msg += ",位置更新时间：" + location.getTime();
                }
                return msg;
            case 5:
                return "定位无效：无经纬度信息";
        }
        return "未知错误";
    }

    /**
     * 更新隐私政策状态
     *
     * @param context context
     */
    public static void updatePrivacyStatus(Context context) {
        // Consent is hard-coded: the privacy notice is marked as shown and agreed for both the
        // Amap location client and the Amap search ServiceSettings.
        AMapLocationClient.updatePrivacyShow(context, true, true);
        AMapLocationClient.updatePrivacyAgree(context, true);
        ServiceSettings.updatePrivacyShow(context, true, true);
        ServiceSettings.updatePrivacyAgree(context, true);
    }

    /**
     * 定位权限是否开启
     */
    public static boolean hasLocationPermission() {
        return PermissionUtils.hasPermissions(AppContext.getContext(), PermissionConstants.LOCATION);
    }

    /**
     * 系统定位开关和应用定位权限是否可用
     */
    public static boolean isLocationReady() {
        // Because && short-circuits, the permission check runs only when the system location
        // switch is on.
        return isLocationEnabled(AppContext.getContext()) && PermissionUtils.hasPermissions(AppContext.getContext(), PermissionConstants.LOCATION);
    }

    /**
     * 判断系统定位开关是否打开
     */
    public static boolean isLocationEnabled(Context context) {
        return ResourceUtils.isLocationServiceEnabled(context);
    }

    public static boolean isValidLocation(YZJLocation location) {
        // A coordinate of exactly 0 on either axis counts as invalid, so null and any point on the
        // equator or prime meridian are rejected.
        return location != null && location.getLatitude() != 0 && location.getLongitude() != 0;
    }

    /**
     * shuwei的定位数据转换
     */
    public static YZJLocation convertSzshuweiLocation(LocationData shuweiLocation) {
        // Only city, street, name, address and accuracy are copied; province, district, time and
        // the other fields stay unset, and the accuracy is narrowed to float.
        YZJLocation location = new YZJLocation(shuweiLocation.getLatitude(), shuweiLocation.getLongitude());

        location.setCity(shuweiLocation.getCity());
        location.setStreet(shuweiLocation.getStreet());
        location.setFeatureName(shuweiLocation.getName());
        location.setAddress(shuweiLocation.getAddress());
        location.setAccuracy((float) shuweiLocation.getAccuracy());

        return location;
    }

    /**
     * Any id other than 1 or 2, including 0 and negative values, is named 腾讯.
     */
    public static String getProviderName(int provider) {
        if (provider == 1) {
            return "高德";
        } else if (provider == 2) {
            return "百度";
        }

        return "腾讯";
    }
}
