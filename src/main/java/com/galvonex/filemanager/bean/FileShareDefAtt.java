/*
 * Maps file extensions to the component that shares them by default, and passes that map through a
 * Parcel. The size is written first, then each key followed by its component. Count -1 stands for
 * a null map, so null and empty stay distinct after the round trip.
 */
package com.galvonex.filemanager.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/** The app that files are shared with by default, by extension. */
public class FileShareDefAtt implements Parcelable {
    private Map<String, FEComponent> settingMap;

    public FileShareDefAtt() {
    }

    public Map<String, FEComponent> getSettingMap() {
        return settingMap;
    }

    public void setSettingMap(Map<String, FEComponent> settingMap) {
        this.settingMap = settingMap;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // For example an empty map writes only 0, and a one-entry map writes 1, key, component.
        dest.writeInt(settingMap == null ? -1 : settingMap.size());
        if (settingMap != null) {
            for (Map.Entry<String, FEComponent> entry : settingMap.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
    }

    public static final Creator<FileShareDefAtt> CREATOR = new Creator<FileShareDefAtt>() {
        @Override
        public FileShareDefAtt createFromParcel(Parcel in) {
            FileShareDefAtt att = new FileShareDefAtt();
            int size = in.readInt();
            // A negative count skips the map entirely, so settingMap stays null.
            if (size >= 0) {
                att.settingMap = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    // The key must be read before its component; left-to-right argument evaluation
                    // keeps that order.
                    att.settingMap.put(in.readString(), in.readParcelable(FEComponent.class.getClassLoader()));
                }
            }
            return att;
        }

        @Override
        public FileShareDefAtt[] newArray(int size) {
            return new FileShareDefAtt[size];
        }
    };
}
