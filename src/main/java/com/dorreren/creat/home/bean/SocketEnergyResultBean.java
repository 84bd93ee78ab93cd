package com.dorreren.creat.home.bean;

/**
 * Type 184 push, read with fastjson JSON.parseObject, which fills the bean through its setters.
 * data is null if the push has none.
 */
public class SocketEnergyResultBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Current power draw of one device, in watts.
     */
    public static class DataBean {

        private String macAddr;
        private int realTimePower;

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public int getRealTimePower() {
            return realTimePower;
        }

        public void setRealTimePower(int realTimePower) {
            this.realTimePower = realTimePower;
        }
    }
}
