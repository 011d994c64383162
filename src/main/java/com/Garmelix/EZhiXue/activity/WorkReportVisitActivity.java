/*
 * Records a visit: the user attaches pictures, previews or deletes them, and picks recipients from
 * a contact list fetched when the screen opens. allSelectedPicture backs the picture grid. Picker
 * results merge new paths into it, and preview results replace it. contactGroups is filled by
 * getContactGroup and saveContacts and sent to SelectContactShowActivity. The checked copy it
 * returns replaces it, and handContact turns that copy into the ids string and the recipient
 * label. The request codes are also used as permission request codes, so both result callbacks
 * switch on the same constants.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.ContactGroup;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：录入拜访
 */

public class WorkReportVisitActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener,PictureGridAdapter.DeleteImageCallBack,PictureGridAdapter.addImageCallBack {

    private RelativeLayout rl_back;
    private TextView tv_title;

    //已选择的全部图片
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private PictureGridAdapter gridAdapter;
    private NoScrollGridView noScrollGridView;

    //选择图片及SD卡读写权限请求码
    private static final int REQUEST_PICK = 0;
    //预览图片及拍照权限请求码
    private static final int REQUEST_PRE = 1;

    //选择通讯录请求码
    private static final int REQUEST_SELECT_BY_CONTACT = 50;

