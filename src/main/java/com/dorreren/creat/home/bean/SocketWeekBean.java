/*
 * Builds the type 13 message that sets which weekdays a device runs in work mode and which in rest
 * mode. The outer bean carries the sender's uuid, osType, the type and a ContentBean, which names
 * the device by eqType and macAddr and holds one int per day. The day fields have the same names
 * as in WeekBean.DataBean, so a schedule read from week_data can be copied over day by day before
 * it is changed and sent.
 */
package com.dorreren.creat.home.bean;

/**
 * Sent on the socket as JSON by fastjson, which writes one key per getter: uuid, osType, type and
 * content. type is 13.
 */
public class SocketWeekBean {

    private String uuid;
    private String osType;
    private int type;
    /**
     * Written as a nested JSON object under "content"; the device fields and days all sit inside
     * it, not at the top level.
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
     * Week schedule: one value per weekday, 0 work mode and 1 rest mode.
     */
    public static class ContentBean {

        private int eqType;
        /**
         * Together with eqType, picks the device the schedule is for.
         */
        private String macAddr;
        /**
         * The day fields are ints that start at 0, so any day whose setter is never called goes
         * out as 0, which means work mode; set all seven to send a complete week.
         */
        private int mon;
        private int tue;
        private int wed;
        private int thu;
        private int fri;
        private int sat;
        private int sun;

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

        public int getMon() {
            return mon;
        }

        public void setMon(int mon) {
            this.mon = mon;
        }

        public int getTue() {
            return tue;
        }

        public void setTue(int tue) {
            this.tue = tue;
        }

        public int getWed() {
            return wed;
        }

        public void setWed(int wed) {
            this.wed = wed;
        }

        public int getThu() {
            return thu;
        }

        public void setThu(int thu) {
            this.thu = thu;
        }

        public int getFri() {
            return fri;
        }

        public void setFri(int fri) {
            this.fri = fri;
        }

        public int getSat() {
            return sat;
        }

        public void setSat(int sat) {
            this.sat = sat;
        }

        public int getSun() {
            return sun;
        }

        public void setSun(int sun) {
            this.sun = sun;
        }
    }
}
