package com.lanratra.ibraceletplus.pubufitpro;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanratra.ibraceletplus.pubufitpro.bean.AlarmInfoItem;
import com.lanratra.ibraceletplus.pubufitpro.bean.BleDeviceItem;
import com.lanratra.ibraceletplus.pubufitpro.bean.RunRecordItem;
import com.lanratra.ibraceletplus.pubufitpro.bean.SportHistoryItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's database: the running-data key/value store (account, settings, sync marks), the bound
 * band, alarm infos by type and band, heart readings, synced band history and run records.
 * Times are seconds since the epoch.
 */
public class IBraceletplusSQLiteHelper extends SQLiteOpenHelper {

    private static IBraceletplusSQLiteHelper instance;
    // the current Application; the one helper opens its file through it
    private static Context context;

    /**
     * Called by AppMng.onCreate. The helper is kept for good (DupMainActivity holds it in a static
     * field), so a later Application only closes it and the next call opens that Application's file.
     */
    static synchronized void init(Context appContext) {
        context = appContext;
        if (instance == null) {
            instance = new IBraceletplusSQLiteHelper();
        } else {
            instance.close();
        }
    }

    public static IBraceletplusSQLiteHelper getInstance() {
        return instance;
    }

    private IBraceletplusSQLiteHelper() {
        super(new ContextWrapper(null) {
            @Override
            public File getDatabasePath(String name) {
                return context.getDatabasePath(name);
            }

            @Override
            public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
                return context.openOrCreateDatabase(name, mode, factory, errorHandler);
            }
        }, CommonAttributes.APP_DBNAME, null, CommonAttributes.APP_DBVER);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE running_data (key TEXT PRIMARY KEY, value TEXT)");
        db.execSQL("CREATE TABLE device_info (address TEXT PRIMARY KEY, name TEXT, nickname TEXT)");
        db.execSQL("CREATE TABLE alarm_info (macid TEXT, type INTEGER, alarm_id INTEGER, name TEXT,"
                + " enable INTEGER, hour INTEGER, minute INTEGER, weekly INTEGER, snooze INTEGER,"
                + " snooze_repeat INTEGER, starthour INTEGER, startminute INTEGER, endhour INTEGER,"
                + " endminute INTEGER, PRIMARY KEY (macid, type, alarm_id))");
        db.execSQL("CREATE TABLE heart (mid TEXT, macid TEXT, type INTEGER, value REAL, shrinkvalue REAL,"
                + " time INTEGER, PRIMARY KEY (mid, macid, type, time))");
        db.execSQL("CREATE TABLE sport_history (macid TEXT, mid TEXT, type INTEGER, step INTEGER,"
                + " distance INTEGER, calorie INTEGER, heartrate INTEGER, timestamp INTEGER, timezone TEXT,"
                + " PRIMARY KEY (macid, mid, type, timestamp))");
        db.execSQL("CREATE TABLE run_record (mid TEXT, type INTEGER, starttime INTEGER, totaltime INTEGER,"
                + " totaldistance REAL, totalcalorie INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String getRunningData(String key, String defaultValue) {
        Cursor c = getWritableDatabase().rawQuery("SELECT value FROM running_data WHERE key = ?", new String[]{key});
        try {
            return c.moveToFirst() ? c.getString(0) : defaultValue;
        } finally {
            c.close();
        }
    }

