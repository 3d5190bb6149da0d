package com.lanratra.ibraceletplus.pubufitpro.bean;

/**
 * The bound band. An item with an empty address stands for "no band".
 */
public class BleDeviceItem {

    private String bleDeviceName = "";
    private String bleDeviceAddress = "";
    // the firmware text the band reports, e.g. name + battery threshold + "V" + version
    private String nickname = "";

    public String getBleDeviceName() {
        return bleDeviceName;
    }

    public void setBleDeviceName(String bleDeviceName) {
        this.bleDeviceName = bleDeviceName;
    }

    public String getBleDeviceAddress() {
        return bleDeviceAddress;
    }

    public void setBleDeviceAddress(String bleDeviceAddress) {
        this.bleDeviceAddress = bleDeviceAddress;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
