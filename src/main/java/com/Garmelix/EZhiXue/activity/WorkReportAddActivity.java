/*
 * Composes a work report from text, pictures and a list of recipients. On creation it downloads
 * two lists of contact groups and copies each member, except the current user, into contactGroups.
 * Tapping the report-to row sends those groups to a selection screen. The groups that come back
 * replace the stored list and are reduced to a comma-joined id string and a short label. Pictures
 * are added through a permission check and a picker, previewed through a preview screen that
 * returns the updated list, and removed through the adapter's delete callback; all of these edit
 * allSelectedPicture, the list the grid shows. onActivityResult routes each returning screen by
 * its request code.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGrid2Adapter;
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
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WorkReportAddActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGrid2Adapter.DeleteImageCallBack {
    //编辑内容
    private EmojiEditText et_context;
    //添加图片
    private ImageView iv_pic;
    //选择过的图片
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds only the latest batch returned by the picker; its paths are merged into
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    private NoScrollGridView noScrollGridView;
    /**
     * The adapter is built over the allSelectedPicture list object. When that field is replaced
     * with a new list, setData must be called so the grid shows the new list.
     */
    private PictureGrid2Adapter gridAdapter;
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;
    private TextView tv_title;
    private RelativeLayout rl_back, rl_reportTo;
    private TextView tv_reportTo;
    /**
     * Filled by saveContacts and then replaced by the list the selection screen returns, so
     * earlier choices are shown again when the screen is reopened.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();
    private static final int REQUEST_SELECT_BY_CONTACT = 50;
    /**
     * Comma-joined user ids of the checked recipients, for example "12,34". It keeps its previous
     * value when a returned selection has no checked contact.
     */
    private String ids;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workreportadd);

        initView();
        initData();
        initListener();
    }


    private void initListener() {
        rl_back.setOnClickListener(this);

        iv_pic.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);

        rl_reportTo.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("汇报");

        // The request is asynchronous, so contactGroups may still be empty if the report-to row is
        // tapped before the response arrives.
        getContactGroup();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        // The shared title bar's add button has no use on this screen, so it is hidden.
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.titleName);

        et_context = (EmojiEditText) findViewById(R.id.et_context);
        iv_pic = (ImageView) findViewById(R.id.iv_pic);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);

        gridAdapter = new PictureGrid2Adapter(this, allSelectedPicture, this);
        noScrollGridView.setAdapter(gridAdapter);

        rl_reportTo = (RelativeLayout) findViewById(R.id.rl_reportTo);
        tv_reportTo = (TextView) findViewById(R.id.tv_reportTo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.iv_pic:
                addImage();
                break;
            case R.id.rl_reportTo:
                Intent intent2 = new Intent(this, SelectContactShowActivity.class);
                //传值
                intent2.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent2, REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not examined; each handler returns early when data is null.
        switch (requestCode) {
            case REQUEST_SELECT_BY_CONTACT:
                handContact(data);
                break;
            case REQUEST_PICK:
                handleImageResult(data);
                break;
            case REQUEST_PRE:
                handPreResult(data);
                break;
        }
    }

    private void handPreResult(Intent data) {
        if (data != null) {
            // The preview screen returns the full, possibly shortened list, which replaces the
            // field. Later adds and deletes therefore act on this new list, which setData also
            // gives to the adapter.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        }
    }

    private void handleImageResult(Intent data) {
        if (data != null) {
            // Merges without duplicates: holding [a, b] and receiving [b, c] gives [a, b, c].
            // setAdapter is called again after each addition to redraw the grid.
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String path : selectedPicture) {
                if (!allSelectedPicture.contains(path)) {
                    allSelectedPicture.add(path);
                    //刷新适配器
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }
    }


    //处理传过来的抄送人员
    private void handContact(Intent data) {
        StringBuffer sb = new StringBuffer();

        StringBuffer userIds = new StringBuffer();

        if (data != null) {
            contactGroups = data.getParcelableArrayListExtra("contactGroups");
            for (ContactGroup contactGroup : contactGroups) {
                for (InnerRst innerRst : contactGroup.list) {
                    // Wrapping the id in commas and prefixing the buffer with one makes the check
                    // match whole ids only. With "12,3," in the buffer, ",3," is found but ",2,"
                    // and ",1," are not, so the same person is never added twice.
                    if (innerRst.checked && !("," + userIds).contains("," + innerRst.user_id + ",")) {
                        userIds.append(innerRst.user_id + ",");
                        sb.append(innerRst.name + "、");
                    }

                }
            }
            if (userIds.toString().length() > 0) {
                // Drops the trailing comma, turning "12,34," into "12,34".
                ids = userIds.substring(0, userIds.length() - 1);
            }
            if (sb.toString().length() > 0) {
                String s = sb.substring(0, sb.length() - 1);

                // If no separator remains after the last one is trimmed, exactly one name was
                // chosen and it is shown whole. Otherwise "A、B、C、" splits into three names (the
                // trailing empty piece is dropped) and the label shows the first name followed by
                // a count of 3.
                if (!s.contains("、")) {
                    TextViewUtils.setText(tv_reportTo, "汇报给" + sb.substring(0, sb.length() - 1));
                } else {
                    String[] split = sb.toString().split("、");
                    TextViewUtils.setText(tv_reportTo, "汇报给" + split[0] + "等" + split.length + "人");
                }
            } else {
                // When nothing is checked, the label returns to its placeholder.
                TextViewUtils.setText(tv_reportTo, "汇报给...");
            }

        }
    }

    //删除图片
    @Override
    public void deleteImageCallBack(int position) {
        // position comes from the adapter's delete callback and indexes the same list the adapter
        // shows.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    public void addImage() {
        // API23权限判断
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, 0)) {
            if (PermissionUtils.getInstance(this).requestCameraPermissions(this, 1)) {
                addPicture();
            }
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        int size = allSelectedPicture.size();
        // The picker is opened only while fewer than 8 pictures are held; at 8 or more the tap
        // does nothing.
        if (size < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case 0:
                // An empty grantResults array, which happens when the request is interrupted, is
                // treated as a denial.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WorkReportAddActivity.this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(WorkReportAddActivity.this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
        }
    }

    //已选中的图片进行预览
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击预览
        Intent intent = new Intent(this, PicturePreActivity.class);
        // The preview receives the tapped index and the whole list, and returns its list under
        // "urls" for handPreResult.
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    private void getContactGroup() {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("flag", "2");
        XutilsHttp.get(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The response is handled on the UI thread because saveContacts changes
                // contactGroups, which the click handler also reads.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        saveContacts(model.rst1, model.rst2);
                    }
                });
            }

            @Override
            public void onFail(Throwable arg0, boolean arg1) {

            }
        });
    }

    private void saveContacts(List<Rst1> result1, List<Rst2> result2) {
        // Groups are appended and never cleared; those from rst1 come before those from rst2, and
        // a null or empty list is skipped.
        if (result1 != null && result1.size() != 0) {
            //先存储第一层对象Rst1
            for (int i = 0; i < result1.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = result1.get(i).name;

                List<InnerRst> inners = new ArrayList<>();
                List<InnerRst> resultInner1 = result1.get(i).list;
                for (InnerRst innerRst : resultInner1) {
                    // The current user, identified by the stored "user_id", is left out of every
                    // group. A group whose only member is that user is still added, with an empty
                    // member list.
                    if (!SpUtils.readStringValue(this,"user_id").equals(innerRst.user_id)){
                        // Only id, photo and name are copied into the new member object; no other
                        // fields from the server object are carried over.
                        InnerRst inner = new InnerRst();
                        inner.user_id = innerRst.user_id;
                        inner.photo = innerRst.photo;
                        inner.name = innerRst.name;
                        inners.add(inner);
                    }
                }
                contactGroup.list = inners;
                contactGroups.add(contactGroup);
            }
        }
        if (result2 != null && result2.size() != 0) {
            //存储第一层对象Rst2
            for (int i = 0; i < result2.size(); i++) {
                ContactGroup contactGroup = new ContactGroup();
                contactGroup.name = result2.get(i).name;

                List<InnerRst> inners = new ArrayList<>();
                List<InnerRst> resultInner2 = result2.get(i).list;
                for (InnerRst innerRst : resultInner2) {
                    if (!SpUtils.readStringValue(this,"user_id").equals(innerRst.user_id)){
                        InnerRst inner = new InnerRst();
                        inner.user_id = innerRst.user_id;
                        inner.photo = innerRst.photo;
                        inner.name = innerRst.name;
                        inners.add(inner);
                    }
                }
                contactGroup.list = inners;
                contactGroups.add(contactGroup);
            }
        }
    }

    //发布
    private void submit() {

    }


    /**
     * Gives the editor focus, then asks the input method to show the keyboard after a 998 ms
     * delay. The delay runs on a Timer thread, so the request comes after the focus change has
     * been processed.
     */
    protected void showSoftKeyboard() {
        et_context.setFocusable(true);
        et_context.setFocusableInTouchMode(true);
        et_context.requestFocus();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                ((InputMethodManager) et_context.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                        .showSoftInput(et_context, 0);
            }
        }, 998);
    }
}
