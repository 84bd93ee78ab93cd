package com.dorreren.creat.home.bean;

/**
 * Body of the bind, unbind and rebind requests. It is written by Gson (field names) in one place
 * and by fastjson (getter names) in others, so every field has a getter of the same name.
 */
public class BindCommonBean {

    private String uuid;
    private DataBean data;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Device fields. eqName is only set when adding by number; a null field is left out by both
     * Gson and fastjson.
     */
    public static class DataBean {

        private String eqName;
        private String eqPassword;
        private String macAddr;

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
    }
}
