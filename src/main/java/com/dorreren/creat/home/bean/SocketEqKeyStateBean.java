package com.dorreren.creat.home.bean;

/**
 * Sent on the socket as JSON by fastjson, which writes one key per getter: uuid, osType, type and
 * content. type is 10 for heating and 11 for air conditioners.
 */
public class SocketEqKeyStateBean {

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
     * Sets the key lock of one device.
     */
    public static class ContentBean {

        private int eqType;
        private String macAddr;
        private int keyState;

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

        public int getKeyState() {
            return keyState;
        }

        public void setKeyState(int keyState) {
            this.keyState = keyState;
        }
    }
}
