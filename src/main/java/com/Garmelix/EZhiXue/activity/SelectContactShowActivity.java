/*
 * Shows the flat list of contacts ticked across the passed contact groups, lets the user untick
 * them one by one, and reopens the grouped picker to add more. getContacts builds that list from
 * the groups' checked children, dropping repeats by user_id, sorting by namePY and setting the
 * counter. onItemClick then moves the counter by one per tap. On confirm, removeContact copies
 * unticks back into the groups, which are then either posted as an EventContactGroups in share
 * mode or returned together with the contacts list as the activity result.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SelectByContactAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.eventbus.EventContactGroups;
import com.Garmelix.EZhiXue.widget.DividerItemDecoration;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;
import com.Garmelix.EZhiXue.widget.NoScrollRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SelectContactShowActivity extends BaseActivity implements View.OnClickListener, SelectByContactAdapter.OnRecyclerViewItemClickListener {
    private static final int RESULT_SELECT_BY_CONTACT = 0;
    /**
     * Same value 0 as the result code; onActivityResult tells the picker's result from a back
     * press by requiring non-null data.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0;
    private RelativeLayout rl_back;
    private RelativeLayout rl_submit;
    private RelativeLayout rl_contact;
    private TextView tv_title;
    private TextView tv_sure;
    private TextView tv_count;
    private NoScrollRecyclerView rv_contact;
    /**
     * Counter as text; onItemClick re-reads it from tv_count, so the screen text is what counts.
     */
    private String count;
    private List<ContactGroup> contactGroups = new ArrayList<ContactGroup>();
    /**
     * Holds the very InnerRst objects found in the groups, so toggling one here also toggles its
     * first occurrence inside a group.
     */
    private List<InnerRst> contacts = new ArrayList<InnerRst>();
    private SelectByContactAdapter adapter;
    private boolean isShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactselect);
        // initView must come first: it creates the adapter and tv_count that initData and
        // getContacts use.
        initView();
        initData();
        initListener();
        registEvent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_contact.setOnClickListener(this);
        adapter.setOnItemClickListener(this);
    }
    private void initData() {
        tv_title.setText("选择联系人");
        tv_sure.setText("确定");
        // A missing "share" extra means normal mode, which returns a result instead of posting an
        // event.
        isShare = getIntent().getBooleanExtra("share",false);
        // Must be present; getContacts iterates it without a null check.
        contactGroups = getIntent().getParcelableArrayListExtra("contactGroups");
        getContacts();
        adapter.setContacts(contacts);

    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_sure = (TextView) findViewById(R.id.titleright);
        rl_contact = (RelativeLayout) findViewById(R.id.rl_contact);
        rl_contact.setFocusable(true);
        rl_contact.setFocusableInTouchMode(true);
        rl_contact.requestFocus();
        tv_count = (TextView) findViewById(R.id.tv_count);
        rv_contact = (NoScrollRecyclerView) findViewById(R.id.rv_contact);
        rv_contact.setHasFixedSize(true);
        //设置布局管理器，方向为纵向（1）
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(SelectContactShowActivity.this);
        layoutManager.setOrientation(FullyLinearLayoutManager.VERTICAL);
        rv_contact.setLayoutManager(layoutManager);
        rv_contact.addItemDecoration(new DividerItemDecoration(SelectContactShowActivity.this, FullyLinearLayoutManager.VERTICAL));
        rv_contact.setNestedScrollingEnabled(false);
        adapter = new SelectByContactAdapter(SelectContactShowActivity.this, contacts);
        rv_contact.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                // Share mode applies the unticks, posts the groups and sets no result.
                if(isShare){
                    removeContact(contacts,contactGroups);
                    EventContactGroups event = new EventContactGroups(contactGroups);
                    postEvent(event);
                    finish();
                    return;
                }
                // Must run before the groups are packed, otherwise a contact unticked here stays
                // ticked in any other group holding the same user_id.
                removeContact(contacts,contactGroups);
                Intent intent = new Intent(SelectContactShowActivity.this, MeetingAddActivity.class);
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                intent.putParcelableArrayListExtra("contacts", (ArrayList<? extends Parcelable>) contacts);
                setResult(RESULT_SELECT_BY_CONTACT, intent);

                finish();
                break;

            case R.id.rl_contact:
                Intent intent1 = new Intent(SelectContactShowActivity.this, SelectContactActivity.class);
                intent1.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                // The picker receives the groups as they stand: unticks on first occurrences are
                // already in them through the shared objects, but repeats in other groups are not
                // yet cleared.
                startActivityForResult(intent1, REQUEST_SELECT_BY_CONTACT);

                break;
        }
    }


    //contacts中已取消选中的联系人，在contactGroups中也取消选中
    private void removeContact(List<InnerRst> contacts,List<ContactGroup> contactGroups){
        for (InnerRst rst : contacts) {
            if(!rst.checked){
                for (ContactGroup group : contactGroups) {
                    for (InnerRst innerRst : group.list) {
                        if(innerRst.checked){
                            if(rst.user_id.equals(innerRst.user_id)){
                                innerRst.checked = false;
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pressing back in the picker yields code 0 with null data, which this check filters out,
        // keeping the current list.
        if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == RESULT_SELECT_BY_CONTACT && data != null) {
            List<ContactGroup> contactGroups_new = data.getParcelableArrayListExtra("contactGroups");
            contactGroups = contactGroups_new;
            // Cleared because getContacts only appends; without this, contacts unticked in the
            // picker would stay listed.
            contacts.clear();
            getContacts();
            adapter.notifyDataSetChanged();

        }
    }

    @Override
    public void onItemClick(View view, int position) {
        InnerRst contact = contacts.get(position);
        // Parsed as an integer, which holds because getContacts always writes a number there.
        count = tv_count.getText().toString();
        if(contact.checked){
            contact.checked = false;
            // Example: counter "3", tapping a ticked contact clears its flag and shows "2".
            int count2 = Integer.valueOf(count) -1;
            tv_count.setText(String.valueOf(count2));
        }else{
            int count2 = Integer.valueOf(count) +1;
            tv_count.setText(String.valueOf(count2));
            contact.checked = true;
        }
        // Only the tapped row's box is updated; the adapter is not refreshed.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.cb_lv_item);
        checkBox.setChecked(contact.checked);
    }

    /**
     * Appends each checked child whose user_id is not yet listed, then sorts and sets the counter;
     * callers clear contacts first to rebuild from scratch.
     */
    private void getContacts() {
        for (ContactGroup group : contactGroups) {
            for (InnerRst innerRst : group.list) {
                if(innerRst.checked) {
                    if(!isExist(contacts,innerRst)){
                        contacts.add(innerRst);
                    }
                }
            }
        }
        // Sorting is attempted only when the first contact has a non-empty namePY, taken as the
        // sign that pinyin names are filled in.
        if(contacts!= null&&contacts.size()>0 && !TextUtils.isEmpty(contacts.get(0).namePY)){
            Collections.sort(contacts,new Comparator<InnerRst>(){
                @Override
                public int compare(InnerRst lhs, InnerRst rhs) {
                    // Plain String order of namePY, so "li" sorts before "wang".
                    return lhs.namePY.compareTo(rhs.namePY);
                }
            });
        }
        if(contacts!=null && contacts.size()>0){
            // Counts the deduplicated list, so one user ticked in two groups counts once.
            count = String.valueOf(contacts.size());
            tv_count.setText(count);
        }else{
            tv_count.setText("0");
        }
    }

    /**
     * Linear match on user_id, making the dedupe in getContacts quadratic in the list size.
     */
    private boolean isExist(List<InnerRst> contacts,InnerRst innerRst){
        boolean temp = false;
        for (InnerRst rst : contacts) {
            if(rst.user_id.equals(innerRst.user_id)){
                temp = true;
                break;
            }
        }
        return temp;
    }
}
