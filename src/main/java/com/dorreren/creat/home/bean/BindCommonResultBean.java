package com.dorreren.creat.home.bean;

/**
 * Reply of bind, update_name and update_password, parsed by Gson. data may be null.
 */
public class BindCommonResultBean {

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
     * Server's result text for the bind.
     */
    public static class DataBean {

        private String result;

        public String getResult() {
            return result;
        }
    }
}
