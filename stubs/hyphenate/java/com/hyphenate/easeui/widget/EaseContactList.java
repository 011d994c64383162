// Stands in for EaseUI's (locally modified module) EaseContactList: a contact list with the letter
// sidebar, built in code, that can be filtered by nick or user name.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;

import java.util.ArrayList;
import java.util.List;

public class EaseContactList extends RelativeLayout {
    private final ListView listView;
    private List<EaseUser> contacts = new ArrayList<>();
    private List<EaseUser> queryEaseUser;
    private EaseContactAdapter adapter;

    public EaseContactList(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        EaseSidebar sidebar = new EaseSidebar(context);
        LayoutParams params = new LayoutParams((int) (24 * getResources().getDisplayMetrics().density), LayoutParams.MATCH_PARENT);
        params.addRule(ALIGN_PARENT_RIGHT);
        addView(sidebar, params);
        sidebar.setListView(listView);
    }

    public void init(List<EaseUser> contactList, String flag) {
        contacts = new ArrayList<>(contactList);
        adapter = new EaseContactAdapter(getContext(), 0, new ArrayList<>(contacts), flag);
        listView.setAdapter(adapter);
    }

    /** Shows only the contacts whose nick or user name holds the text (all of them for empty text). */
    public void filter(CharSequence text) {
        queryEaseUser = new ArrayList<>();
        for (EaseUser user : contacts) {
            if (user.getNick().contains(text) || user.getUsername().contains(text)) {
                queryEaseUser.add(user);
            }
        }
        if (adapter != null) {
            adapter.clear();
            adapter.addAll(queryEaseUser);
        }
    }

    /** The contacts the last filter left, or null before any filter. */
    public List<EaseUser> getQueryEaseUser() {
        return queryEaseUser;
    }

    public ListView getListView() {
        return listView;
    }
}
