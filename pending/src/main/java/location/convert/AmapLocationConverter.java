/*
 * Turns Amap location SDK results into the app's YZJLocation and turns Amap error codes into
 * readable Chinese messages. getAmapErrorMessage first reports the code to LocationHelper under
 * provider id 1 and then picks the text, so every lookup has that side effect, even for unmatched
 * codes. convertAmapLocation always copies the coordinates and sensor fields, but copies address
 * fields only when the caller asks for them.
 */
package location.convert;

import com.amap.api.location.AMapLocation;
import com.galvonex.location.data.YZJLocation;

import app.location.LocationHelper;

/**
 * 高德定位结果转换器
 */
public class AmapLocationConverter {

    /**
     * Codes without a case, such as 16 or 17 or any negative value, fall through to the 未知错误 text;
     * for example, 7 yields the KEY-mismatch message.
     */
    public static String getAmapErrorMessage(int errorCode) {
        // The report runs before the switch, so it happens for every code, known or not; provider
        // id 1 is the id that getProviderName names 高德.
        LocationHelper.updateAccuracy(1, errorCode);
        switch (errorCode) {
            case 1:
                return "一些重要参数为空,如context,可以通过AMapLocation.getLocationDetail()获取详细信息";
            case 2:
                return "定位失败，由于设备仅扫描到单个wifi，不能精准的计算出位置信息";
            case 3:
                return "获取到的请求参数为空，可能获取过程中出现异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
            case 4:
                return "网络连接异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
            case 5:
                return "解析XML出错,可以通过AMapLocation.getLocationDetail()获取详细信息";
            case 6:
                return "定位结果错误,可以通过AMapLocation.getLocationDetail()获取详细信息";
            case 7:
                return "KEY错误,可以通过AMapLocation.getLocationDetail()获取详细信息来跟注册的KEY信息进行对照";
            case 8:
                return "初始化异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
            // Codes 8 and 9 return identical initialisation text.
            case 9:
                return "初始化异常,可以通过AMapLocation.getLocationDetail()获取详细信息";
            case 10:
                return "定位服务启动失败，请检查是否配置service并且manifest中service标签是否配置在application标签内";
            case 11:
                return "错误的基站信息，请检查是否安装SIM卡";
            case 12:
                return "缺少定位权限,请检查是否配置定位权限,并在安全软件和设置中给应用打开定位权限";
            case 13:
                return "网络定位失败，请检查设备是否插入sim卡、开启移动网络或开启了wifi模块";
            case 14:
                return "卫星定位失败，可用卫星数不足";
            case 15:
                return "定位位置可能被模拟";
            case 18:
                return "定位失败，飞行模式下关闭了WIFI开关，请关闭飞行模式或者打开WIFI开关";
            case 19:
                return "定位失败，没有检查到SIM卡，并且关闭了WIFI开关，请打开WIFI开关或者插入SIM卡";
            default:
                return "未知错误";
        }
    }

    /**
     * aMapLocation must be non-null, because its getters are called directly and there is no
     * check.
     */
    public static YZJLocation convertAmapLocation(AMapLocation aMapLocation, boolean withAddress) {
        YZJLocation yzjLocation = new YZJLocation(aMapLocation.getLatitude(), aMapLocation.getLongitude());
        // With withAddress false, province, city, district, street, feature name and address are
        // left as YZJLocation's own defaults; when it is true, the POI name is stored as the
        // feature name.
        if (withAddress) {
            yzjLocation.setProvince(aMapLocation.getProvince());
            yzjLocation.setCity(aMapLocation.getCity());
            yzjLocation.setDistrict(aMapLocation.getDistrict());
            yzjLocation.setStreet(aMapLocation.getStreet());
            yzjLocation.setFeatureName(aMapLocation.getPoiName());
            yzjLocation.setAddress(aMapLocation.getAddress());
        }

        // Bearing is stored as direction and location type as source type; these and the following
        // fields are set whether or not an address was requested.
        yzjLocation.setDirection(aMapLocation.getBearing());
        yzjLocation.setTime(aMapLocation.getTime());
        yzjLocation.setAccuracy(aMapLocation.getAccuracy());
        yzjLocation.setSourceType(aMapLocation.getLocationType());
        yzjLocation.setAdCode(aMapLocation.getAdCode());
        yzjLocation.setAltitude(aMapLocation.getAltitude());
        yzjLocation.setSatelliteNumber(aMapLocation.getSatellites());
        return yzjLocation;
    }
}
