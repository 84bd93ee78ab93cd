package com.dorreren.creat.home.bean;

/**
 * Body of the reg and auth requests, written by Gson from the field names: uuid plus one DataBean
 * with the account fields.
 */
public class BasePostBean {

    private String uuid;
    private DataBean data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Account fields. A field never set stays null and Gson leaves it out of the JSON.
     */
    public static class DataBean {

        private String userName;
        private String accountName;
        private String phoneNumber;
        private String userPassword;

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public void setAccountName(String accountName) {
            this.accountName = accountName;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setUserPassword(String userPassword) {
            this.userPassword = userPassword;
        }
    }
}
