/*
 * Holds a fan-speed command for one air conditioner: the caller fills the outer fields and one
 * ContentBean, and fastjson turns the getters into the message. The setters store values as given
 * and check nothing.
 */
package com.dorreren.creat.home.bean;

/**
 * Sent on the socket as JSON by fastjson, which writes one key per getter: uuid, osType, type and
 * content. type is 12.
 */
public class SocketAirSpeedBean {

    private String uuid;
    private String osType;
    /**
     * An int with no default, so a bean sent without setType carries 0 instead of 12.
     */
    private int type;
    /**
     * Left null unless setContent is called; fastjson by default leaves null fields out of the
     * JSON.
     */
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
     * Fan speed for each air conditioner mode; 255 marks the modes that are not the current one.
     */
    public static class ContentBean {

        /**
         * The numeric device type, unlike the String eqType that SettingCommonBean carries.
         */
        private int eqType;
        private String macAddr;
        /**
         * Every speed that is not the current mode's must be set to 255 explicitly, because an
         * unset int field is sent as 0.
         */
        private int coolFanSpeed;
        private int defrostFanSpeed;
        private int hotFanSpeed;
        private int ventilateFanSpeed;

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

        public int getCoolFanSpeed() {
            return coolFanSpeed;
        }

        public void setCoolFanSpeed(int coolFanSpeed) {
            this.coolFanSpeed = coolFanSpeed;
        }

        public int getDefrostFanSpeed() {
            return defrostFanSpeed;
        }

        public void setDefrostFanSpeed(int defrostFanSpeed) {
            this.defrostFanSpeed = defrostFanSpeed;
        }

        public int getHotFanSpeed() {
            return hotFanSpeed;
        }

        public void setHotFanSpeed(int hotFanSpeed) {
            this.hotFanSpeed = hotFanSpeed;
        }

        public int getVentilateFanSpeed() {
            return ventilateFanSpeed;
        }

        public void setVentilateFanSpeed(int ventilateFanSpeed) {
            this.ventilateFanSpeed = ventilateFanSpeed;
        }
    }
}
