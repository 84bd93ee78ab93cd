package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Body of the first_bind request, written by Gson from the field names.
 */
public class FirstAddEquipBean {

    private String uuid;
    private DataBean data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * macAddr is a list of MACs, one per provisioned device, despite the singular name. wifiName is
     * the SSID the devices were given.
     */
    public static class DataBean {

        private List<String> macAddr;
        private String wifiName;

        public void setMacAddr(List<String> macAddr) {
            this.macAddr = macAddr;
        }

        public void setWifiName(String wifiName) {
            this.wifiName = wifiName;
        }
    }
}
