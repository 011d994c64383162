/*
 * Shows a daily, weekly or monthly work report form, chosen by the "flag" extra, where the user
 * can attach pictures through a grid and pick report recipients. onCreate binds the views, sets
 * the labels, starts an asynchronous contact fetch and then wires the listeners. The picture
 * picker, the preview screen and the contact picker each return through onActivityResult, which
 * dispatches on the request code. Their results update allSelectedPicture, contactGroups, ids and
 * tv_reportTo. contactGroups is filled when the server response arrives and is sent to the contact
 * picker, which returns it with checked flags set.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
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
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WorkReportDWMActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener,PictureGridAdapter.DeleteImageCallBack
        ,PictureGridAdapter.addImageCallBack{

    private TextView tv_title,tv_planed,tv_planing;
    private RelativeLayout rl_back;
    private EmojiEditText et_planed,et_planing,et_other;
    private Button btn_submit;
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Request codes that onActivityResult switches on to pick a handler; each screen launched for
     * a result uses one of them.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;
    private static final int REQUEST_SELECT_BY_CONTACT = 50;    // 联系人选择
    /**
     * Picture paths held by the grid adapter. handleImageResult appends to this list,
     * deleteImageCallBack removes from it, and handPreResult replaces it with the preview screen's
     * list.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * The most recent batch returned by the picture picker; it is merged into allSelectedPicture
     * rather than shown directly.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * 0, 1 or 2 select the day, week or month labels; any other value, including the -1 default,
     * leaves the layout's own text.
     */
    private int flag;
    private RelativeLayout rl_reportTo;    // 需要点击的布局(汇报人)
    private TextView tv_reportTo;    // 用于显示所选汇报人的TextView
    /**
     * Set when at least one contact is checked. A later selection with no checked contact
     * clears it to null.
     */
    private String ids;           // 汇报人的id
    /**
     * Contact groups sent to the selection screen. saveContacts fills it from the server, and
     * handContact replaces it with the returned copy so checked states survive the next visit.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreportdwm);

        // initView must run first because initData writes to the text views it looks up, and
        // initListener needs the views to exist.
        initView();
        initData();
        initListener();
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        rl_reportTo.setOnClickListener(this);
    }

    /**
     * 资源数据初始化
     */
    private void initData() {
        flag = getIntent().getIntExtra("flag",-1);
        if (flag == 0) {    // 日报
            tv_title.setText("日报");
            tv_planed.setText("今日工作");
            tv_planing.setText("明日计划");
        }else if (flag == 1) {    // 周报
            tv_title.setText("周报");
            tv_planed.setText("本周工作");
            tv_planing.setText("下周计划");
        }else if (flag == 2) {    // 月报
            tv_title.setText("月报");
            tv_planed.setText("本月工作");
            tv_planing.setText("下月计划");
        }
        // The request is asynchronous, so contactGroups stays empty until saveContacts runs;
        // tapping the recipient row earlier opens the picker with no groups.
        getContactGroup();
    }

    /**
     * 初始化页面
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);    // 添加的右边布局隐藏

        tv_title = (TextView) findViewById(R.id.titleName);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_planed = (TextView) findViewById(R.id.tv_planed);
        tv_planing = (TextView) findViewById(R.id.tv_planing);

        et_planed = (EmojiEditText) findViewById(R.id.et_planed);
        et_planing = (EmojiEditText) findViewById(R.id.et_planing);
        et_other  = (EmojiEditText) findViewById(R.id.et_other);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);    // 准备附件
        // The activity is passed twice, as the delete callback and as the add callback.
        gridAdapter = new PictureGridAdapter(WorkReportDWMActivity.this, allSelectedPicture,this,this);
        gridAdapter.setMaxCount(5);// 设置最大选中图片数量
        noScrollGridView.setAdapter(gridAdapter);    // 图片适配器初始化

        rl_reportTo = (RelativeLayout) findViewById(R.id.rl_reportTo);
        tv_reportTo = (TextView) findViewById(R.id.tv_reportTo);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_submit:
                submit();
                break;
            case R.id.rl_reportTo:
                Intent intent = new Intent(this, SelectContactShowActivity.class);
                // The cast holds because the field starts as an ArrayList and is later replaced
                // only by the list from getParcelableArrayListExtra, which is an ArrayList.
                intent.putParcelableArrayListExtra("contactGroups",(ArrayList<ContactGroup>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }

    /**
     * 提交方法
     */
    private void submit() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not read; each handler only checks for a null Intent before using the
        // result.
        switch (requestCode) {
            case REQUEST_PICK:
                handleImageResult(data);
                break;
            case REQUEST_PRE:
                handPreResult(data);
                break;
            case REQUEST_SELECT_BY_CONTACT:
                handContact(data);
                break;
        }
    }

    /**
     * 处理预览文件夹返回的结果
     * @param data
     */
    private void handPreResult(Intent data) {
        if (data != null) {
            // The field now points at the preview screen's list, so later deletes and picks act on
            // that list, and the adapter is given the same reference.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    /**
     * 处理选择完图片之后返回的结果
     * @param data
     */
    private void handleImageResult(Intent data) {
        if (data != null) {
            // Merge step: only paths not already held are appended, so a re-picked picture is not
            // doubled. For example, held [a, b] plus picked [b, c] gives [a, b, c], and setAdapter
            // runs once for c only.
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");

            for (String url : selectedPicture) {
                if (!allSelectedPicture.contains(url)) {
                    allSelectedPicture.add(url);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }
    }

    /**
     * 处理选择联系人之后返回的结果
     * @param data
     */
    private void handContact(Intent data) {
        // sb collects names, each followed by "、"; sb1 collects user ids, each followed by ",".
        StringBuffer sb = new StringBuffer();
        StringBuffer sb1 = new StringBuffer();
        if(data != null){
            // This local list shadows the field; it is stored back on the next line so the field
            // holds the returned checked states.
            List<ContactGroup> contactGroups = data.getParcelableArrayListExtra("contactGroups");
            this.contactGroups = contactGroups;
            Iterator<ContactGroup> iterator = contactGroups.iterator();
            while (iterator.hasNext()) {
                List<InnerRst> list = iterator.next().list;
                for (InnerRst contactNew : list) {
                    // A contact in several groups is listed once. The test matches whole ids in
                    // the joined ID text.
                    if (contactNew.checked && !("," + sb1).contains("," + contactNew.user_id + ",")){
                        // Example: with sb1 = "12,", a user with id 1 tests ",12," for ",1," and
                        // is added; another entry with id 12 finds ",12," and is skipped.
                        sb1.append(contactNew.user_id + ",");
                        sb.append(contactNew.name + "、");
                    }
                }
            }
            if (sb1.toString().length() > 0) {
                // Drops the trailing comma, so "3,7," becomes "3,7"; with no checked contact, ids
                // becomes null.
                ids = sb1.substring(0,sb1.length() - 1);    // 以逗号拼接的用户ID
            } else {
                ids = null;
            }
            if (sb.toString().length() > 0) {
                // With the trailing separator removed, any remaining "、" means two or more names.
                // "A、" shows "A"; "A、B、" splits into [A, B] (split drops the trailing empty piece)
                // and shows "A等2人".
                if (!sb.substring(0,sb.length() - 1).contains("、")) {
                    TextViewUtils.setText(tv_reportTo,sb.substring(0,sb.length() - 1));
                }else{
                    String s = sb.toString();
                    String[] split = s.split("、");
                    TextViewUtils.setText(tv_reportTo,split[0] + "等" + split.length + "人");
                }
            }else {
                // No contact checked: the row shows the prompt text again.
                TextViewUtils.setText(tv_reportTo,"请选择");
            }
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // position is the index the adapter reports for the tapped delete, taken from the same
        // list it displays.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    /**
     * 添加图片的回调
     */
    @Override
    public void addImageCallBack() {
        // addPicture is reached only when both checks return true. Otherwise
        // onRequestPermissionsResult, with codes 0 and 1, just shows a toast on denial, and the
        // user has to tap add again.
        if(PermissionUtils.getInstance(this).requestReadSDCardPermissions(this,0)){
            if(PermissionUtils.getInstance(this).requestCameraPermissions(this,1)){
                addPicture();
            }
        }
    }

    /**
     * 跳转图片选择界面
     */
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        // The current selection goes to the picker, which returns its own batch under
        // REQUEST_PICK.
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        if (allSelectedPicture.size() < 8)
            startActivityForResult(intent, REQUEST_PICK);
    }

    /**
     * 权限回调接口
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 0:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WorkReportDWMActivity.this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WorkReportDWMActivity.this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview gets the tapped index and the whole list; its result comes back under
        // REQUEST_PRE and replaces allSelectedPicture.
        Intent intent = new Intent(this,PicturePreActivity.class);
        intent.putExtra("index",position);
        intent.putStringArrayListExtra("urls",allSelectedPicture);
        startActivityForResult(intent,REQUEST_PRE);
    }

    /**
     * 获取数据列表(联系人)
     */
    private void getContactGroup() {
            String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
            final Map<String, String> maps = new HashMap<String, String>();
            // The token is read from saved preferences, and flag is sent as the fixed string "2".
            maps.put("token", SpUtils.readStringValue(this, "token"));
            maps.put("flag", "2");
            XutilsHttp.get(this, url, maps, new XutilsHttp.XCallBack() {
                @Override
                public void onResponse(final Model model) {
                    // The callback is moved onto the UI thread so contactGroups is only changed
                    // there, the same thread that reads it on clicks.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            saveContacts(model.rst1,model.rst2);
                        }
                    });
                }

                @Override
                public void onFail(Throwable ex, boolean b) {

                }
            });
    }

    /**
     * save数据(联系人)
     * @param r1
     * @param r2
     */
    private void saveContacts(List<Rst1> r1, List<Rst2> r2) {
           // Builds one ContactGroup per Rst1 group and then per Rst2 group, copying only user_id,
           // photo and name, so checked keeps its default. Each member is compared with the saved
           // user_id to leave the current user out. Groups are appended without clearing the list
           // first.
           if (r1 != null && r1.size() != 0) {
                for (int i = 0; i < r1.size(); i++) {
                    ContactGroup cg = new ContactGroup();
                    cg.name = r1.get(i).name;
                    List<InnerRst> list = new ArrayList<>();
                    for (InnerRst ir : r1.get(i).list) {
                        if (!SpUtils.readStringValue(WorkReportDWMActivity.this,"user_id").equals(ir.user_id)) {    // 排除自己
                            InnerRst ir1 = new InnerRst();
                            ir1.user_id = ir.user_id;
                            ir1.photo = ir.photo;
                            ir1.name = ir.name;
                            list.add(ir1);
                        }
                    }
                    cg.list = list;
                    contactGroups.add(cg);
                }
            }

            // Rst2 groups go after all Rst1 groups, with the same copying and the same exclusion
            // of the current user.
            if (r2 != null && r2.size() != 0) {
                for (int i = 0; i < r2.size(); i++) {
                    ContactGroup cg = new ContactGroup();
                    cg.name = r2.get(i).name;
                    List<InnerRst> list = new ArrayList<>();
                    for (InnerRst ir : r2.get(i).list) {
                        if (!SpUtils.readStringValue(WorkReportDWMActivity.this,"user_id").equals(ir.user_id)) {    // 排除自己
                            InnerRst ir1 = new InnerRst();
                            ir1.user_id = ir.user_id;
                            ir1.photo = ir.photo;
                            ir1.name = ir.name;
                            list.add(ir1);
                        }
                    }
                    cg.list = list;
                    contactGroups.add(cg);
                }
            }
    }
}
