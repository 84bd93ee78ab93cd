package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Reply of first_bind: one DataBean per MAC sent. The list is null when the reply has no data.
 */
public class FirstAddEquipResultBean {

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
     * bindResultCode 200 means this MAC was bound; any other code means it was not.
     */
    public static class DataBean {

        private String macAddr;
        private int bindResultCode;

        public String getMacAddr() {
            return macAddr;
        }

        public int getBindResultCode() {
            return bindResultCode;
        }
    }
}