    public void addRunningData(String key, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("value", value);
        getWritableDatabase().insertWithOnConflict("running_data", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delRunningData(String key) {
        getWritableDatabase().delete("running_data", "key = ?", new String[]{key});
    }

    /**
     * The bound band, or an item with an empty address when none is bound.
     */
    public BleDeviceItem getBleDeviceInfo() {
        BleDeviceItem item = new BleDeviceItem();
        Cursor c = getWritableDatabase().rawQuery("SELECT address, name, nickname FROM device_info", null);
        try {
            if (c.moveToFirst()) {
                item.setBleDeviceAddress(c.getString(0));
                item.setBleDeviceName(c.getString(1));
                item.setNickname(c.getString(2));
            }
        } finally {
            c.close();
        }
        return item;
    }

    /**
     * Stores the band as the one bound band, in place of any other.
     */
    public void insertDeviceInfo(BleDeviceItem item) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("device_info", null, null);
            ContentValues values = new ContentValues();
            values.put("address", item.getBleDeviceAddress());
            values.put("name", item.getBleDeviceName());
            values.put("nickname", item.getNickname());
            db.insert("device_info", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void deleteDeviceInfoData() {
        getWritableDatabase().delete("device_info", null, null);
    }

    /**
     * The alarm infos of one type for a band, by alarm_id.
     */
    public ArrayList<AlarmInfoItem> queryAlarmInfos(int type, String macid) {
        ArrayList<AlarmInfoItem> list = new ArrayList<AlarmInfoItem>();
        Cursor c = getWritableDatabase().rawQuery("SELECT alarm_id, name, type, enable, hour, minute, weekly, snooze,"
                + " snooze_repeat, starthour, startminute, endhour, endminute FROM alarm_info"
                + " WHERE type = ? AND macid = ? ORDER BY alarm_id", new String[]{String.valueOf(type), macid});
        try {
            while (c.moveToNext()) {
                AlarmInfoItem item = new AlarmInfoItem();
                item.setAlarm_id(c.getLong(0));
                item.setName(c.getString(1));
                item.setType(c.getInt(2));
                item.setEnable(c.getInt(3));
                item.setHour(c.getInt(4));
                item.setMinute(c.getInt(5));
                item.setWeekly(c.getInt(6));
                item.setSnooze(c.getInt(7));
                item.setSnooze_repeat(c.getInt(8));
                item.setStarthour(c.getInt(9));
                item.setStartminute(c.getInt(10));
                item.setEndhour(c.getInt(11));
                item.setEndminute(c.getInt(12));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void insertAlarmInfo(AlarmInfoItem item, String macid) {
        saveAlarmInfo(item, macid);
    }

    /**
     * Saves the row of the same band, type and alarm_id; one never stored is added.
     */
    public void updateAlarmInfo(AlarmInfoItem item, String macid) {
        saveAlarmInfo(item, macid);
    }

    private void saveAlarmInfo(AlarmInfoItem item, String macid) {
        ContentValues values = new ContentValues();
        values.put("macid", macid);
        values.put("type", item.getType());
        values.put("alarm_id", item.getAlarm_id());
        values.put("name", item.getName());
        values.put("enable", item.getEnable());
        values.put("hour", item.getHour());
        values.put("minute", item.getMinute());
        values.put("weekly", item.getWeekly());
        values.put("snooze", item.getSnooze());
        values.put("snooze_repeat", item.getSnooze_repeat());
        values.put("starthour", item.getStarthour());
        values.put("startminute", item.getStartminute());
        values.put("endhour", item.getEndhour());
        values.put("endminute", item.getEndminute());
        getWritableDatabase().insertWithOnConflict("alarm_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * One reading: type 1 heart rate, 4 blood pressure (value systolic, shrinkvalue diastolic),
     * 13 fatigue, 15 blood oxygen. A reading of the same type and time replaces the earlier one.
     */
    public void insertHeart(String mid, String macid, int type, float value, float shrinkvalue, long time) {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("macid", macid);
        values.put("type", type);
        values.put("value", value);
        values.put("shrinkvalue", shrinkvalue);
        values.put("time", time);
        getWritableDatabase().insertWithOnConflict("heart", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The newest count readings of a type, newest first (count -1: all), each with "value" and
     * "shrinkvalue" (Float) and "time" (Long).
     */
    public ArrayList<HashMap<String, Object>> queryHeart(String mid, String macid, int type, int count) {
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        Cursor c = getWritableDatabase().rawQuery("SELECT value, shrinkvalue, time FROM heart"
                        + " WHERE mid = ? AND macid = ? AND type = ? ORDER BY time DESC LIMIT ?",
                new String[]{mid, macid, String.valueOf(type), String.valueOf(count)});
        try {
            while (c.moveToNext()) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("value", c.getFloat(0));
                map.put("shrinkvalue", c.getFloat(1));
                map.put("time", c.getLong(2));
                list.add(map);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * {max, min, average, count} of the stored readings of a type above 0; all 0 when there are none.
     */
    public float[] queryHeartStats(String mid, String macid, int type) {
        Cursor c = getWritableDatabase().rawQuery("SELECT MAX(value), MIN(value), AVG(value), COUNT(value) FROM heart"
                + " WHERE mid = ? AND macid = ? AND type = ? AND value > 0", new String[]{mid, macid, String.valueOf(type)});
        try {
            c.moveToFirst();
            return new float[]{c.getFloat(0), c.getFloat(1), c.getFloat(2), c.getFloat(3)};
        } finally {
            c.close();
        }
    }

    /**
     * Stores one synced minute (a walk minute only when it has steps); a minute of the same type
     * and time replaces the earlier one, so a day synced again is not counted twice.
     */
    public void insertSportHistory(String macid, String mid, SportHistoryItem item) {
        // a walk minute without steps is no active time: the home screen counts the stored minutes
        if (item.getType() == CommonAttributes.mode_walk_id && item.getStep() == 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("macid", macid);
        values.put("mid", mid);
        values.put("type", item.getType());
        values.put("step", item.getStep());
        values.put("distance", item.getDistance());
        values.put("calorie", item.getCalorie());
        values.put("heartrate", item.getHeartrate());
        values.put("timestamp", item.getTimestamp());
        values.put("timezone", item.getTimezone());
        getWritableDatabase().insertWithOnConflict("sport_history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The synced minutes of a type from start to end (both included), oldest first. Type 100
     * (CommonAttributes.mode_sport_id) gives every sport mode, 101 and up.
     */
    public ArrayList<SportHistoryItem> querySportHistory(String macid, String mid, int type, long start, long end) {
        ArrayList<SportHistoryItem> list = new ArrayList<SportHistoryItem>();
        String typeWhere = type == CommonAttributes.mode_sport_id ? "type > ?" : "type = ?";
        Cursor c = getWritableDatabase().rawQuery("SELECT type, step, distance, calorie, heartrate, timestamp, timezone"
                        + " FROM sport_history WHERE macid = ? AND mid = ? AND " + typeWhere
                        + " AND timestamp BETWEEN ? AND ? ORDER BY timestamp",
                new String[]{macid, mid, String.valueOf(type), String.valueOf(start), String.valueOf(end)});
        try {
            while (c.moveToNext()) {
                SportHistoryItem item = new SportHistoryItem();
                item.setType(c.getInt(0));
                item.setStep(c.getInt(1));
                item.setDistance(c.getInt(2));
                item.setCalorie(c.getInt(3));
                item.setHeartrate(c.getInt(4));
                item.setTimestamp(c.getLong(5));
                item.setTimezone(c.getString(6));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * The time of the newest synced minute of a member's band, 0 when nothing was synced.
     */
    public long queryLastTime(String mid, String macid) {
        Cursor c = getWritableDatabase().rawQuery("SELECT MAX(timestamp) FROM sport_history WHERE mid = ? AND macid = ?",
                new String[]{mid, macid});
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    public void insertRunRecord(String mid, RunRecordItem item) {
        ContentValues values = new ContentValues();
        values.put("mid", mid);
        values.put("type", item.getType());
        values.put("starttime", item.getStarttime());
        values.put("totaltime", item.getTotaltime());
        values.put("totaldistance", item.getTotaldistance());
        values.put("totalcalorie", item.getTotalcalorie());
        getWritableDatabase().insert("run_record", null, values);
    }

    /**
     * A member's runs of one mode, newest first; mode -1 (CommonAttributes.mode_all_id) gives all.
     */
    public ArrayList<RunRecordItem> queryRunRecord(String mid, int type) {
        ArrayList<RunRecordItem> list = new ArrayList<RunRecordItem>();
        String sql = "SELECT type, starttime, totaltime, totaldistance, totalcalorie FROM run_record WHERE mid = ?";
        String[] args = new String[]{mid};
        if (type != CommonAttributes.mode_all_id) {
            sql += " AND type = ?";
            args = new String[]{mid, String.valueOf(type)};
        }
        Cursor c = getWritableDatabase().rawQuery(sql + " ORDER BY starttime DESC", args);
        try {
            while (c.moveToNext()) {
                RunRecordItem item = new RunRecordItem();
                item.setType(c.getInt(0));
                item.setStarttime(c.getLong(1));
                item.setTotaltime(c.getInt(2));
                item.setTotaldistance(c.getFloat(3));
                item.setTotalcalorie(c.getInt(4));
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }
}
