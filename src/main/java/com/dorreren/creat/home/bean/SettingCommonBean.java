package com.dorreren.creat.home.bean;

import java.io.Serializable;

/**
 * The device the settings screens work on, passed between them as the Intent extra "dataBean"
 * and posted on EventBus after a rename or password change. eqType is the numeric type as a
 * String, e.g. "0". No serialVersionUID is declared, so the JVM derives one from the class shape.
 */
public class SettingCommonBean implements Serializable {

    private String eqName;
    private String eqPassword;
    private String macAddr;
    private String eqType;
    private String firmwareVersion;
    private String wifiMacSsid;
    private String serialNumber;

    public String getEqName() {
        return eqName;
    }

    public void setEqName(String eqName) {
        this.eqName = eqName;
    }

    public String getEqPassword() {
        return eqPassword;
    }

    public void setEqPassword(String eqPassword) {
        this.eqPassword = eqPassword;
    }

    public String getMacAddr() {
        return macAddr;
    }

    public void setMacAddr(String macAddr) {
        this.macAddr = macAddr;
    }

    public String getEqType() {
        return eqType;
    }

    public void setEqType(String eqType) {
        this.eqType = eqType;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getWifiMacSsid() {
        return wifiMacSsid;
    }

    public void setWifiMacSsid(String wifiMacSsid) {
        this.wifiMacSsid = wifiMacSsid;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
}
