package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Reply of work_mode_data and rest_mode_data, parsed by Gson.
 */
public class HourBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * list holds 48 values, one per half hour from 00:00, in slot order.
     */
    public static class DataBean {

        private List<Integer> list;

        public List<Integer> getList() {
            return list;
        }
    }
}
