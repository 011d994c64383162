/*
 * Lists the members of a chat group so the user can pick one to mention. onCreate looks up the
 * group by the "groupId" extra and builds a user entry for each member. It sorts them by initial
 * letter with "#" last, then binds them to a list with a side index. When the current user owns
 * the group, an extra header row for all members sits at position 0. Tapping a row sends back
 * either that label or the chosen username under "username" and closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.widget.dialog.ToastDialog;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.easeui.adapter.EaseContactAdapter;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.hyphenate.easeui.widget.EaseSidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群组@成员页面
 */
public class PickAtUserActivity extends BaseActivity {
     ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_at_user);
        final String groupId = getIntent().getStringExtra("groupId");
        EMGroup group = EMClient.getInstance().groupManager().getGroup(groupId);
        EaseSidebar sidebar = (EaseSidebar) findViewById(R.id.sidebar);
        listView = (ListView) findViewById(R.id.list);
        sidebar.setListView(listView);
        List<String> members = group.getMembers();
        final List<EaseUser> users = new ArrayList<EaseUser>();
        for(String member : members){
            users.add(EaseUserUtils.getUserInfo(member));
        }
        Collections.sort(users, new Comparator<EaseUser>() {

            @Override
            public int compare(EaseUser lhs, EaseUser rhs) {
                // Members with the same initial letter are ordered by nickname; otherwise "#"
                // sorts after every letter, so initials B, #, A become A, B, #.
                if (lhs.getInitialLetter().equals(rhs.getInitialLetter())) {
                    return lhs.getNick().compareTo(rhs.getNick());
                }else {
                    if ("#".equals(lhs.getInitialLetter())) {
                        return 1;
                    }else if("#".equals(rhs.getInitialLetter())){
                        return -1;
                    }
                    return lhs.getInitialLetter().compareTo(rhs.getInitialLetter());
                }

            }
        });
        // Ownership decides both whether the header row exists and how click positions are read
        // below.
        final boolean isOwner = EMClient.getInstance().getCurrentUser().equals(group.getOwner());
        if (isOwner) {
            addHeadView();
        }
        listView.setAdapter(new PickUserAdapter(this, 0, users));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isOwner) {
                    // Position 0 is the header added by addHeadView; getItemAtPosition is used
                    // instead of the users list because ListView positions include header rows.
                    if (position != 0) {
                        EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                        if (EMClient.getInstance().getCurrentUser().equals(user.getUsername())) {
                            ToastDialog.showToast(PickAtUserActivity.this, "不可以@自己");
                            return;
                        }
                        setResult(RESULT_OK, new Intent().putExtra("username", user.getUsername()));
                    }else{
                        // The header row returns the all-members string itself as the username.
                        setResult(RESULT_OK, new Intent().putExtra("username", getString(R.string.all_members)));
                    }
                }else{
                    EaseUser user = (EaseUser) listView.getItemAtPosition(position);
                    // A non-owner tapping their own row just returns, leaving the screen open with
                    // no result set, while an owner gets a toast.
                    if (EMClient.getInstance().getCurrentUser().equals(user.getUsername())) {
                        return;
                    }
                    setResult(RESULT_OK, new Intent().putExtra("username", user.getUsername()));
                }
                finish();
            }
        });
    }
    
    private void addHeadView(){
        // Inflated with listView as parent but not attached, so the row gets list layout params;
        // onCreate calls this before setAdapter, which older ListView versions require for
        // headers.
        View view = LayoutInflater.from(this).inflate(R.layout.ease_row_contact, listView, false);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
        TextView textView = (TextView) view.findViewById(R.id.name);
        textView.setText(getString(R.string.all_members));
        avatar.setImageResource(R.mipmap.group_list);
        listView.addHeaderView(view);
        
    }

    /**
     * Only fixes the last constructor argument to an empty string; the rows themselves come from
     * EaseContactAdapter.
     */
    private class PickUserAdapter extends EaseContactAdapter{

        public PickUserAdapter(Context context, int resource, List<EaseUser> users) {
            super(context, resource, users,"");
        }
    }

    @Override
    public void back(View v) {
        finish();
    }
}
