/*
 * Contract for a location provider: start and stop, apply or set a LocationConfig, and read the
 * current address and status.
 */
package app.location2;

import com.galvonex.location.data.config.LocationConfig;

public interface LocationService {

    /**
     * 开始定位
     */
    void startLocation();

    /**
     * 停止定位
     */
    void stopLocation();

    /**
     * 应用配置
     */
    void applyConfig(LocationConfig locationConfig);

    /**
     * 设置参数
     */
    void setConfig(LocationConfig locationConfig);

    String getAddress();

    int getStatus();
}
