package com.dorreren.creat.home.bean;

/**
 * Reply of user/auth and user/refresh_token, parsed by Gson. data is null when code is not 200.
 */
public class BaseResultBean {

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
     * The token the server issued.
     */
    public static class DataBean {

        private String token;

        public String getToken() {
            return token;
        }
    }
}
