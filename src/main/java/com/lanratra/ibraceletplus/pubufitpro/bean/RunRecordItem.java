package com.lanratra.ibraceletplus.pubufitpro.bean;

/**
 * One recorded run. type is the sport mode (CommonAttributes.mode_*_id), starttime is in seconds,
 * totaltime in seconds, totaldistance in metres, totalcalorie in kcal.
 */
public class RunRecordItem {

    private int type;
    private long starttime;
    private int totaltime;
    private float totaldistance;
    private int totalcalorie;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public int getTotaltime() {
        return totaltime;
    }

    public void setTotaltime(int totaltime) {
        this.totaltime = totaltime;
    }

    public float getTotaldistance() {
        return totaldistance;
    }

    public void setTotaldistance(float totaldistance) {
        this.totaldistance = totaldistance;
    }

    public int getTotalcalorie() {
        return totalcalorie;
    }

    public void setTotalcalorie(int totalcalorie) {
        this.totalcalorie = totalcalorie;
    }
}
