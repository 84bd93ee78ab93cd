package com.dorreren.creat.home.bean;

/**
 * EventBus payload. message is the socket reply type as a String (e.g. "180") or a plain signal
 * such as "reload"; content is the raw JSON line of a socket reply and stays null for signals.
 */
public class MessageEvent {

    private String message;
    private String content;

    public MessageEvent(String message) {
        this.message = message;
    }

    public MessageEvent(String message, String content) {
        this.message = message;
        this.content = content;
    }

    public String getMessage() {
        return message;
    }

    public String getContent() {
        return content;
    }
}
