package com.dorreren.creat.home.bean;

/**
 * Reply of user/reg. Only the code is read: 200 for a new account, 302 when the account already
 * exists.
 */
public class RegBean {

    private int code;

    public int getCode() {
        return code;
    }
}
