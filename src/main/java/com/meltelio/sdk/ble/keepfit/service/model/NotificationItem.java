package com.meltelio.sdk.ble.keepfit.service.model;

/**
 * A notification sent to the band; its four-digit id numbers the next one.
 */
public class NotificationItem {
    private final String id;
    private final int type;
    private final int state;
    private final String title;
    private final String sender;
    private final String content;

    public NotificationItem(String id, int type, int state, String title, String sender, String content) {
        this.id = id;
        this.type = type;
        this.state = state;
        this.title = title;
        this.sender = sender;
        this.content = content;
    }

    public String getId() {
        return id;
    }
}
