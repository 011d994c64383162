// Stands in for the Hyphenate IM SDK's EMClient: the chat service can't be had, so login only
// records the user in this process, and the managers keep everything in memory; the first login
// finds the school's teachers' group that the chat server holds.
package com.hyphenate.chat;

import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hyphenate.EMCallBack;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final EMContactManager contactManager = new EMContactManager();
    private String currentUser;
    private boolean served;

    public static EMClient getInstance() {
        return instance;
    }

    public void login(String username, String password, EMCallBack callback) {
        if (TextUtils.isEmpty(username)) {
            callback.onError(101, "用户名无效");
            return;
        }
        if (!served) {
            served = true;
            serveSchool();
        }
        currentUser = username;
        callback.onSuccess();
    }

    /**
     * What the chat server holds before anyone signs in: the school's teachers' group, its members the
     * teachers of the campus seed (stubs/server/seed.json first, then its seed-*.json), the first its
     * owner, with the owner's welcome in it.
     */
    private void serveSchool() {
        File first = new File(System.getProperty("campus.seed", "stubs/server/seed.json")).getAbsoluteFile();
        File[] more = first.getParentFile().listFiles((dir, name) -> name.startsWith("seed-") && name.endsWith(".json"));
        List<File> seeds = new ArrayList<>(Collections.singletonList(first));
        if (more != null) {
            Arrays.sort(more);
            seeds.addAll(Arrays.asList(more));
        }
        List<String> teachers = new ArrayList<>();
        String school = "";
        try {
            for (File seed : seeds) {
                JsonObject json = new JsonParser().parse(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
                for (JsonElement user : json.has("users") ? json.getAsJsonArray("users") : new JsonArray()) {
                    if (user.getAsJsonObject().has("teacher_id")) {
                        teachers.add(user.getAsJsonObject().get("id").getAsString());
                        school = user.getAsJsonObject().get("school_name").getAsString();
                    }
                }
            }
        } catch (IOException e) {
            return;
        }
        if (teachers.isEmpty()) {
            return;
        }
        EMGroup group = groupManager.createGroup(school + "教师群", school + "全体教师", teachers.get(0), teachers);
        EMMessage welcome = EMMessage.createTxtSendMessage("欢迎加入" + group.getGroupName() + "。", group.getGroupId());
        welcome.setFrom(group.getOwner());
        welcome.setChatType(EMMessage.ChatType.GroupChat);
        chatManager.sendMessage(welcome);
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public String getCurrentUser() {
        return currentUser;
    }

    public boolean updateCurrentUserNick(String nick) {
        return currentUser != null;
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    public EMContactManager contactManager() {
        return contactManager;
    }
}
