package com.Garmelix.EZhiXue.bean;

/**
 * An EventBus message with a code and the data it carries.
 */
public class EventCenter<T> {

    private int eventCode;
    private T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public int getEventCode() {
        return eventCode;
    }

    public T getData() {
        return data;
    }
}
