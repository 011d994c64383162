/*
 * Lets the user build a check-in's participant list as removable name tags followed by a trailing
 * "+" tile. initData fills allContacts with sample entries and seeds selectContacts with one
 * placeholder, so the flow layout starts with only the "+" tile. Tapping "+" starts
 * InstantCheckInContactSelectActivity with allContacts as a parcelable extra. The chosen list
 * arrives in onMessageEvent, which rebuilds the selection from the checked entries. Deleting a tag
 * unchecks it in both lists, so the select screen opens next time with it unchecked.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TagAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.widget.FlowLayout;
import com.Garmelix.EZhiXue.widget.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class InstantCheckInAddActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private LinearLayout ll_cancel;
    private TagFlowLayout tagFlowLayout;
    //已选的联系人List
    private List<InnerRst> selectContacts = new ArrayList<>();
    //通讯录中的全部好友
    private List<InnerRst> allContacts = new ArrayList<>();
    private LinearLayout ll_send;
    /**
     * Anonymous TagAdapter built in initData over selectContacts; the delete handler and
     * onMessageEvent both refresh the tags through this field.
     */
    private TagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instantcheckinadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        ll_cancel.setOnClickListener(this);
        ll_send.setOnClickListener(this);
    }

    /**
     * getContactList runs first so allContacts already holds entries when "+" passes it on. The
     * placeholder added here is the last element, and getView treats the last position as the "+"
     * tile; every later change keeps it last. For example, two chosen contacts give a list of size
     * 3, and position 2 renders as "+".
     */
    private void initData() {
        getContactList();
        selectContacts.add(new InnerRst());
        adapter = new TagAdapter<InnerRst>(selectContacts) {

            @Override
            public View getView(FlowLayout parent, final int position, InnerRst contact) {
                if (position == selectContacts.size() - 1) {
                    LinearLayout itemView = (LinearLayout) LayoutInflater.from(InstantCheckInAddActivity.this).inflate(R.layout.items_instant_check_in_contact_add, tagFlowLayout, false);
                    TextView tv_add = (TextView) itemView.findViewById(R.id.tv_add);
                    tv_add.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.i("======= ", "添加的点击");
                            Intent mIntent = new Intent(InstantCheckInAddActivity.this, InstantCheckInContactSelectActivity.class);
                            // The cast holds because allContacts is created as an ArrayList and is
                            // never reassigned, only cleared and refilled.
                            mIntent.putParcelableArrayListExtra("contacts", (ArrayList<? extends Parcelable>) allContacts);
                            startActivity(mIntent);
                        }
                    });
                    return itemView;
                } else {
                    RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(InstantCheckInAddActivity.this).inflate(R.layout.items_instant_check_in_contact_show, tagFlowLayout, false);
                    TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                    tv_name.setText(contact.name);
                    ImageView iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
                    iv_delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // position is the index captured when this tile was built and is
                            // always below the placeholder's index. Removing it therefore leaves
                            // "+" last: a size-3 list losing index 0 becomes size 2, with "+" at
                            // index 1.
                            InnerRst removeRst = selectContacts.get(position);
                            removeRst.checked = false;
                            // Matching by user_id clears the flag on the allContacts entry whether
                            // or not it is the same object as removeRst; the loop stops at the
                            // first match.
                            for (InnerRst rst : allContacts) {
                                if (removeRst.user_id.equals(rst.user_id)) {
                                    rst.checked = false;
                                    break;
                                }
                            }
                            selectContacts.remove(position);
                            adapter.notifyDataChanged();
                        }
                    });
                    return itemView;
                }
            }

        };
        tagFlowLayout.setAdapter(adapter);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_cancel = (LinearLayout) findViewById(R.id.ll_cancel);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
        ll_send = (LinearLayout) findViewById(R.id.ll_send);
    }

    @Override
    public void onClick(View v) {
        // Back and cancel share one branch that closes the screen.
        switch (v.getId()) {
            case R.id.ll_back:
            case R.id.ll_cancel:
                finish();
                break;
        }
    }

    //填充示例联系人数据
    private void getContactList() {
        InnerRst rst = new InnerRst("1", "王小明", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst1 = new InnerRst("2", "李小红", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst2 = new InnerRst("3", "赵建国", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst3 = new InnerRst("4", "孙立", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst4 = new InnerRst("5", "周晓梅", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst5 = new InnerRst("6", "吴佳佳", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst6 = new InnerRst("6", "吴佳", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        allContacts.add(rst);
        allContacts.add(rst1);
        allContacts.add(rst2);
        allContacts.add(rst3);
        allContacts.add(rst4);
        allContacts.add(rst5);
        allContacts.add(rst6);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the registEvent call made in onCreate.
        unregistEvent();
    }

    /**
     * Receives a List<InnerRst> event on the main thread, the same type the select screen hands to
     * postEvent on confirm. A null or empty list leaves both lists and the tags untouched.
     * Otherwise allContacts is replaced by the incoming list, and selectContacts becomes its
     * checked entries plus a fresh "+" placeholder. For example, seven contacts with two checked
     * give a selection of size 3, and the adapter is then given the rebuilt list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(List<InnerRst> contacts) {
        if (contacts != null && contacts.size() > 0) {
            //重置全部联系人
            allContacts.clear();
            allContacts.addAll(contacts);
            //重置选择联系人
            selectContacts.clear();
            selectContacts.addAll(getCheckContact(contacts));
            //添加占位“+”
            selectContacts.add(new InnerRst());
            //更新数据
            adapter.setDatas(selectContacts);
        }
    }

    /**
     * Returns the checked entries in their original order as a new list; with none checked it is
     * empty, so only the "+" placeholder remains.
     */
    private List<InnerRst> getCheckContact(List<InnerRst> contacts) {
        List<InnerRst> innerRsts = new ArrayList<>();
        for (InnerRst innerRst : contacts) {
            if (innerRst.checked) innerRsts.add(innerRst);
        }
        return innerRsts;
    }
}
