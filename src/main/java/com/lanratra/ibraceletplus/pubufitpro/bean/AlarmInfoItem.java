package com.lanratra.ibraceletplus.pubufitpro.bean;

/**
 * One stored alarm-info row of a band. type tells what it holds: 1 alarm clock (hour, minute,
 * weekly, snooze), 5 sedentary reminder, 0 quiet mode, 256 noon and 257 night sleep window, 258
 * automatic heart rate (start/end times, snooze and snooze_repeat as the screen uses them).
 * weekly has bit 0 for Monday up to bit 6 for Sunday.
 */
public class AlarmInfoItem {

    private long alarm_id;
    private String name;
    private int type;
    private int enable;
    private int hour;
    private int minute;
    private int weekly;
    private int snooze;
    private int snooze_repeat;
    private int starthour;
    private int startminute;
    private int endhour;
    private int endminute;

    /**
     * Hands an alarm clock row on to the SDK's alarm as setAlarm sends it to the band.
     */
    public static com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem setAlarm(AlarmInfoItem item) {
        com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem sdkItem = new com.meltelio.sdk.ble.keepfit.aidl.AlarmInfoItem();
        sdkItem.setAlarm_id((int) item.getAlarm_id());
        sdkItem.setEnableType(item.getEnable());
        sdkItem.setHour(item.getHour());
        sdkItem.setMinute(item.getMinute());
        int weekly = item.getWeekly();
        sdkItem.setEnableMonday(weekly & 1);
        sdkItem.setEnableTuesday(weekly >> 1 & 1);
        sdkItem.setEnableWednesday(weekly >> 2 & 1);
        sdkItem.setEnableThursday(weekly >> 3 & 1);
        sdkItem.setEnableFriday(weekly >> 4 & 1);
        sdkItem.setEnableSaturday(weekly >> 5 & 1);
        sdkItem.setEnableSunday(weekly >> 6 & 1);
        // the edit screen's "single" switch is kept as snooze_repeat == 1
        sdkItem.setSingle(item.getSnooze_repeat() == 1);
        sdkItem.setContent(item.getName());
        return sdkItem;
    }

    public long getAlarm_id() {
        return alarm_id;
    }

    public void setAlarm_id(long alarm_id) {
        this.alarm_id = alarm_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getWeekly() {
        return weekly;
    }

    public void setWeekly(int weekly) {
        this.weekly = weekly;
    }

    public int getSnooze() {
        return snooze;
    }

    public void setSnooze(int snooze) {
        this.snooze = snooze;
    }

    public int getSnooze_repeat() {
        return snooze_repeat;
    }

    public void setSnooze_repeat(int snooze_repeat) {
        this.snooze_repeat = snooze_repeat;
    }

    public int getStarthour() {
        return starthour;
    }

    public void setStarthour(int starthour) {
        this.starthour = starthour;
    }

    public int getStartminute() {
        return startminute;
    }

    public void setStartminute(int startminute) {
        this.startminute = startminute;
    }

    public int getEndhour() {
        return endhour;
    }

    public void setEndhour(int endhour) {
        this.endhour = endhour;
    }

    public int getEndminute() {
        return endminute;
    }

    public void setEndminute(int endminute) {
        this.endminute = endminute;
    }
}
