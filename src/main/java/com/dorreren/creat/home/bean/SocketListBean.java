package com.dorreren.creat.home.bean;

import java.util.List;

/**
 * Type 1 status request, sent as JSON by fastjson from the getters. content is a bare list of MACs,
 * not an object.
 */
public class SocketListBean {

    private String uuid;
    private String osType;
    private int type;
    private List<String> content;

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

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }
}
