// Stands in for the Hyphenate IM SDK's EMGroupManager: the chat server's groups and those created in this
// process, kept in memory.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMGroupManager {
    private final Map<String, EMGroup> groups = new LinkedHashMap<>();

    EMGroupManager() {
    }

    public void loadAllGroups() {
        // the groups are in memory already
    }

    /** Creates a group owned by the signed-in user, with the given members. */
    public EMGroup createGroup(String groupName, String desc, String[] allMembers) {
        return createGroup(groupName, desc, EMClient.getInstance().getCurrentUser(), Arrays.asList(allMembers));
    }

    EMGroup createGroup(String groupName, String desc, String owner, List<String> allMembers) {
        EMGroup group = new EMGroup(String.valueOf(System.currentTimeMillis() + groups.size()), groupName, desc, owner);
        group.members.add(owner);
        for (String member : allMembers) {
            if (!group.members.contains(member)) {
                group.members.add(member);
            }
        }
        groups.put(group.getGroupId(), group);
        return group;
    }

    public EMGroup getGroup(String groupId) {
        return groups.get(groupId);
    }

    /** The groups the signed-in user belongs to. */
    public List<EMGroup> getAllGroups() {
        List<EMGroup> mine = new ArrayList<>();
        for (EMGroup group : groups.values()) {
            if (group.members.contains(EMClient.getInstance().getCurrentUser())) {
                mine.add(group);
            }
        }
        return mine;
    }
}
