package com.dorreren.creat.home.bean;

/**
 * Reply of total_power, parsed by Gson.
 */
public class QueryTotalPowerBean {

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
     * Energy used over the requested date range.
     */
    public static class DataBean {

        private double totalPower;

        public double getTotalPower() {
            return totalPower;
        }
    }
}
