/*
 * Plain holder for the weather fields; each getter and setter only returns or stores its field,
 * with no conversion or check.
 */
package com.lanratra.ibraceletplus.pubufitpro.bean;

/**
 * The current weather at the phone's place, as sent on to the band.
 */
public class WeatherInfo {

    /**
     * dt, weatherId and the three temperatures stay 0 until set.
     */
    private long dt;
    private int weatherId;
    private double mainTemp;
    private double mainTempMin;
    private double mainTempMax;
    /**
     * Starts as an empty string, not null, so string calls on it are possible before setCityName.
     */
    private String cityName = "";

    public long getDt() {
        return dt;
    }

    public void setDt(long dt) {
        this.dt = dt;
    }

    public int getWeatherId() {
        return weatherId;
    }

    public void setWeatherId(int weatherId) {
        this.weatherId = weatherId;
    }

    public double getMainTemp() {
        return mainTemp;
    }

    public void setMainTemp(double mainTemp) {
        this.mainTemp = mainTemp;
    }

    public double getMainTempMin() {
        return mainTempMin;
    }

    public void setMainTempMin(double mainTempMin) {
        this.mainTempMin = mainTempMin;
    }

    public double getMainTempMax() {
        return mainTempMax;
    }

    public void setMainTempMax(double mainTempMax) {
        this.mainTempMax = mainTempMax;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }
}
