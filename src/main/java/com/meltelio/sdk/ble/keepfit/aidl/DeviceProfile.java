/*
 * Holds the band's switch and quiet-time settings as a Parcelable: setters fill it, writeToParcel
 * sends seven ints, and CREATOR reads them back in the same order. The three booleans travel as 1
 * or 0 and are restored as true for any nonzero int, so the order of the seven writes and reads
 * must stay matched.
 */
package com.meltelio.sdk.ble.keepfit.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The band's light, vibration and quiet-time settings that setDeviceInfo sends.
 */
public class DeviceProfile implements Parcelable {
    private boolean enableLight;
    private boolean enableVibrate;
    /**
     * The quiet-time switch; the four time fields below are stored and parceled whatever its
     * value.
     */
    private boolean enableQuite;
    /**
     * Hours and minutes are not range-checked, and a start later than the end is not rejected
     * here.
     */
    private int quiteStartHour;
    private int quiteStartMin;
    private int quiteEndHour;
    private int quiteEndMin;

    public DeviceProfile() {
    }

    public boolean isEnableLight() {
        return enableLight;
    }

    public void setEnableLight(boolean enableLight) {
        this.enableLight = enableLight;
    }

    public boolean isEnableVibrate() {
        return enableVibrate;
    }

    public void setEnableVibrate(boolean enableVibrate) {
        this.enableVibrate = enableVibrate;
    }

    public boolean isEnableQuite() {
        return enableQuite;
    }

    public void setEnableQuite(boolean enableQuite) {
        this.enableQuite = enableQuite;
    }

    public int getQuiteStartHour() {
        return quiteStartHour;
    }

    public void setQuiteStartHour(int quiteStartHour) {
        this.quiteStartHour = quiteStartHour;
    }

    public int getQuiteStartMin() {
        return quiteStartMin;
    }

    public void setQuiteStartMin(int quiteStartMin) {
        this.quiteStartMin = quiteStartMin;
    }

    public int getQuiteEndHour() {
        return quiteEndHour;
    }

    public void setQuiteEndHour(int quiteEndHour) {
        this.quiteEndHour = quiteEndHour;
    }

    public int getQuiteEndMin() {
        return quiteEndMin;
    }

    public void setQuiteEndMin(int quiteEndMin) {
        this.quiteEndMin = quiteEndMin;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The booleans are written as ints so the reader can rebuild them with != 0.
        dest.writeInt(enableLight ? 1 : 0);
        dest.writeInt(enableVibrate ? 1 : 0);
        dest.writeInt(enableQuite ? 1 : 0);
        dest.writeInt(quiteStartHour);
        dest.writeInt(quiteStartMin);
        dest.writeInt(quiteEndHour);
        dest.writeInt(quiteEndMin);
    }

    public static final Creator<DeviceProfile> CREATOR = new Creator<DeviceProfile>() {
        @Override
        public DeviceProfile createFromParcel(Parcel in) {
            // Built empty, then filled field by field in the exact order writeToParcel used.
            DeviceProfile profile = new DeviceProfile();
            profile.enableLight = in.readInt() != 0;
            profile.enableVibrate = in.readInt() != 0;
            profile.enableQuite = in.readInt() != 0;
            profile.quiteStartHour = in.readInt();
            profile.quiteStartMin = in.readInt();
            profile.quiteEndHour = in.readInt();
            profile.quiteEndMin = in.readInt();
            return profile;
        }

        @Override
        public DeviceProfile[] newArray(int size) {
            return new DeviceProfile[size];
        }
    };
}