    /**
     * Holds the last batch returned by the picker. handleImageResult merges it into
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * Starts empty and only fills once the contact request answers, so opening the selector before
     * then sends an empty list.
     */
    private List<ContactGroup> contactGroups=new ArrayList<>();
    private Button btn_submit;
    private RelativeLayout rl_reportTo;
    private TextView tv_reportTo;
    /**
     * Comma-separated user_id values of the checked contacts with no trailing comma. It stays null
     * until handContact finds at least one checked contact.
     */
    private String ids;//拜访送达人员

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreportvisit);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        rl_reportTo.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("拜访");
        // The fetch starts at creation so the contacts are ready before the user opens the
        // recipient selector.
        getContactGroup();
    }

    private void initView() {
        rl_back=(RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title=(TextView) findViewById(R.id.titleName);
        btn_submit=(Button) findViewById(R.id.btn_submit);
        noScrollGridView=(NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The activity is passed twice, once as the delete callback and once as the add callback.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(5);
        noScrollGridView.setAdapter(gridAdapter);

        rl_reportTo=(RelativeLayout) findViewById(R.id.rl_reportTo);
        tv_reportTo=(TextView) findViewById(R.id.tv_reportTo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.rl_reportTo:
                Intent intent = new Intent(this, SelectContactShowActivity.class);
                // The cast works because contactGroups is an ArrayList at runtime, whether it was
                // created here or returned by getParcelableArrayListExtra.
                intent.putParcelableArrayListExtra("contactGroups",(ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each handler acts only when data is non-null, so a child screen that returns no intent
        // leaves the state unchanged.
        switch (requestCode) {
            case REQUEST_PRE:
                handPreResult(data);
                break;
            case REQUEST_PICK:
                handleImageResult(data);
                break;
            case REQUEST_SELECT_BY_CONTACT:
                handContact(data);
                break;
        }
    }

    /**
     * 处理预览
     *
     */
    private void handPreResult(Intent data) {
        if (data != null) {
            // The preview screen returns its full list under "urls". That list replaces the field,
            // so deletions made in preview carry back to the grid.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }
    /**
     * 处理图片
     *
     */
    private void handleImageResult(Intent data) {
        if (data != null) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            // Paths already present are skipped. For example, existing [a, b] plus picked [b, c]
            // gives [a, b, c].
            for (String str : selectedPicture) {
                if (!allSelectedPicture.contains(str)) {
                    allSelectedPicture.add(str);
                    // Setting the adapter again rebuilds the grid so the added paths appear.
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }
    }

    /**
     * 处理选择人员
     *
     * @param data
     */
    private void handContact(Intent data) {
        // Ids are joined with ",", and names with "、", so the label logic below can count names by
        // splitting on "、".
        StringBuffer sbName = new StringBuffer();
        StringBuffer sbId = new StringBuffer();
        if (data != null) {
            contactGroups=data.getParcelableArrayListExtra("contactGroups");
            for (ContactGroup bean : contactGroups) {
                for (InnerRst bean1 : bean.list) {
                    // Both the candidate and sbId are wrapped in commas, so id 1 is not mistaken
                    // for an existing 11. For example, ",11," does not contain ",1,".
                    if (bean1.checked && !("," + sbId).contains("," + bean1.user_id + ",")) {
                        sbId.append(bean1.user_id+",");
                        sbName.append(bean1.name + "、");
                    }
                }
            }
            if (sbId.toString().length()>0){
                // Drops the trailing comma, so "3,7," becomes "3,7".
                ids=sbId.substring(0,sbId.length()-1);
            }
            if (sbName.toString().length() > 0) {
                // If no "、" is left after dropping the last one, there is exactly one name and it
                // is shown as is. Otherwise split drops the trailing empty piece, so "甲、乙、丙、"
                // shows 甲等3人.
                if (!sbName.substring(0, sbName.length() - 1).contains("、")) {
                    TextViewUtils.setText(tv_reportTo,
                            sbName.substring(0, sbName.length() - 1));
                } else {
                    String[] split = sbName.toString().split("、");
                    TextViewUtils.setText(tv_reportTo, split[0] + "等" + split.length
                            + "人");
                }
            } else {
                // When no contact is checked, the label falls back to the 请选择 prompt.
                TextViewUtils.setText(tv_reportTo, "请选择");
            }
        }
    }
    @Override
    public void deleteImageCallBack(int position) {
        // The position comes from the grid. The adapter is then told the data changed so the
        // removed picture disappears.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        //请求读SD卡权限和拍照权限
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK)
                && PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
            addPicture();
        }
    }
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(WorkReportVisitActivity.this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker opens only while fewer than 8 pictures are selected. The current selection is
        // passed under "allSelectedPicture".
        if (allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
            case REQUEST_PRE:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    // Permission was denied or request was cancelled
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                    return;
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Started with REQUEST_PRE so the edited list comes back through handPreResult.
        Intent intent=new Intent(this, PicturePreActivity.class);
        intent.putExtra("index",position);
        intent.putStringArrayListExtra("urls",allSelectedPicture);
        startActivityForResult(intent,REQUEST_PRE);
    }

    //提交
    private void submit() {
    }
    //获取通讯录
    private void getContactGroup() {
        String url=GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String,String> params=new HashMap<>();
        // The token saved in SpUtils identifies the user for the contact request.
        params.put("token",SpUtils.readStringValue(this,"token"));
        params.put("flag","2");
        XutilsHttp.get(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // saveContacts runs on the UI thread, the same thread on which onClick reads
                // contactGroups.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveContacts(model.rst1,model.rst2);
                    }
                });
            }
            @Override
            public void onFail(Throwable t, boolean isOnCallback) {
                Toast.makeText(WorkReportVisitActivity.this, "获取通讯录失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
    private void saveContacts(List<Rst1> rst1, List<Rst2> rst2) {
        // rst1 and rst2 are handled the same way. A null or empty list is skipped, and each group
        // becomes a ContactGroup whose members are copied.
        if (null != rst1 && rst1.size() != 0) {
            for (int i = 0; i < rst1.size(); i++) {
                ContactGroup bean = new ContactGroup();
                bean.name = rst1.get(i).name;
                List<InnerRst> templist = new ArrayList<InnerRst>();
                for (InnerRst bean1 : rst1.get(i).list) {
                    //去除自己
                    if (!SpUtils.readStringValue(WorkReportVisitActivity.this, "user_id").equals(bean1.user_id)){
                        InnerRst contactsUserChild = new InnerRst();
                        contactsUserChild.user_id = bean1.user_id;
                        contactsUserChild.photo = bean1.photo;
                        contactsUserChild.name = bean1.name;
                        templist.add(contactsUserChild);
                    }
                }
                bean.list = templist;
                // Groups are appended, never replaced, so a second successful fetch would add
                // every group again.
                contactGroups.add(bean);
            }
        }
        if (null != rst2 && rst2.size() != 0) {
            for (int i = 0; i < rst2.size(); i++) {
                ContactGroup bean = new ContactGroup();
                bean.name = rst2.get(i).name;
                List<InnerRst> templist = new ArrayList<InnerRst>();
                for (InnerRst bean1 : rst2.get(i).list) {
                    //去除自己
                    if (!SpUtils.readStringValue(WorkReportVisitActivity.this, "user_id").equals(bean1.user_id)){
                        InnerRst contactsUserChild = new InnerRst();
                        contactsUserChild.user_id = bean1.user_id;
                        contactsUserChild.photo = bean1.photo;
                        contactsUserChild.name = bean1.name;
                        templist.add(contactsUserChild);
                    }
                }
                bean.list = templist;
                contactGroups.add(bean);
            }
        }
    }
}
