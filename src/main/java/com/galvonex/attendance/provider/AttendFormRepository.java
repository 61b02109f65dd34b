package com.galvonex.attendance.provider;

import androidx.lifecycle.MutableLiveData;

import com.galvonex.attendance.data.wrap.SAttendResult;

/**
 * The clock-in form's result, written by SignInNetwork and observed by the form screen.
 */
public class AttendFormRepository {
    private final MutableLiveData<SAttendResult> result = new MutableLiveData<>();

    public MutableLiveData<SAttendResult> getResult() {
        return result;
    }
}
