/*
 * Lets the user tick contacts to add to a group and returns their ids to the caller. onCreate
 * first shows an empty checkbox list, then getContactList2 fetches the contact list over HTTP
 * using the stored token. On the UI thread, the reply is turned into Contact objects and the
 * group's current members are looked up. The contacts then become EaseUser rows sorted by initial
 * letter, and a fresh adapter replaces the first one. Members already in the group are drawn with
 * a gray checkbox and kept checked. save collects the checked rows that are not existing members
 * and hands them back as the "newmembers" string array before finishing.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.base.MyApplication;
import com.Garmelix.EZhiXue.bean.Contact;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class GroupPickContactsActivity extends BaseActivity {
    /**
     * Replaced once the contact list arrives; its isCheckedArray holds the tick state for each
     * list position.
     */
    private PickContactAdapter contactAdapter;
    /**
     * Ids already in the group, or only the current user's id when there is no group or no member
     * list; filled only after the contact reply arrives.
     */
    private List<String> existMembers;
    /**
     * Set true when the starting intent carries no "groupId".
     */
    protected boolean isCreatingNewGroup;

    /**
     * Shared xUtils database from MyApplication, read only by getContactList.
     */
    private DbManager db;
    /**
     * Contacts built from the server reply; getContactList2 appends to this list.
     */
    private List<Contact> contacts;
    /**
     * Rows shown in the list; contactListToEaseUserList assigns a new list here, so an adapter
     * built earlier keeps pointing at the old one.
     */
    private List<EaseUser> allContacts;

    public GroupPickContactsActivity() {
        db = MyApplication.xdb;
        contacts = new ArrayList<Contact>();
        allContacts = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.em_activity_group_pick_contacts);

        ListView listView = (ListView) findViewById(R.id.list);
        // Built over the still-empty allContacts so the screen has an adapter before the network
        // reply; isCheckedArray has length 0 at this point.
        contactAdapter = new PickContactAdapter(this, R.layout.em_row_contact_with_checkbox, allContacts);
        listView.setAdapter(contactAdapter);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
        // Tapping anywhere on a row toggles its checkbox, which fires the adapter's change
        // listener and records the tick.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                checkBox.toggle();
            }
        });

        getContactList2();
    }

    /**
     * Returns the picked ids with RESULT_OK as a String array under "newmembers"; the array is
     * empty when nothing new was ticked.
     */
    public void save(View view) {
        List<String> toBeAddMembers = getToBeAddMembers();
        setResult(RESULT_OK, new Intent().putExtra("newmembers", toBeAddMembers.toArray(new String[toBeAddMembers.size()])));
        finish();
    }

    private List<String> getToBeAddMembers() {
        List<String> members = new ArrayList<String>();
        // The checked array was sized from the same list the adapter holds, so its length equals
        // the row count. For example, with rows a, b and c, b ticked and c an existing member,
        // only b is returned.
        int length = contactAdapter.isCheckedArray.length;

        for (int i = 0; i < length; i++) {
            String username = contactAdapter.getItem(i).getUsername();
            // Existing members are forced to checked in getView, so this test keeps them out of
            // the result.
            if (contactAdapter.isCheckedArray[i] && !existMembers.contains(username)) {
                members.add(username);
            }
        }
        return members;
    }

    @Override
    public void back(View view) {
        finish();
    }

    /**
     * With a groupId, the members come from the chat SDK's local group; the null check below
     * covers both the new-group case and a null member list.
     */
    private void getExistContactList() {
        String groupId = getIntent().getStringExtra("groupId");
        if (groupId == null) {
            isCreatingNewGroup = true;
        } else {
            EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
            existMembers = group.getMembers();
        }

        if (existMembers == null) {
            existMembers = new ArrayList<String>();
            // The user's own id from preferences is treated as already present, so the user cannot
            // be picked.
            existMembers.add(SpUtils.readStringValue(GroupPickContactsActivity.this, "user_id"));
        }
        Log.i("=====existMembers ", existMembers.toString());
    }

    /**
     * Replaces contacts with every Contact row in the local database; on a DbException the list is
     * left cleared.
     */
    private void getContactList() {
        try {
            contacts.clear();
            contacts = db.findAll(Contact.class);
            Log.i("=====contacts ", contacts.toString());
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    private void getContactList2() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(GroupPickContactsActivity.this, "token"));

        XutilsHttp.get(GroupPickContactsActivity.this, GlobalUrl.CONTACT_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A missing or empty result leaves the empty list on screen.
                if (model.rst == null) return;
                if (model.rst.size() == 0) return;

                // The list and views are rebuilt on the UI thread, because Android views must only
                // be changed there.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Rst obj : model.rst) {
                            Contact c = new Contact();
                            c.user_id = obj.user_id;
                            c.name = obj.name;
                            c.photo = obj.photo;
                            contacts.add(c);
                        }
                        // Must run before the adapter is built, since getView reads existMembers
                        // to grey out and lock members.
                        getExistContactList();

                        // Conversion, then sorting, then a new adapter, in that order, so
                        // isCheckedArray is sized to the final sorted list.
                        contactListToEaseUserList();
                        sortContactList(allContacts);

                        ListView listView = (ListView) findViewById(R.id.list);
                        // A new adapter is needed because allContacts now refers to a list the
                        // first adapter never saw.
                        contactAdapter = new PickContactAdapter(GroupPickContactsActivity.this, R.layout.em_row_contact_with_checkbox, allContacts);
                        listView.setAdapter(contactAdapter);
                        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
                        sidebar.setListView(listView);
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                CheckBox checkBox = ((CheckBox) view.findViewById(R.id.checkbox));
                                checkBox.toggle();
                            }
                        });
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isCallbackError) {

            }
        });
    }

    /**
     * Each Contact becomes an EaseUser keyed by user_id, with name as nick and photo as avatar.
     */
    private void contactListToEaseUserList() {
        allContacts = new ArrayList<EaseUser>();
        for (Contact contact : contacts) {
            EaseUser easeUser = new EaseUser(contact.user_id);
            easeUser.setNick(contact.name);
            easeUser.setAvatar(contact.photo);
            allContacts.add(easeUser);
        }
    }

    /**
     * Sorts in place: "#" entries go last, other initials are in string order, and ties are
     * ordered by nick. For example, initials B, #, A give A, B, #.
     */
    private void sortContactList(List<EaseUser> allContacts) {
        Collections.sort(allContacts, new Comparator<EaseUser>() {
            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                } else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    } else if ("#".equals(rhs.getInitialLetter())) {
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }
            }
        });
    }

    private class PickContactAdapter extends EaseContactAdapter {

        /**
         * One flag per row position, sized once at construction. The state lives here rather than
         * in the CheckBox, so it survives view recycling.
         */
        private boolean[] isCheckedArray;

        public PickContactAdapter(Context context, int resource, List<EaseUser> objects) {
            super(context, resource, objects, "");
            isCheckedArray = new boolean[objects.size()];

        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            final String username = getItem(position).getUsername();
            final CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            final ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
            final TextView name = (TextView) view.findViewById(R.id.name);

            // choice item background
            if (checkBox != null) {
                if (existMembers != null && existMembers.contains(username)) {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_gray_selector);
                } else {
                    checkBox.setButtonDrawable(R.drawable.em_checkbox_bg_selector);
                }

                // The listener is replaced before setChecked below. Otherwise a recycled view
                // would fire the previous row's listener and write its state to the old position.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // For an existing member, an untick is undone and the flag stays true, so
                        // members cannot be deselected.
                        if (existMembers.contains(username)) {
                            checkBox.setChecked(true);
                            isCheckedArray[position] = true;
                        } else {
                            isCheckedArray[position] = isChecked;
                        }
                    }
                });

                // Restores the saved state for this position, since a recycled CheckBox may still
                // show another row's tick.
                if (existMembers.contains(username)) {
                    checkBox.setChecked(true);
                    isCheckedArray[position] = true;
                } else {
                    checkBox.setChecked(isCheckedArray[position]);
                }
            }
            return view;
        }
    }
}
