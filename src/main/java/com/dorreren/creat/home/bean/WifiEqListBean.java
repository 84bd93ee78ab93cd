package com.dorreren.creat.home.bean;

/**
 * Body of the wifi_list2 request, written by Gson from the field names: the phone's current Wi-Fi.
 */
public class WifiEqListBean {

    private String uuid;
    private DataBean data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * bssid and ssid as the phone reports them for its current Wi-Fi.
     */
    public static class DataBean {

        private String bssid;
        private String ssid;

        public void setBssid(String bssid) {
            this.bssid = bssid;
        }

        public void setSsid(String ssid) {
            this.ssid = ssid;
        }
    }
}
