/*
 * Shows the sign-in approver list, lets the user add approvers chosen from the contact list, and
 * lets them delete approvers. onCreate builds the list view and takes the starting approvers from
 * the "contacts" intent extra. It also fetches the department and group contacts in the
 * background, which the add button hands to SelectContactShowActivity. Chosen people who are not
 * yet approvers are sent as one comma-joined user_id string, and after a successful add the whole
 * list is reloaded from the settings detail. A delete sends the row's record id to the same edit
 * endpoint. After a server-confirmed change, the list goes to the adapter and to postEvent.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.SignInApproverAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 签到审批人设置
 */
public class SignInApproverActivity extends BaseActivity implements View.OnClickListener, SignInApproverAdapter.OnItemDeleteClickListener {

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;
    private TextView tv_name;
    private RecyclerView rv_approvers;
    private SignInApproverAdapter adapter;

    /**
     * The current approvers, shown by the adapter. onActivityResult uses it to skip duplicates,
     * and onItemClick indexes it by adapter position.
     */
    private ArrayList<InnerRst> contacts = new ArrayList<>();

    /**
     * Filled by saveContacts and only ever appended to. The add button passes it to the contact
     * selection screen.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();

    private static final int REQUEST_SELECT_BY_CONTACT = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signinapprover);
        // initView must run first, because initData and initListener both use the adapter it
        // creates.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        adapter.setOnItemDeleteClickListener(this);
    }



    private void initData() {
        tv_name.setText("审批人设置");
        // A missing "contacts" extra leaves contacts as the empty list the adapter was given in
        // initView.
        ArrayList<InnerRst> extra = getIntent().getParcelableArrayListExtra("contacts");
        if(extra != null){
            contacts = extra;
            adapter.setDatas(contacts);
        }
        // The request is asynchronous, so if the add button is tapped before the response arrives,
        // contactGroups is still empty.
        getContactGroup();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_name = (TextView) findViewById(R.id.titleName);
        rv_approvers = (RecyclerView) findViewById(R.id.rv_approvers);
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_approvers.setLayoutManager(manager);
        adapter = new SignInApproverAdapter(this,contacts,true);
        rv_approvers.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back: //返回
                finish();
                break;
            case R.id.right_layout_add: //添加审批人
                Intent intent = new Intent(this, SelectContactShowActivity.class);
                // The cast holds because the field is created as an ArrayList and never
                // reassigned.
                intent.putParcelableArrayListExtra("contactGroups",(ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent,REQUEST_SELECT_BY_CONTACT);
                break;

        }
    }

    /**
     * 获取部门列表
     */
    private void getContactGroup() {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("flag", "2");
        XutilsHttp.get(this, url, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                //获取列表并保存
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveContacts(model.rst1,model.rst2);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 将请求到的数据保存
     *
     * @param rst_class
     * @param rst_group
     */
    private void saveContacts(List<Rst1> rst_class, List<Rst2> rst_group) {       //保存数据
        // Builds one ContactGroup per class, then one per group. Each member is copied with only
        // user_id, photo and name, and the logged-in user ("user_id" in SpUtils) is left out. For
        // example, a class of three that includes the current user becomes a group of two. Because
        // the copies carry no id, added approvers get their ids only from the reload in
        // getSignInSettingDetail.
        if (rst_class != null && rst_class.size() != 0) {
            for (int i = 0; i < rst_class.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst_class.get(i).name;  //设置班级名成

                List<InnerRst> child = new ArrayList<>();

                for (InnerRst rst : rst_class.get(i).list) {
                    if (!SpUtils.readStringValue(this, "user_id").equals(rst.user_id)) {     //过滤自己
                        InnerRst innerRst = new InnerRst();
                        innerRst.user_id = rst.user_id;
                        innerRst.photo = rst.photo;
                        innerRst.name = rst.name;

                        child.add(innerRst);
                    }
                }

                contactGroup.list = child;
                contactGroups.add(contactGroup);
            }
        }

        if (rst_group != null && rst_group.size() != 0) {
            for (int i = 0; i < rst_group.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = rst_group.get(i).name;  //设置群组名称

                List<InnerRst> child = new ArrayList<>();

                for (InnerRst rst : rst_group.get(i).list) {
                    if (!SpUtils.readStringValue(this, "user_id").equals(rst.user_id)) {    //过滤自己
                        InnerRst innerRst = new InnerRst();
                        innerRst.user_id = rst.user_id;
                        innerRst.photo = rst.photo;
                        innerRst.name = rst.name;

                        child.add(innerRst);
                    }
                }

                contactGroup.list = child;
                contactGroups.add(contactGroup);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_SELECT_BY_CONTACT) {
            // Only result code 0, the value of Activity.RESULT_CANCELED, is handled, so the
            // selection screen must finish with that code to return its groups.
            if (resultCode == 0) {
                if (data != null) {
                    List<ContactGroup> groups = data.getParcelableArrayListExtra("contactGroups");
                    ArrayList<InnerRst> temps = new ArrayList<>();
                    // Collects every contact that was checked, across all groups.
                    for (ContactGroup cgroup : groups){
                        for (InnerRst contact : cgroup.list){
                            if(contact.checked){
                                temps.add(contact);
                            }
                        }
                    }
                    // res starts as a copy of the checked contacts and drops any whose user_id is
                    // already an approver. For example, if A, B and C are checked and B is already
                    // an approver, res is A and C, and the ids sent are "A,C".
                    ArrayList<InnerRst> res = new ArrayList<>();
                    res.addAll(temps);

                    for (InnerRst temp : temps) {
                        for (InnerRst contact1 : contacts){
                            if(temp.user_id.equals(contact1.user_id)){
                                res.remove(temp);
                                break;
                            }
                        }
                    }

                    if(res.size() != 0){
                        StringBuffer ids = new StringBuffer();
                        for(InnerRst rst : res){
                            ids.append(rst.user_id + ",");
                        }
                        // The buffer always ends with a comma here, so the substring removes that
                        // trailing separator.
                        if(ids.toString().length() > 0){
                            int len = ids.toString().length();
                            addApprover(ids.substring(0,len-1));
                        }
                    }else{
                        // Also reached when nothing was checked, because res is then empty as
                        // well.
                        Toast.makeText(this,"审批人已被设置",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(SignInApproverAdapter.MyViewHolder vh, final int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this,"token"));
        // Sends the approver record's id, not user_id. That id is filled in by updateUI from the
        // settings detail.
        map.put("id", contacts.get(position).id);
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_TEACHER_EDIT_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(SignInApproverActivity.this,model.msg,Toast.LENGTH_SHORT).show();
                    // The list is only changed after the server returns code "1". The position
                    // removed is the one captured when the row was tapped.
                    contacts.remove(position);
                    adapter.setDatas(contacts);
                    postEvent(contacts);
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "删除中...");
    }


    private void addApprover(String str){
        Map<String, Object> map = new HashMap<>();
        map.put("user_id",str);
        map.put("token", SpUtils.readStringValue(this,"token"));
        XutilsHttp.post2(this, GlobalUrl.SIGNIN_TEACHER_EDIT_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(SignInApproverActivity.this,model.msg,Toast.LENGTH_SHORT).show();
                    // Reloads the list from the server instead of appending the chosen contacts.
                    // This gives the new rows the record ids that deleting needs.
                    getSignInSettingDetail();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "添加中...");
    }

    /**
     * 获取签到设置详情
     */
    private void getSignInSettingDetail() {
        //刷新详情
        Map<String, String> map = new HashMap<>();
        map.put("token",  SpUtils.readStringValue(this,"token"));
        XutilsHttp.get(this, GlobalUrl.SIGNIN_SETTING_INFI_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                //获取详情刷新UI
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty or missing rst2 leaves the current list on screen unchanged.
                        if (model.rst2 == null || model.rst2.size() == 0) {
                            return;
                        }else{
                            updateUI(model.rst2);
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    /**
     * 或得到审批人集合后更新UI
     * @param rst2List
     */
    private void updateUI(List<Rst2> rst2List){
        if (rst2List == null || rst2List.size() == 0) {
            return;
        }
        // Rebuilds contacts in place. It maps user_name to name and approver_user to user_id, and
        // keeps the record id.
        contacts.clear();
        for (Rst2 rst : rst2List) {
            InnerRst contact = new InnerRst();
            contact.name = rst.user_name;
            contact.photo = rst.photo;
            contact.id = rst.id;
            contact.user_id = rst.approver_user;
            contacts.add(contact);
        }
        adapter.setDatas(contacts);
        postEvent(contacts);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate.
        unregistEvent();
    }
}
