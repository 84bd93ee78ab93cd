package com.dorreren.creat.home.bean;

/**
 * One row of the schedule lists: name is the row label (a weekday or a half-hour slot) and
 * content its value, where 0 means work mode, 1 rest mode and any other value a temperature.
 */
public class ItemBean {

    private String name;
    private int content;

    public ItemBean(String name, int content) {
        this.name = name;
        this.content = content;
    }

    public String getName() {
        return name;
    }

    public int getContent() {
        return content;
    }

    public void setContent(int content) {
        this.content = content;
    }
}
