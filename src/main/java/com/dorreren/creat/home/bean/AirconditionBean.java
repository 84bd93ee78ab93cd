/*
 * Models a response that wraps a list of device records: an int code, a message, a numeric
 * timestamp, a datetime string and a list of DataBean entries. Both the outer class and DataBean
 * implement Serializable, so a whole response, list included, can pass through Java serialization,
 * provided the list implementation used is serializable too. The classes hold data only: setters
 * store references as given, and getters hand them back without copying.
 */
package com.dorreren.creat.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * With no serialVersionUID declared, the runtime derives one from the class structure, so adding,
 * removing or retyping a field makes earlier serialized forms unreadable.
 */
public class AirconditionBean implements Serializable{

    private int code;
    private String message;
    /**
     * Kept as a long alongside the datetime string; the two are independent fields, and nothing
     * here keeps them consistent.
     */
    private long timestamp;
    private String datetime;
    /**
     * Null until setData runs, so a reader has to check an empty list and a missing list as two
     * separate states.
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

    /**
     * Stores the caller's list itself, so later changes made through that list are seen through
     * getData.
     */
    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Must stay Serializable for the outer class's data field to serialize; a list holding a
     * non-serializable element makes the write fail with NotSerializableException.
     */
    public static class DataBean implements Serializable{
        private String type;
        private String eqName;
        private String eqPassword;
        /**
         * The flags and the speed are primitive ints, so a missing value reads as 0.
         */
        private int fanSpeed;
        private int modeFlag;
        private int lockFlag;
        private int switchFlag;
        private String userUuid;
        private String bindDatetime;
        private String firstUserUuid;
        private String firstUserPassword;
        private int bindFlag;
        private String eqMacAddr;
        /**
         * Temperatures here are doubles, allowing fractional readings such as 23.5, unlike the int
         * sTemp in the socket beans.
         */
        private double setTemp;
        private double meaTemp;
        private int onlineFlag;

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

        public String getFirstUserUuid() {
            return firstUserUuid;
        }

        public void setFirstUserUuid(String firstUserUuid) {
            this.firstUserUuid = firstUserUuid;
        }

        public String getFirstUserPassword() {
            return firstUserPassword;
        }

        public void setFirstUserPassword(String firstUserPassword) {
            this.firstUserPassword = firstUserPassword;
        }

        public int getModeFlag() {
            return modeFlag;
        }

        public void setModeFlag(int modeFlag) {
            this.modeFlag = modeFlag;
        }

        public int getFanSpeed() {
            return fanSpeed;
        }

        public void setFanSpeed(int fanSpeed) {
            this.fanSpeed = fanSpeed;
        }

        public int getBindFlag() {
            return bindFlag;
        }

        public void setBindFlag(int bindFlag) {
            this.bindFlag = bindFlag;
        }

        public String getBindDatetime() {
            return bindDatetime;
        }

        public void setBindDatetime(String bindDatetime) {
            this.bindDatetime = bindDatetime;
        }

        public String getUserUuid() {
            return userUuid;
        }

        public void setUserUuid(String userUuid) {
            this.userUuid = userUuid;
        }

        public String getEqMacAddr() {
            return eqMacAddr;
        }

        public void setEqMacAddr(String eqMacAddr) {
            this.eqMacAddr = eqMacAddr;
        }

        public double getSetTemp() {
            return setTemp;
        }

        public void setSetTemp(double setTemp) {
            this.setTemp = setTemp;
        }

        public double getMeaTemp() {
            return meaTemp;
        }

        public void setMeaTemp(double meaTemp) {
            this.meaTemp = meaTemp;
        }

        public int getOnlineFlag() {
            return onlineFlag;
        }

        public void setOnlineFlag(int onlineFlag) {
            this.onlineFlag = onlineFlag;
        }

        public int getLockFlag() {
            return lockFlag;
        }

        public void setLockFlag(int lockFlag) {
            this.lockFlag = lockFlag;
        }

        public int getSwitchFlag() {
            return switchFlag;
        }

        public void setSwitchFlag(int switchFlag) {
            this.switchFlag = switchFlag;
        }
    }
}
