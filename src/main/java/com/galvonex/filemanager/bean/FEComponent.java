/*
 * Carries a screen's ComponentName and an app name across a Parcel, so the pair can travel in an
 * Intent or Bundle.
 */
package com.galvonex.filemanager.bean;

import android.content.ComponentName;
import android.os.Parcel;
import android.os.Parcelable;

/** An app's screen that a file is opened or shared with, and the app's name. */
public class FEComponent implements Parcelable {
    private final ComponentName componentName;
    private final String appName;

    public FEComponent(ComponentName componentName, String appName) {
        this.componentName = componentName;
        this.appName = appName;
    }

    public ComponentName getComponentName() {
        return componentName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The component is written before the name; createFromParcel reads them back in that
        // order, so both methods must change together.
        dest.writeParcelable(componentName, flags);
        dest.writeString(appName);
    }

    public static final Creator<FEComponent> CREATOR = new Creator<FEComponent>() {
        @Override
        public FEComponent createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so readParcelable runs before readString, as
            // the write order needs. The ComponentName class loader lets the parcel rebuild that
            // object.
            return new FEComponent(in.readParcelable(ComponentName.class.getClassLoader()), in.readString());
        }

        @Override
        public FEComponent[] newArray(int size) {
            return new FEComponent[size];
        }
    };
}
