/*
 * Carries an int type and a single DataBean describing one device. That record holds three
 * temperatures, status and mode integers, fan speed, power figures, a MAC address and a boolean
 * online flag. Each of sTemp, mTemp and fTemp has two accessor pairs, one spelled getsTemp and one
 * getSTemp, which read and write the same field, so each pair sees the other's writes. Nothing is
 * validated or derived, and the class is not Serializable.
 */
package com.dorreren.creat.home.bean;

public class SocketEqDetailResultBean {

    private int type;
    /**
     * A single record, not a list as in SocketListRequestBean; it is null until setData is called.
     */
    private DataBean data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Temperatures and flags are primitives, so fields never set read as 0 or 0.0.
         */
        private int sTemp;
        private double mTemp;
        private double fTemp;
        private int eqStatus;
        private int workStatus;
        private int fanSpeed;
        private int eqType;
        private String macAddr;
        private int onOff;
        private int keyState;
        private int workMode;
        /**
         * realTimePower is an int while totalPower is a double, so only the total can hold a
         * fraction.
         */
        private int realTimePower;
        private double totalPower;
        /**
         * Primitive boolean, so an unset value reads as false.
         */
        private boolean onlineFlag;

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

        public double getfTemp() {
            return fTemp;
        }

        public void setfTemp(double fTemp) {
            this.fTemp = fTemp;
        }

        public int getEqStatus() {
            return eqStatus;
        }

        public void setEqStatus(int eqStatus) {
            this.eqStatus = eqStatus;
        }

        public int getWorkStatus() {
            return workStatus;
        }

        public void setWorkStatus(int workStatus) {
            this.workStatus = workStatus;
        }

        public int getFanSpeed() {
            return fanSpeed;
        }

        public void setFanSpeed(int fanSpeed) {
            this.fanSpeed = fanSpeed;
        }

        public int getEqType() {
            return eqType;
        }

        public void setEqType(int eqType) {
            this.eqType = eqType;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        /**
         * Works on the same field as getsTemp: calling setSTemp(26) and then getsTemp() returns
         * 26.
         */
        public int getSTemp() {
            return sTemp;
        }

        public void setSTemp(int sTemp) {
            this.sTemp = sTemp;
        }

        /**
         * Shares mTemp with getmTemp and setmTemp, so the two pairs are interchangeable.
         */
        public double getMTemp() {
            return mTemp;
        }

        public void setMTemp(double mTemp) {
            this.mTemp = mTemp;
        }

        /**
         * Shares fTemp with getfTemp and setfTemp; removing either pair only changes the name
         * callers use, not the stored value.
         */
        public double getFTemp() {
            return fTemp;
        }

        public void setFTemp(double fTemp) {
            this.fTemp = fTemp;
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

        public int getRealTimePower() {
            return realTimePower;
        }

        public void setRealTimePower(int realTimePower) {
            this.realTimePower = realTimePower;
        }

        public double getTotalPower() {
            return totalPower;
        }

        public void setTotalPower(double totalPower) {
            this.totalPower = totalPower;
        }

        public boolean isOnlineFlag() {
            return onlineFlag;
        }

        public void setOnlineFlag(boolean onlineFlag) {
            this.onlineFlag = onlineFlag;
        }
    }
}
