/*
 * Keeps a map from chat user name to an EaseUser built from a nickname and an avatar, and hands it
 * to EaseUI as the user profile provider, so chat screens look users up there. The map is filled
 * from two sources. getGroupContactList reads the Contact rows of the local xUtils database.
 * UserProfileManager.asyncGetCurrentUserInfo adds the logged-in user at once and then, when the
 * HTTP reply arrives, the teachers of each department group. Both go through put, so a later entry
 * for the same id replaces an earlier one, and logout empties the map before signing out of the
 * chat client.
 */
package com.Garmelix.EZhiXue;

import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Contact;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model4;
import com.Garmelix.EZhiXue.utils.JsonUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XHttpUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.EaseUI;
import com.hyphenate.easeui.domain.EaseUser;

import org.xutils.common.Callback;
import org.xutils.ex.DbException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Joins the chat to the app: chat users are shown with the names and photos of the contacts the
 * app saved locally and of the teachers in the school's address book, and the current user with
 * their own.
 */
public class DemoHelper {

    /**
     * Created eagerly when the class is initialised, so the profile provider is registered with
     * EaseUI by the time getInstance first returns.
     */
    private static DemoHelper instance = new DemoHelper();

    /**
     * Keyed by chat user name; a name with no entry makes the provider return null.
     */
    private final Map<String, EaseUser> contactList = new HashMap<>();
    private final UserProfileManager userProManager = new UserProfileManager();

    private DemoHelper() {
        EaseUI.getInstance().setUserProfileProvider(new EaseUI.EaseUserProfileProvider() {
            @Override
            public EaseUser getUser(String username) {
                // Only answers from what put has stored; nothing is fetched on a miss.
                return contactList.get(username);
            }
        });
    }

    public static DemoHelper getInstance() {
        return instance;
    }

    public UserProfileManager getUserProfileManager() {
        return userProManager;
    }

    /**
     * Loads the locally saved contacts as chat users.
     */
    public void getGroupContactList() {
        try {
            // The null check covers findAll giving no list; a database error is only printed and
            // leaves the map as it was.
            List<Contact> contacts = MyApplication.xdb.findAll(Contact.class);
            if (contacts != null) {
                for (Contact contact : contacts) {
                    put(contact.user_id, contact.name, contact.photo);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // Cleared before the chat logout, so entries from this account do not remain for the next
        // one, whatever the callback later reports.
        contactList.clear();
        EMClient.getInstance().logout(unbindDeviceToken, callback);
    }

    /**
     * Builds a fresh EaseUser each time and overwrites any earlier entry under the same username.
     */
    private void put(String username, String nick, String avatar) {
        EaseUser user = new EaseUser(username);
        user.setNick(nick);
        user.setAvatar(avatar);
        contactList.put(username, user);
    }

    public class UserProfileManager {

        /**
         * Shows the logged-in user in the chat with their own name and photo, and the teachers of
         * the school's address book with theirs.
         */
        public void asyncGetCurrentUserInfo() {
            // The current user goes in before the request starts, from the nickname held in
            // MyApplication and the photo saved in shared preferences.
            put(EMClient.getInstance().getCurrentUser(), MyApplication.currentUserNick,
                    SpUtils.readStringValue(MyApplication.applicationContext, "photo"));
            Map<String, String> map = new HashMap<>();
            map.put("token", SpUtils.readStringValue(MyApplication.applicationContext, "token"));
            // The saved token is the only parameter; on error or cancel nothing is added, so only
            // the contacts and current user already in the map remain.
            XHttpUtils.Get(GlobalUrl.DEPARTMENT_GROUP_LIST_URL, map, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    Model4 model = new JsonUtils<Model4>().getData(result, Model4.class);
                    // A teacher listed in two groups is stored once, with the values from the
                    // later group.
                    if (model.rst1 != null) {
                        for (ContactGroup group : model.rst1) {
                            for (InnerRst teacher : group.list) {
                                put(teacher.user_id, teacher.name, teacher.photo);
                            }
                        }
                    }
                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                }

                @Override
                public void onCancelled(CancelledException cex) {
                }

                @Override
                public void onFinished() {
                }
            });
        }
    }
}
