package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Reply of wifi_list2: the devices that joined the phone's current Wi-Fi. The list is null when the
 * reply has no data.
 */
public class WifiEqListResultBean2 {

    private int code;
    private String message;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One device on this Wi-Fi.
     */
    public static class DataBean {

        private String macAddr;
        private String eqName;

        public String getMacAddr() {
            return macAddr;
        }

        public String getEqName() {
            return eqName;
        }
    }
}
