/*
 * Holds one MutableLiveData each for clock location, shift list, config, class info and attendance
 * results, each created once per holder. Every getter returns the same final instance on every
 * call, so a value set through a getter reaches every observer of that getter.
 * AttendStateCalculator reads the class-info value from here when resolving today's class.
 */
package com.galvonex.attendance.provider;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.attendance.data.wrap.ClockLocResult;
import com.galvonex.attendance.data.wrap.SAClassInfoResult;
import com.galvonex.attendance.data.wrap.SAConfigResult;
import com.galvonex.attendance.data.wrap.SAttendResult;
import com.galvonex.attendance.data.wrap.SAttendShiftListResult;

public class AttendLiveDataHolder {
    /**
     * Each value stays null until something sets it, and while class info is null, getClassInfo
     * falls back to its cache.
     */
    private final MutableLiveData<ClockLocResult> clockLocResult = new MutableLiveData<>();
    private final MutableLiveData<SAttendShiftListResult> shiftListResult = new MutableLiveData<>();
    private final MutableLiveData<SAConfigResult> configResult = new MutableLiveData<>();
    private final MutableLiveData<SAClassInfoResult> classInfoResult = new MutableLiveData<>();
    private final MutableLiveData<SAttendResult> attendResult = new MutableLiveData<>();

    public MutableLiveData<SAttendResult> getAttendResultData() {
        return attendResult;
    }

    public MutableLiveData<SAConfigResult> getConfigResultData() {
        return configResult;
    }

    public MutableLiveData<SAttendShiftListResult> getShiftListResultData() {
        return shiftListResult;
    }

    public MutableLiveData<ClockLocResult> getClockLocResultData() {
        return clockLocResult;
    }

    public MutableLiveData<SAClassInfoResult> getClassInfoResultData(){
        return classInfoResult;
    }
}
