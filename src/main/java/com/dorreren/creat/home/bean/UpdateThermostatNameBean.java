package com.dorreren.creat.home.bean;

/**
 * Body of the update_name and update_password requests, written by Gson from the field names.
 */
public class UpdateThermostatNameBean {

    private String uuid;
    private DataBean data;

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A rename sets eqName and macAddr, a password change sets macAddr and both passwords; the
     * fields left null are not written.
     */
    public static class DataBean {

        private String eqName;
        private String macAddr;
        private String eqNewPassword;
        private String eqOldPassword;

        public void setEqName(String eqName) {
            this.eqName = eqName;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }

        public void setEqNewPassword(String eqNewPassword) {
            this.eqNewPassword = eqNewPassword;
        }

        public void setEqOldPassword(String eqOldPassword) {
            this.eqOldPassword = eqOldPassword;
        }
    }
}
