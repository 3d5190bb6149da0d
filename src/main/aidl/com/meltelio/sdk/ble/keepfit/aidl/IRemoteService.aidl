package com.meltelio.sdk.ble.keepfit.aidl;

import com.meltelio.sdk.ble.keepfit.aidl.BleClientOption;
import com.meltelio.sdk.ble.keepfit.aidl.IServiceCallback;

interface IRemoteService {
    void registerCallback(IServiceCallback cb);
    void unregisterCallback(IServiceCallback cb);
    int setOption(in BleClientOption option);
    int setScanMode(int scanMethod);
    int scanDevice(boolean enable);
    boolean isConnectBt();
    int connectBt(String name, String mac);
    String getConnectedDevice();
    int isAuthrize();
    int setDeviceInfo();
    int setDeviceTime();
    int setUserInfo();
    void disconnectBt(boolean isDisconnect);
    int setAlarm();
    int getCurSportData();
    int getDataByDay(int type, int day);
    int getDeviceBatery();
    int getDeviceInfo();
    int sendVibrationSignal(int count);
    int setAutoHeartMode(boolean enable, int startHour, int startMin, int endHour, int endMin, int high, int low);
    int setDeviceMode(int mode);
    int setHeartRateMode(boolean enable, int sec);
    int setHourFormat(int format);
    int setIdleTime(int duration, int startHour, int startMin, int endHour, int endMin);
    int setPhontMode(boolean enable);
    int setSleepTime(int noonStartHour, int noonStartMin, int noonEndHour, int noonEndMin, int nightStartHour, int nightStartMin, int nightEndHour, int nightEndMin);
    boolean setNotify(String pkg, int type, String title, String text);
    int setLanguage();
    int sendWeather();
    int setAntiLost(boolean enable);
    int getMultipleSportData(int offset);
    int setBloodPressureMode(boolean enable);
    int setGoalStep(int step);
    int getBandFunction();
    int setDeviceHeartRateArea(boolean enable, int lowlimit, int sport);
    int openSDKLog(boolean toLogcat, String fileLogTag, String fileLogPath);
    int getOtaInfo(boolean checkNewVersion);
    int setDeviceCode(in byte[] deviceCode);
    int getDeviceCode();
    int setUuid(in String[] changeUuids, in String[] extraUuids, boolean isCustomUuids);
    int writeCharacteristic(String changeUuid, in byte[] cmd);
}
