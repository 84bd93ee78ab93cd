/*
 * Wraps a list of equipment records in a response envelope of code, message, numeric timestamp and
 * datetime string. Each DataBean holds an int and a double temperature, switch, key and mode
 * integers, and a boolean online flag. It also holds binding details such as user uuid, bind
 * datetime, MAC address and device type, plus two untyped Object fields. Both levels implement
 * Serializable, so a full list can go through Java serialization; the classes only store and
 * return what they are given.
 */
package com.dorreren.creat.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime computes one from the class structure, so
 * changing the fields stops earlier serialized instances from being read back.
 */
public class EquipmentListBean implements Serializable {

    private int code;
    private String message;
    private long timestamp;
    private String datetime;
    /**
     * Null until setData is called, and setData keeps the caller's list rather than a copy.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getDatetime() {
        return datetime;
    }

    public void setDatetime(String datetime) {
        this.datetime = datetime;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        /**
         * sTemp is an int while mTemp is a double, so only mTemp can carry a fraction such as
         * 21.5.
         */
        private int sTemp;
        private double mTemp;
        private int onOff;
        private int keyState;
        private int workMode;
        /**
         * A boolean here, whereas AirconditionBean.DataBean keeps onlineFlag as an int, so code
         * moving values between the two must convert.
         */
        private boolean onlineFlag;
        private String type;
        private String eqName;
        private String eqPassword;
        private int bindFlag;
        private int eqType;
        /**
         * Typed Object, so any value can be stored; callers must check with instanceof before
         * casting, and an unset value is null.
         */
        private Object serialNumber;
        private Object firmwareVersion;
        private String bindDatetime;
        private String macAddr;
        private String userUuid;

        /**
         * getsTemp and setsTemp are the only accessors for sTemp in this class, unlike
         * SocketEqDetailResultBean.DataBean, which also offers the getSTemp spelling.
         */
        public int getsTemp() {
            return sTemp;
        }

        public void setsTemp(int sTemp) {
            this.sTemp = sTemp;
        }

        public double getmTemp() {
            return mTemp;
        }

        public void setmTemp(double mTemp) {
            this.mTemp = mTemp;
        }

        public int getOnOff() {
            return onOff;
        }

        public void setOnOff(int onOff) {
            this.onOff = onOff;
        }

        public int getKeyState() {
            return keyState;
        }

        public void setKeyState(int keyState) {
            this.keyState = keyState;
        }

        public int getWorkMode() {
            return workMode;
        }

        public void setWorkMode(int workMode) {
            this.workMode = workMode;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public void setOnlineFlag(boolean onlineFlag) {
            this.onlineFlag = onlineFlag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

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

        public int getBindFlag() {
            return bindFlag;
        }

        public void setBindFlag(int bindFlag) {
            this.bindFlag = bindFlag;
        }

        public int getEqType() {
            return eqType;
        }

        public void setEqType(int eqType) {
            this.eqType = eqType;
        }

        public Object getSerialNumber() {
            return serialNumber;
        }

        public void setSerialNumber(Object serialNumber) {
            this.serialNumber = serialNumber;
        }

        public Object getFirmwareVersion() {
            return firmwareVersion;
        }

        public void setFirmwareVersion(Object firmwareVersion) {
            this.firmwareVersion = firmwareVersion;
        }

        public String getBindDatetime() {
            return bindDatetime;
        }

        public void setBindDatetime(String bindDatetime) {
            this.bindDatetime = bindDatetime;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }
    }
}
