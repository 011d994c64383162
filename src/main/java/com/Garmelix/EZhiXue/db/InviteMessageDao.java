/*
 * Removes the stored messages from one sender by passing the sender to the shared DemoDBManager
 * instance.
 */
package com.Garmelix.EZhiXue.db;

import android.content.Context;

/**
 * The chat's invitation messages.
 */
public class InviteMessageDao {

    public InviteMessageDao(Context context) {
    }

    public void deleteMessage(String from) {
        DemoDBManager.getInstance().deleteMessage(from);
    }
}
