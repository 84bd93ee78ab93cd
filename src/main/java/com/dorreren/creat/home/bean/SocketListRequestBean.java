/*
 * Holds an int type and a list of per-device DataBean entries. Each entry has set and measured
 * temperatures, on/off, key state, work mode, a boolean online flag, a device type and a MAC
 * address. These are plain holders with no logic or validation.
 */
package com.dorreren.creat.home.bean;

import java.util.List;

public class SocketListRequestBean {

    private int type;
    /**
     * Null until setData is called; the list passed in is stored as is, so later edits to it show
     * through getData.
     */
    private List<DataBean> data;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Primitive fields, so values never set read as 0, 0.0 or false.
         */
        private int sTemp;
        private double mTemp;
        private int onOff;
        private int keyState;
        private int workMode;
        private boolean onlineFlag;
        private int eqType;
        /**
         * The only reference-typed field in DataBean; it stays null when not set.
         */
        private String macAddr;

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public int getEqType() {
            return eqType;
        }

        public void setEqType(int eqType) {
            this.eqType = eqType;
        }

        public int getSTemp() {
            return sTemp;
        }

        public void setSTemp(int sTemp) {
            this.sTemp = sTemp;
        }

        public double getMTemp() {
            return mTemp;
        }

        public void setMTemp(double mTemp) {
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
    }
}
