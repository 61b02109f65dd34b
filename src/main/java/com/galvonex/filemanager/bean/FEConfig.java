/*
 * Holds the file picker's options, set through its setters, and carries them across a Parcel as
 * three ints.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * How the file picker opens: one file or several (at most how many), and which browser first.
 */
public class FEConfig implements Parcelable {
    /**
     * Unset fields keep Java defaults: several files, a max count of 0 and an open mode of 0.
     */
    private boolean selectOne;
    private int maxSelectCount;
    private int openPriorMode;

    public FEConfig() {
    }

    public void setSelectOne(boolean selectOne) {
        this.selectOne = selectOne;
    }

    public boolean isSelectOne() {
        return selectOne;
    }

    public void setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
    }

    public int getMaxSelectCount() {
        return maxSelectCount;
    }

    public void setOpenPriorMode(int openPriorMode) {
        this.openPriorMode = openPriorMode;
    }

    public int getOpenPriorMode() {
        return openPriorMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as 1 or 0. The fields are written and read in one fixed order,
        // selectOne, maxSelectCount, openPriorMode, so both methods must change together.
        dest.writeInt(selectOne ? 1 : 0);
        dest.writeInt(maxSelectCount);
        dest.writeInt(openPriorMode);
    }

    public static final Creator<FEConfig> CREATOR = new Creator<FEConfig>() {
        @Override
        public FEConfig createFromParcel(Parcel in) {
            FEConfig config = new FEConfig();
            // Only 1 reads back as true; any other int gives false.
            config.selectOne = in.readInt() == 1;
            config.maxSelectCount = in.readInt();
            config.openPriorMode = in.readInt();
            return config;
        }

        @Override
        public FEConfig[] newArray(int size) {
            return new FEConfig[size];
        }
    };
}
