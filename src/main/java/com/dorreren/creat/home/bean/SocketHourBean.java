package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Sent on the socket as JSON by fastjson, which writes one key per getter: uuid, osType, type and
 * content. type is 17 for the work-mode schedule and 18 for the rest-mode one.
 */
public class SocketHourBean {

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
     * list holds 48 values, one per half hour from 00:00.
     */
    public static class ContentBean {

        private int eqType;
        private String macAddr;
        private List<Integer> list;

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

        public List<Integer> getList() {
            return list;
        }

        public void setList(List<Integer> list) {
            this.list = list;
        }
    }
}
