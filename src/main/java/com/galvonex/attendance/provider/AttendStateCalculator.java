/*
 * Derives the attendance screen's states from two inputs: the config held by AttendConfigStore and
 * today's class info. Class info comes from the LiveData in AttendLiveDataHolder or, failing that,
 * from a cache dated today. Every getter reads the store again on each call, so its results follow
 * whatever the store holds at that moment. getButtonState first checks GPS and location readiness.
 * resolveBtnState then combines the range code from resolveRangeCode, the class kind and the slot
 * level at server time into a DAttendBtnState. isPhotoRequired and isFaceRequired map that state
 * to what the clock-in must capture.
 */
package com.galvonex.attendance.provider;

import android.text.TextUtils;

import com.galvonex.attendance.controll.DAttendBtnState;
import com.galvonex.attendance.controll.GPSWifiState;
import com.galvonex.attendance.controll.SAListShiftState;
import com.galvonex.attendance.data.SAClassInfo;
import com.galvonex.attendance.data.SAClockSetting;
import com.galvonex.attendance.data.SAGpsRange;
import com.galvonex.attendance.data.SAInnerClockSetting;
import com.galvonex.attendance.data.SAOuterClockSetting;
import com.galvonex.attendance.data.SAPhotoClockSetting;
import com.galvonex.attendance.data.SAWifiHint;
import com.galvonex.attendance.data.SAttendConfig;
import com.galvonex.attendance.data.SAttendSlotData;
import com.galvonex.attendance.data.wrap.SAClassInfoResult;
import com.galvonex.attendance.util.AttendDateUtils;
import com.galvonex.attendance.util.AttendUtils;
import com.galvonex.attendance.util.WifiSignUtils;
import com.galvonex.location.data.YZJLocation;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import xg.AttendConfigStore;
import common.ResourceUtils;
import location.convert.LocationUtils;
import hr.ServerTimeManager;

/**
 * @description: 计算各种状态
 */
public class AttendStateCalculator {

    /**
     * liveData is the only source of fresh class info; when it is null, getClassInfo relies on the
     * dated cache alone. This class stores dataSource but never reads it.
     */
    protected AttendDataSource dataSource;
    protected AttendLiveDataHolder liveData;
    /**
     * Both values start at -1 until setStartTime or setEndTime is called; the atomics let them be
     * set and read from different threads without locking.
     */
    private final AtomicLong startTime = new AtomicLong(-1);
    private final AtomicLong endTime = new AtomicLong(-1);

    public AttendStateCalculator(AttendLiveDataHolder liveData, AttendDataSource dataSource) {
        this.liveData = liveData;
        this.dataSource = dataSource;
    }

    /**
     * Nothing is cached here, so each caller sees the store's current config, which may be null.
     */
    public SAttendConfig getConfig() {
        return AttendConfigStore.getConfig();
    }

    public void setStartTime(long startTime) {
        this.startTime.set(startTime);
    }

    public void setEndTime(long endTime) {
        this.endTime.set(endTime);
    }

    public long getStartTime() {
        return this.startTime.get();
    }

    public long getEndTime() {
        return this.endTime.get();
    }

    /**
     * Returns false for null, and excludes a no-schedule class whose id is the literal
     * CLOCK_WITHOUT_SCHEDULE. resolveBtnState and getShiftListState use it to detect the loose,
     * employee-selects-shift mode.
     */
    public boolean isNoScheduleClass(SAClassInfo classInfo) {
        return classInfo != null && classInfo.isNoSchedule() && !TextUtils.equals("CLOCK_WITHOUT_SCHEDULE", classInfo.getClassId());
    }

