package com.dorreren.creat.home.bean;

/**
 * Sent on the socket as JSON by fastjson, which writes one key per getter: uuid, osType, type and
 * content. type is 3.
 */
public class SocketAirTempBean {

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
     * Cooling and heating set points of an air conditioner; 255 marks the one that does not apply.
     * Both are ints, so one never set is sent as 0. fastjson names the keys "setCoolTemp" and
     * "setHotTemp".
     */
    public static class ContentBean {

        private int eqType;
        private String macAddr;
        private int setCoolTemp;
        private int setHotTemp;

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

        public int getSetCoolTemp() {
            return setCoolTemp;
        }

        public void setSetCoolTemp(int setCoolTemp) {
            this.setCoolTemp = setCoolTemp;
        }

        public int getSetHotTemp() {
            return setHotTemp;
        }

        public void setSetHotTemp(int setHotTemp) {
            this.setHotTemp = setHotTemp;
        }
    }
}
