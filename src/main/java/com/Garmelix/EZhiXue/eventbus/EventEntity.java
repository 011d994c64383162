package com.Garmelix.EZhiXue.eventbus;

/**
 * An EventBus message that tells the screens listening which list or state changed, by type.
 */
public class EventEntity {

    private int type;

    public EventEntity(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