    /**
     * A LiveData result that reports success wins, even when its data is null. The cached class
     * info is used only when no successful result exists and the cache date is today; otherwise
     * the method returns null.
     */
    public SAClassInfo getClassInfo() {
        SAClassInfo info = null;
        boolean hasClassInfo = false;
        if (liveData != null && liveData.getClassInfoResultData() != null) {
            SAClassInfoResult classInfoResult = liveData.getClassInfoResultData().getValue();
            if (classInfoResult != null) {
                if ((hasClassInfo = classInfoResult.isSuccess())) {
                    info = classInfoResult.getData();
                }
            }
        }
        //判断缓存中的班次信息是否是今天的，如果是今天的可用
        if (!hasClassInfo && AttendDateUtils.isToday(AttendConfigStore.getClassInfoCacheDate())) {
            info = AttendConfigStore.getCachedClassInfo();
        }
        return info;
    }

    /**
     * Like the other config getters below, this returns null when there is no config and does no
     * further checks.
     */
    public SAOuterClockSetting getOuterSetting() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getOuterClockInSetting();
        }
        return null;
    }

    public SAPhotoClockSetting getPhotoSetting() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getPhotoClockInSetting();
        }
        return null;
    }

    public List<SAGpsRange> getGpsRanges() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getGpsAttendanceSets();
        }
        return null;
    }

    public List<SAWifiHint> getWifiRanges() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getWifiAttendanceSets();
        }
        return null;
    }

    public SAInnerClockSetting getInnerSetting() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getInnerClockInSetting();
        }
        return null;
    }

    /**
     * getClassTimeSlots and getTimeSlots return the same list from getClassInfo, or null when
     * there is no class info.
     */
    public List<SAttendSlotData> getClassTimeSlots() {
        SAClassInfo classInfo = getClassInfo();
        if (classInfo != null) {
            return classInfo.getTimeSlots();
        }
        return null;
    }

    public List<SAttendSlotData> getTimeSlots() {
        SAClassInfo classInfo = getClassInfo();
        if (classInfo != null) {
            return classInfo.getTimeSlots();
        }
        return null;
    }

    /**
     * Creates an SAClockSetting only when at least one of the inner, outer or photo settings
     * exists, and fills in just those present. Returns null when the config is missing or has none
     * of the three. Each getter reads the config again, so every present setting is fetched twice.
     */
    public SAClockSetting getClockSetting() {
        SAClockSetting setting = null;
        if (getInnerSetting() != null) {
            setting = new SAClockSetting();
            setting.setInnerSet(getInnerSetting());
        }
        if (getOuterSetting() != null) {
            if (setting == null) {
                setting = new SAClockSetting();
            }
            setting.setOuterSet(getOuterSetting());
        }
        if (getPhotoSetting() != null) {
            if (setting == null) {
                setting = new SAClockSetting();
            }
            setting.setPhotoSet(getPhotoSetting());
        }
        return setting;
    }

    /**
     * Classifies a location against the config's GPS and Wi-Fi ranges. It returns 1 when inside
     * either, 3 when outside with an invalid location, and otherwise 4 if no ranges of either kind
     * are configured or 2 if some are. The Wi-Fi check runs even without a valid location, so a
     * true result from isInWifiRanges gives 1 regardless of GPS.
     */
    private int resolveRangeCode(SAttendConfig config, YZJLocation loc) {
        List<SAGpsRange> gpsRanges = config.getGpsAttendanceSets();
        List<SAWifiHint> wifiRanges = config.getWifiAttendanceSets();
        boolean inGpsRanges = false;
        // The GPS check needs a valid location; an invalid one leaves inGpsRanges false.
        if (LocationUtils.isValidLocation(loc)) {
            inGpsRanges = AttendUtils.isInGpsRanges(loc.getLatitude(), loc.getLongitude(), gpsRanges);
        }
        boolean inWifiRanges = AttendUtils.isInWifiRanges(wifiRanges);
        final boolean inInner = (inGpsRanges || inWifiRanges);
        //1 在范围内 2 不在范围内，且配置了协助定位 3 位置无效
        int rangeCode;
        if (inInner) {
            rangeCode = 1;
        } else if (!LocationUtils.isValidLocation(loc)) {
            rangeCode = 3;
        } else {
            boolean noAssistGps = ResourceUtils.isEmpty(gpsRanges) && ResourceUtils.isEmpty(wifiRanges);
            rangeCode = noAssistGps ? 4 : 2;
        }
        return rangeCode;
    }

    /**
     * A null config gives TYPE_SIMPLY_NONE_RULE. If neither a fixed clock-in point nor outside
     * clock-in is allowed, the result is TYPE_SIMPLY_PHOTO. Otherwise the range code is resolved
     * first, and the cases are tried in this order: loose mode, invalid location, no assist
     * ranges, classes without start/end slots, and finally the slot level at server time.
     */
    private DAttendBtnState resolveBtnState(SAttendConfig config, YZJLocation loc, List<SAttendSlotData> slotDataList) {
        DAttendBtnState response = DAttendBtnState.TYPE_SIMPLY_NONE_RULE;
        if (config == null) return response;
        boolean hasFixedClockInPoint = config.isHaveFixedClockInPoint();
        boolean canOutClockIn = config.getCanOutClockIn();
        if (hasFixedClockInPoint || canOutClockIn) {
            boolean loose = false;
            SAClassInfo classInfo = getClassInfo();
            // In loose mode the range code alone chooses one of the three select-class states and
            // the method returns. Codes 2 and 4 choose the outside state, 3 the photo state and 1
            // the inner state.
            if (isNoScheduleClass(classInfo) && config.isAllowEmployeeToSelectShifts()) {
                loose = true;
            }
            //1 在范围内 2 不在范围内，且配置了协助定位 3 位置无效 4 不在范围内，且未配置协助定位
            int rangeCode = resolveRangeCode(config, loc);
            if (loose) {
                if (rangeCode == 2 || rangeCode == 4) {
                    response = DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE;
                } else if (rangeCode == 3) {
                    response = DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO;
                } else {
                    response = DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER;
                }
                return response;
            }
            // Outside loose mode, an invalid location forces photo. Being out of range with no
            // ranges configured (code 4) gives outside clock-in if it is allowed, and photo
            // otherwise.
            if (rangeCode == 3) {
                response = DAttendBtnState.TYPE_SIMPLY_PHOTO;
                return response;
            } else if (rangeCode == 4) {
                response = canOutClockIn ? DAttendBtnState.TYPE_SIMPLY_OUTSIDE : DAttendBtnState.TYPE_SIMPLY_PHOTO;
                return response;
            }
            // Free, rest, no-schedule and slot-less classes have no start or end stage, so only
            // inside versus outside or photo is chosen. Example: rangeCode 2 with outside clock-in
            // disabled gives TYPE_SIMPLY_PHOTO.
            if (classInfo == null || classInfo.isFree() || classInfo.isRest() || classInfo.isNoSchedule() || ResourceUtils.isEmpty(classInfo.getTimeSlots())) {
                response = rangeCode == 1 ? DAttendBtnState.TYPE_SIMPLY_INNER : (canOutClockIn ? DAttendBtnState.TYPE_SIMPLY_OUTSIDE : DAttendBtnState.TYPE_SIMPLY_PHOTO);
                return response;
            }
            //校正服务器时间
            long now = ServerTimeManager.getInstance().getServerTime();
            // Slots passed in by the caller take precedence; a null or empty list falls back to
            // the class's own time slots.
            if (ResourceUtils.isEmpty(slotDataList)) {
                slotDataList = classInfo.getTimeSlots();
            }
            // Slot levels 0, 1 and 2 map to the start, end and update-end states, and any other
            // level maps to the invalid states. In each case range code 1 picks the inner variant;
            // otherwise the outside variant is used if allowed, and photo if not.
            int slotLevel = AttendUtils.getSlotLevel(now, slotDataList);
            if (slotLevel == 0) {
                response = rangeCode == 1 ? DAttendBtnState.TYPE_INNER_START : (canOutClockIn ? DAttendBtnState.TYPE_OUTSIDE_START : DAttendBtnState.TYPE_SIMPLY_PHOTO);
            } else if (slotLevel == 1) {
                response = rangeCode == 1 ? DAttendBtnState.TYPE_INNER_END : (canOutClockIn ? DAttendBtnState.TYPE_OUTSIDE_END : DAttendBtnState.TYPE_SIMPLY_PHOTO);
            } else if (slotLevel == 2) {
                response = rangeCode == 1 ? DAttendBtnState.TYPE_INNER_UPDATE_END : (canOutClockIn ? DAttendBtnState.TYPE_OUTSIDE_UPDATE_END : DAttendBtnState.TYPE_SIMPLY_PHOTO);
            } else {
                response = rangeCode == 1 ? DAttendBtnState.TYPE_INVALID_INNER : (canOutClockIn ? DAttendBtnState.TYPE_INVALID_OUTSIDE : DAttendBtnState.TYPE_SIMPLY_PHOTO);
            }
        } else {
            response = DAttendBtnState.TYPE_SIMPLY_PHOTO;
        }
        return response;
    }

    /**
     * If GPS is off or the location is not ready, the config rules are skipped: the result is
     * photo when photo signing is allowed and disabled otherwise. If both are available, a
     * TYPE_SIMPLY_PHOTO result becomes TYPE_DISABLE when photo signing is off, or when the
     * location is valid but outside clock-in is not allowed.
     */
    public DAttendBtnState getButtonState(YZJLocation location, List<SAttendSlotData> slotDataList) {
        final SAttendConfig config = getConfig();
        final boolean canSignPhoto = config != null && config.getCanSignPhoto();
        final boolean hasGps = WifiSignUtils.isGpsEnabled();
        final boolean locationReady = LocationUtils.isLocationReady();
        boolean isLocationOK = hasGps && locationReady;
        final DAttendBtnState response;
        if (isLocationOK) {
            response = resolveBtnState(config, location, slotDataList);
            boolean canOusideClockIn = config != null && config.getCanOutClockIn();
            boolean forbidPhoto = LocationUtils.isValidLocation(location) && !canOusideClockIn;
            if (response == DAttendBtnState.TYPE_SIMPLY_PHOTO && (!canSignPhoto || forbidPhoto)) {
                return DAttendBtnState.TYPE_DISABLE;
            }
            return response;
        } else {
            return canSignPhoto ? DAttendBtnState.TYPE_SIMPLY_PHOTO : DAttendBtnState.TYPE_DISABLE;
        }
    }

    /**
     * Checks run in order. GPS off gives NO_NETWORK and a missing config gives NONE. Being in a
     * range then outranks a range that is configured but missed. Example: inside a GPS range with
     * no Wi-Fi ranges configured gives GPS_ONLY_OK, while configured but unmatched Wi-Fi ranges
     * give BOTH_GPS_OK_WIFI_FAIL. NONE also results when nothing matched and no ranges exist.
     */
    public GPSWifiState getGpsWifiState(YZJLocation location) {
        if (!WifiSignUtils.isGpsEnabled()) {
            return GPSWifiState.NO_NETWORK;
        }
        SAttendConfig cfg = getConfig();
        if (cfg == null) {
            return GPSWifiState.NONE;
        }
        List<SAGpsRange> gpsRanges = cfg.getGpsAttendanceSets();
        List<SAWifiHint> wifiRanges = cfg.getWifiAttendanceSets();
        boolean noGpsRange = ResourceUtils.isEmpty(gpsRanges);
        boolean noWifiRange = ResourceUtils.isEmpty(wifiRanges);
        boolean inGpsRanges = LocationUtils.isValidLocation(location)
                && AttendUtils.isInGpsRanges(location.getLatitude(), location.getLongitude(), gpsRanges);
        boolean inWifiRanges = AttendUtils.isInWifiRanges(wifiRanges);
        if (inGpsRanges && inWifiRanges) {
            return GPSWifiState.BOTH_GPS_OK_WIFI_OK;
        }
        if (inGpsRanges) {
            return noWifiRange ? GPSWifiState.GPS_ONLY_OK : GPSWifiState.BOTH_GPS_OK_WIFI_FAIL;
        }
        if (inWifiRanges) {
            return noGpsRange ? GPSWifiState.WIFI_ONLY_OK : GPSWifiState.BOTH_GPS_FAIL_WIFI_OK;
        }
        if (!noGpsRange && !noWifiRange) {
            return GPSWifiState.BOTH_GPS_FAIL_WIFI_FAIL;
        }
        if (!noGpsRange) {
            return GPSWifiState.GPS_ONLY_NOT_REACH;
        }
        if (!noWifiRange) {
            return GPSWifiState.WIFI_ONLY_NO_CONNECT;
        }
        return GPSWifiState.NONE;
    }

    // 纯拍照和禁用状态总是需要拍照，其余按内勤/外勤配置判断
    public boolean isPhotoRequired(DAttendBtnState state) {
        if (state == DAttendBtnState.TYPE_SIMPLY_PHOTO || state == DAttendBtnState.TYPE_DISABLE) {
            return true;
        }
        SAttendConfig cfg = getConfig();
        if (cfg == null) {
            return false;
        }
        // Inner states follow the inner setting's photo flag and outside states follow the outer
        // setting's; a missing setting means no photo. Select-class, submit-form and none-rule
        // states fall through to false.
        if (state == DAttendBtnState.TYPE_INNER_END || state == DAttendBtnState.TYPE_INNER_START
                || state == DAttendBtnState.TYPE_INNER_UPDATE_END || state == DAttendBtnState.TYPE_SIMPLY_INNER
                || state == DAttendBtnState.TYPE_INVALID_INNER) {
            return cfg.getInnerClockInSetting() != null && cfg.getInnerClockInSetting().isInnerClockInNeedPhoto();
        }
        if (state == DAttendBtnState.TYPE_OUTSIDE_END || state == DAttendBtnState.TYPE_OUTSIDE_START
                || state == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END || state == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || state == DAttendBtnState.TYPE_INVALID_OUTSIDE) {
            return cfg.getOuterClockInSetting() != null && cfg.getOuterClockInSetting().isOutClockInNeedPhoto();
        }
        return false;
    }

    /**
     * The first group returns false before the config is even read, including all three
     * select-class states. The inner states, including TYPE_SUBMIT_FORM_INNER, follow the inner
     * setting's face flag. Only TYPE_SUBMIT_FORM_OUTSIDE follows the outer setting's flag; any
     * other state gives false.
     */
    public boolean isFaceRequired(DAttendBtnState state) {
        if (state == DAttendBtnState.TYPE_DISABLE || state == DAttendBtnState.TYPE_SIMPLY_PHOTO
                || state == DAttendBtnState.TYPE_SIMPLY_NONE_RULE || state == DAttendBtnState.TYPE_SIMPLY_OUTSIDE
                || state == DAttendBtnState.TYPE_OUTSIDE_START || state == DAttendBtnState.TYPE_OUTSIDE_END
                || state == DAttendBtnState.TYPE_OUTSIDE_UPDATE_END || state == DAttendBtnState.TYPE_INVALID_OUTSIDE
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_OUTSIDE
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_INNER
                || state == DAttendBtnState.TYPE_SELECT_CLASS_INFO_PHOTO) {
            return false;
        }
        SAttendConfig cfg = getConfig();
        if (cfg == null) {
            return false;
        }
        if (state == DAttendBtnState.TYPE_INNER_START || state == DAttendBtnState.TYPE_INVALID_INNER
                || state == DAttendBtnState.TYPE_INNER_END || state == DAttendBtnState.TYPE_SIMPLY_INNER
                || state == DAttendBtnState.TYPE_SUBMIT_FORM_INNER || state == DAttendBtnState.TYPE_INNER_UPDATE_END) {
            return cfg.getInnerClockInSetting() != null && cfg.getInnerClockInSetting().isNeedFaceRecognitionInner();
        }
        return state == DAttendBtnState.TYPE_SUBMIT_FORM_OUTSIDE && cfg.getOuterClockInSetting() != null
                && cfg.getOuterClockInSetting().isNeedFaceRecognitionOut();
    }

    /**
     * Reads the same inner photo flag that isPhotoRequired uses, but without regard to button
     * state. Returns false when there is no config or no inner setting.
     */
    public boolean isInnerPhotoRequired() {
        SAInnerClockSetting innerSetting = getInnerSetting();
        if (innerSetting != null) {
            return innerSetting.isInnerClockInNeedPhoto();
        }
        return false;
    }

    public boolean isInnerFaceRequired() {
        SAInnerClockSetting innerSetting = getInnerSetting();
        if (innerSetting != null) {
            return innerSetting.isNeedFaceRecognitionInner();
        }
        return false;
    }

    public boolean isPhotoSignEnabled() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getCanSignPhoto();
        }
        return false;
    }

    /**
     * 500 is returned only when there is no outer setting; otherwise the outer setting's value is
     * returned as is, even if it is zero or negative.
     */
    public int getExtraRange() {
        int range = 500;
        SAOuterClockSetting outer = getOuterSetting();
        if (outer != null) {
            return outer.getExtraRange();
        }
        return range;
    }

    /**
     * -1 marks missing class info; otherwise the class's free start time is returned unchanged, as
     * getFreeEndTime does for the end time.
     */
    public long getFreeStartTime() {
        SAClassInfo classInfo = getClassInfo();
        if (classInfo != null) {
            return classInfo.getFreeStartWorkTime();
        }
        return -1;
    }

    public long getFreeEndTime() {
        SAClassInfo classInfo = getClassInfo();
        if (classInfo != null) {
            return classInfo.getFreeEndWorkTime();
        }
        return -1;
    }

    /**
     * When the config is missing, 0 here and null in getGroupId are the fallbacks.
     */
    public int getGroupVersion() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getGroupVersion();
        }
        return 0;
    }

    public String getGroupId() {
        SAttendConfig cfg = getConfig();
        if (cfg != null) {
            return cfg.getGroupId();
        }
        return null;
    }

    /**
     * Falls back to 15000 when the config is missing, or when the configured limit is not positive
     * or reaches Integer.MAX_VALUE. Example: a limit of 0 or -1 gives 15000, while a limit of 8000
     * is returned unchanged.
     */
    public long getClockInLimit() {
        SAttendConfig cfg = getConfig();
        long timeLimit = -1;
        if (cfg != null) {
            timeLimit = cfg.getClockInLimit();
        }
        return (timeLimit <= 0 || timeLimit >= Integer.MAX_VALUE) ? 15 * 1000 : timeLimit;
    }

    /**
     * A missing config gives NONE_GROUP. Loose mode gives OPTIONAL_SHIFT before the class itself
     * is inspected. After that, a null or no-schedule class gives NONE_SHIFT, rest gives REST,
     * free gives FREE_SHIFT and anything else gives NORMAL. Order matters: a class flagged both
     * rest and free reports REST.
     */
    public SAListShiftState getShiftListState() {

        final SAttendConfig cfg = getConfig();
        if (cfg == null) {
            return SAListShiftState.NONE_GROUP;
        }

        boolean loose = false;

        final SAClassInfo classInfo = getClassInfo();

        if (isNoScheduleClass(classInfo) && cfg.isAllowEmployeeToSelectShifts()) {
            loose = true;
        }

        if (loose) {
            return SAListShiftState.OPTIONAL_SHIFT;
        }

        if (classInfo == null) {
            return SAListShiftState.NONE_SHIFT;
        }
        if (classInfo.isNoSchedule()) {
            // 无需排班
            return SAListShiftState.NONE_SHIFT;
        } else {
            if (classInfo.isRest()) {
                // 休息模式
                return SAListShiftState.REST;
            } else {
                if (classInfo.isFree()) {
                    // 自由工时
                    return SAListShiftState.FREE_SHIFT;
                }
            }
        }
        // 分班模式
        return SAListShiftState.NORMAL;

    }


}
