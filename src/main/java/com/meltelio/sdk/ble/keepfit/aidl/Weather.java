/*
 * A weather report as an immutable Parcelable of ten ints, set once by the constructor and exposed
 * by getters. writeToParcel writes the fields in constructor-parameter order, and CREATOR hands
 * ten readInt calls to the constructor; Java's left-to-right argument evaluation makes each value
 * land back in the field it came from, so the constructor, writeToParcel and the fields' order
 * must change together.
 */
package com.meltelio.sdk.ble.keepfit.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One weather report, in the order sendWeather packs it for the band.
 */
public class Weather implements Parcelable {
    private int timestamp;
    private int daytimeWeather;
    private int eveningweather;
    /**
     * Lowest and highest temperatures are taken as given; nothing checks that lowestT is not above
     * hightestT.
     */
    private int lowestT;
    private int hightestT;
    private int airQuality;
    private int pm25;
    private int uv;
    private int aqi;
    private int curT;

    public Weather(int timestamp, int daytimeWeather, int eveningweather, int lowestT, int hightestT,
                   int airQuality, int pm25, int uv, int aqi, int curT) {
        this.timestamp = timestamp;
        this.daytimeWeather = daytimeWeather;
        this.eveningweather = eveningweather;
        this.lowestT = lowestT;
        this.hightestT = hightestT;
        this.airQuality = airQuality;
        this.pm25 = pm25;
        this.uv = uv;
        this.aqi = aqi;
        this.curT = curT;
    }

    public int getTimestamp() {
        return timestamp;
    }

    public int getDaytimeWeather() {
        return daytimeWeather;
    }

    public int getEveningweather() {
        return eveningweather;
    }

    public int getLowestT() {
        return lowestT;
    }

    public int getHightestT() {
        return hightestT;
    }

    public int getAirQuality() {
        return airQuality;
    }

    /**
     * The getter names for pm25, uv and aqi are capitalised differently from their fields.
     */
    public int getPM25() {
        return pm25;
    }

    public int getUV() {
        return uv;
    }

    public int getAQI() {
        return aqi;
    }

    public int getCurT() {
        return curT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the same order as the constructor's parameters, which createFromParcel relies
        // on.
        dest.writeInt(timestamp);
        dest.writeInt(daytimeWeather);
        dest.writeInt(eveningweather);
        dest.writeInt(lowestT);
        dest.writeInt(hightestT);
        dest.writeInt(airQuality);
        dest.writeInt(pm25);
        dest.writeInt(uv);
        dest.writeInt(aqi);
        dest.writeInt(curT);
    }

    public static final Creator<Weather> CREATOR = new Creator<Weather>() {
        @Override
        public Weather createFromParcel(Parcel in) {
            // The ten reads run left to right in the order writeToParcel wrote them, timestamp
            // first and curT last.
            return new Weather(in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt(),
                    in.readInt(), in.readInt(), in.readInt(), in.readInt(), in.readInt());
        }

        @Override
        public Weather[] newArray(int size) {
            return new Weather[size];
        }
    };
}
