/*
 * Settings for inner clock-in: whether a photo is needed and whether face recognition is needed.
 * Both are plain booleans, parcelled as two bytes in the same order on both sides.
 */
package com.galvonex.attendance.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.galvonex.request.IProguardKeeper;

import java.io.Serializable;

/**
 * Both flags default to false until set.
 */
public class SAInnerClockSetting implements IProguardKeeper, Serializable, android.os.Parcelable {
    //院内签到是否需要拍照
    private boolean innerClockInNeedPhoto;

    //院内签到是否需要人脸识别
    private boolean needFaceRecognitionInner;

    public SAInnerClockSetting() {
    }

    public boolean isInnerClockInNeedPhoto() {
        return innerClockInNeedPhoto;
    }

    public boolean isNeedFaceRecognitionInner() {
        return needFaceRecognitionInner;
    }

    public void setInnerClockInNeedPhoto(boolean innerClockInNeedPhoto) {
        this.innerClockInNeedPhoto = innerClockInNeedPhoto;
    }

    public void setNeedFaceRecognitionInner(boolean needFaceRecognitionInner) {
        this.needFaceRecognitionInner = needFaceRecognitionInner;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the photo flag first, then the face flag, each as a byte of 1 or 0; the Parcel
     * constructor reads them in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.innerClockInNeedPhoto ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needFaceRecognitionInner ? (byte) 1 : (byte) 0);
    }

    /**
     * A non-zero byte reads back as true.
     */
    protected SAInnerClockSetting(Parcel in) {
        this.innerClockInNeedPhoto = in.readByte() != 0;
        this.needFaceRecognitionInner = in.readByte() != 0;
    }

    /**
     * Used by Android to rebuild instances and arrays of this type from a Parcel.
     */
    public static final Creator<SAInnerClockSetting> CREATOR = new Creator<SAInnerClockSetting>() {
        @Override
        public SAInnerClockSetting createFromParcel(Parcel source) {
            return new SAInnerClockSetting(source);
        }

        @Override
        public SAInnerClockSetting[] newArray(int size) {
            return new SAInnerClockSetting[size];
        }
    };
}
