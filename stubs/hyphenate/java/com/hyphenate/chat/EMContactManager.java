// Stands in for the Hyphenate IM SDK's EMContactManager: each user's contacts, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMContactManager {
    private final Map<String, List<String>> contacts = new HashMap<>();

    EMContactManager() {
    }

    /**
     * Adds one way at once, where the SDK sends an invitation to accept.
     */
    public void addContact(String username, String reason) {
        List<String> mine = getAllContactsFromServer();
        if (!mine.contains(username)) {
            mine.add(username);
            contacts.put(EMClient.getInstance().getCurrentUser(), mine);
        }
    }

    public List<String> getAllContactsFromServer() {
        List<String> mine = contacts.get(EMClient.getInstance().getCurrentUser());
        return mine == null ? new ArrayList<String>() : mine;
    }
}
