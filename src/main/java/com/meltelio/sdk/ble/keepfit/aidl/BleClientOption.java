/*
 * Bundles a user profile, a device profile, an alarm list and a weather report into one
 * Parcelable. writeToParcel writes the three single objects with writeParcelable and the list with
 * writeTypedList; createFromParcel reads them back in the same order and rebuilds the option
 * through the four-argument constructor. Any of the four may be null on both ends.
 */
package com.meltelio.sdk.ble.keepfit.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * What setOption hands to the service; a part left null keeps the service's current one.
 */
public class BleClientOption implements Parcelable {
    private UserProfile userProfile;
    private DeviceProfile deviceProfile;
    private ArrayList<AlarmInfoItem> itemsTimer;
    private Weather weather;

    public BleClientOption(UserProfile userProfile, DeviceProfile deviceProfile,
                           ArrayList<AlarmInfoItem> itemsTimer) {
        // Leaves weather null.
        this(userProfile, deviceProfile, itemsTimer, null);
    }

    public BleClientOption(UserProfile userProfile, DeviceProfile deviceProfile,
                           ArrayList<AlarmInfoItem> itemsTimer, Weather weather) {
        this.userProfile = userProfile;
        this.deviceProfile = deviceProfile;
        this.itemsTimer = itemsTimer;
        this.weather = weather;
    }

    public UserProfile getUserProfile() {
        return userProfile;
    }

    public DeviceProfile getDeviceProfile() {
        return deviceProfile;
    }

    public ArrayList<AlarmInfoItem> getItemsTimer() {
        return itemsTimer;
    }

    public Weather getWeather() {
        return weather;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(userProfile, flags);
        dest.writeParcelable(deviceProfile, flags);
        // writeTypedList writes a count of -1 for a null list, and createTypedArrayList turns that
        // back into null, so a null list stays null while an empty one arrives empty.
        dest.writeTypedList(itemsTimer);
        dest.writeParcelable(weather, flags);
    }

    public static final Creator<BleClientOption> CREATOR = new Creator<BleClientOption>() {
        @Override
        public BleClientOption createFromParcel(Parcel in) {
            // The class loader of this SDK class is passed because readParcelable needs it to find
            // the nested classes by the names writeParcelable stored.
            ClassLoader loader = BleClientOption.class.getClassLoader();
            UserProfile userProfile = in.readParcelable(loader);
            DeviceProfile deviceProfile = in.readParcelable(loader);
            ArrayList<AlarmInfoItem> itemsTimer = in.createTypedArrayList(AlarmInfoItem.CREATOR);
            Weather weather = in.readParcelable(loader);
            return new BleClientOption(userProfile, deviceProfile, itemsTimer, weather);
        }

        @Override
        public BleClientOption[] newArray(int size) {
            return new BleClientOption[size];
        }
    };
}
