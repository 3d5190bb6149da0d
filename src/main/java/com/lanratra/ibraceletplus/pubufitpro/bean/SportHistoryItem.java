/*
 * Plain holder for one synced minute: IBraceletplusSQLiteHelper.insertSportHistory writes its
 * fields into sport_history and querySportHistory fills them back in timestamp order.
 */
package com.lanratra.ibraceletplus.pubufitpro.bean;

/**
 * One minute of synced band history: type 1 steps, 2 sleep, 3 heart rate, 101-105 sport modes.
 * The timestamp is in seconds.
 */
public class SportHistoryItem {

    /**
     * Type 100 is never stored; querySportHistory takes it to mean every type above 100.
     */
    private int type;
    /**
     * A walk minute whose step is 0 is dropped by insertSportHistory and never stored.
     */
    private int step;
    private int distance;
    private int calorie;
    private int heartrate;
    /**
     * Together with band, member and type this keys the row, so a minute synced again replaces the
     * stored one.
     */
    private long timestamp;
    private String timezone = "";

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalorie() {
        return calorie;
    }

    public void setCalorie(int calorie) {
        this.calorie = calorie;
    }

    public int getHeartrate() {
        return heartrate;
    }

    public void setHeartrate(int heartrate) {
        this.heartrate = heartrate;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getTimezone() {
        return timezone;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }
}
