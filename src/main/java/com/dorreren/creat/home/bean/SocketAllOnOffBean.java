package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Type 16 all on / all off, sent as JSON by fastjson from the getters. Unlike the other socket
 * beans it has no osType.
 */
public class SocketAllOnOffBean {

    private String uuid;
    private int type;
    private ContentBean content;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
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
     * onOff 1 on, 0 off, applied to every MAC in list.
     */
    public static class ContentBean {

        private int onOff;
        private List<String> list;

        public int getOnOff() {
            return onOff;
        }

        public void setOnOff(int onOff) {
            this.onOff = onOff;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }
    }
}
