package com.dorreren.creat.home.bean;

/**
 * Sent on the socket as JSON by fastjson, which writes one key per getter: uuid, osType, type and
 * content. type is 26 (one-key factory reset).
 */
public class SocketRecoveryBean {

    private String uuid;
    private String osType;
    private int type;
    private ContentBean content;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getOsType() {
        return osType;
    }

    public void setOsType(String osType) {
        this.osType = osType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ContentBean getContent() {
        return content;
    }

    public void setContent(ContentBean content) {
        this.content = content;
    }

    /**
     * Names the device to reset.
     */
    public static class ContentBean {

        private int eqType;
        private String macAddr;

        public int getEqType() {
            return eqType;
        }

        public void setEqType(int eqType) {
            this.eqType = eqType;
        }

        public String getMacAddr() {
            return macAddr;
        }

        public void setMacAddr(String macAddr) {
            this.macAddr = macAddr;
        }
    }
}
