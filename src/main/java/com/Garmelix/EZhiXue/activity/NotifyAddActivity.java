/*
 * Composes and sends a notice. On start it loads notice types and contact groups from the server.
 * The user enters a title and content, picks a type in a bottom dialog, picks receivers on the
 * contact selection screen and adds pictures through picker screens whose results arrive in
 * onActivityResult. sendNotify checks the fields, compresses the pictures on a worker thread and
 * then posts everything from the UI thread. If the reply code is "1", it posts event 11 so the
 * list screen refreshes, and then closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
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
import com.Garmelix.EZhiXue.bean.Parent;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.bean.Rst1;
import com.Garmelix.EZhiXue.bean.Rst2;
import com.Garmelix.EZhiXue.bean.Rst3;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 发布通知
 */
public class NotifyAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private TextView tv_title;
    private TextView tv_send;
    private RelativeLayout rl_submit;
    private EmojiEditText et_title;
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    private EmojiEditText et_content;
    private RelativeLayout rl_type;
    private TextView tv_type;
    private RelativeLayout rl_receiver;
    private TextView tv_receiver;
    /**
     * Holds the checked receivers' user ids joined with commas, or null when none are checked;
     * sendNotify will not send while this is null.
     */
    private String ids;
    /**
     * This list runs parallel to notifyTypeNames: a position chosen in the type dialog is also the
     * index into this list.
     */
    private List<Rst> notifyTypes = new ArrayList<>();
    private List<String> notifyTypeNames = new ArrayList<>();
    /**
     * A value of -1 means no type has been chosen yet.
     */
    private int index = -1;
    /**
     * Holds the picture paths shown in the grid and compressed on send; the grid adapter is built
     * on this list.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private ArrayList<String> selectedPicture = new ArrayList<>();//选择的图片
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;
    /**
     * This has the same value, 0, as REQUEST_PICK, so onActivityResult tells results apart by
     * checking resultCode first.
     */
    private static final int REQUEST_SELECT_BY_CONTACT = 0;
    /**
     * Filled by updateUI from the server, handed to the selection screen, and replaced by the list
     * that screen returns.
     */
    private List<ContactGroup> contactGroups = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mynotifyadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_submit.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_receiver.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("通知");
        tv_send.setText("发送");
        // Both requests start at once; neither one waits for the other.
        getNotifyType();
        getContactGroup();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_submit = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_send = (TextView) findViewById(R.id.titleright);
        et_title = (EmojiEditText) findViewById(R.id.et_title);
        et_content = (EmojiEditText) findViewById(R.id.et_content);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_receiver = (RelativeLayout) findViewById(R.id.rl_receiver);
        tv_receiver = (TextView) findViewById(R.id.tv_receiver);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // This activity serves the adapter as both the delete callback and the add callback.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, NotifyAddActivity.this,
                (PictureGridAdapter.addImageCallBack) NotifyAddActivity.this);
        noScrollGridView.setAdapter(gridAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                sendNotify();
                break;
            case R.id.rl_type:
                showNotifyTypeDialog();
                break;
            case R.id.rl_receiver:
                Intent intent = new Intent(this, SelectContactShowActivity.class);
                // contactGroups starts as an ArrayList and is replaced only by
                // getParcelableArrayListExtra's result, which the cast relies on.
                intent.putParcelableArrayListExtra("contactGroups", (ArrayList<? extends Parcelable>) contactGroups);
                startActivityForResult(intent, REQUEST_SELECT_BY_CONTACT);
                break;
        }
    }

    /**
     * The checks run in a fixed order: title, type, receivers, content. The first one that fails
     * shows a toast and stops.
     */
    private void sendNotify() {
        String title = et_title.getText().toString().trim();
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (index == -1) {
            Toast.makeText(this, "通知类型不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (ids == null) {
            Toast.makeText(this, "通知接收人不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "通知内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Shown before the pictures are compressed on a worker thread, so it draws and the screen
        // keeps responding.
        DialogUtils.showProgressDlg("正在发送", this);
        // Values are Objects because the "files" entry gets a File array.
        final Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("title", title);
        params.put("content", content);
        // The type id is looked up through index, which came from the dialog built over
        // notifyTypeNames in the same order as notifyTypes.
        params.put("type", notifyTypes.get(index).id);
        params.put("user_id", ids);
        params.put("time", TimeUtils.getCurrentFormatTime());
        // Each picture is compressed to a new jpg with a random UUID name under
        // FileGlobalUtils.FILE_IMAGE, passing 100 as the last argument; with no pictures, no
        // "files" entry is added.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (allSelectedPicture.size() != 0) {
                        File[] files = new File[allSelectedPicture.size()];
                        for (int i = 0; i < allSelectedPicture.size(); i++) {
                            String filePath = ImageUtils.compressImage(allSelectedPicture.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                            files[i] = new File(filePath);
                        }
                        params.put("files", files);
                    }
                } catch (Exception e) {
                    // Any exception while compressing closes the progress dialog, shows a toast,
                    // and sends nothing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DialogUtils.stopProgressDlg();
                            Toast.makeText(NotifyAddActivity.this, "图片处理失败", Toast.LENGTH_SHORT).show();
                        }
                    });
                    return;
                }

                // The upload is started back on the UI thread after all the files are ready.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XutilsHttp.postFile(NotifyAddActivity.this, GlobalUrl.NOTIFY_ADD_URL, params, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(Model model) {
                                DialogUtils.stopProgressDlg();
                                // Only code "1" counts as success; any other code closes the
                                // dialog and leaves the screen open without a message.
                                if ("1".equals(model.code)) {
                                    Toast.makeText(NotifyAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                                    postEvent(new EventEntity(11));
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(Throwable ex, boolean isOnCallback) {
                                DialogUtils.stopProgressDlg();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // There are three cases. RESULT_OK from the picker adds new paths and skips duplicates.
        // Result code 10 replaces the list with the "urls" extra. Request 0 with result 0 carries
        // the receiver selection.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) intent.getSerializableExtra("intent_selected_picture");
            for (String s : selectedPicture) {
                if (!allSelectedPicture.contains(s)) {
                    allSelectedPicture.add(s);
                    // The adapter is set again after each added path so the grid redraws with the
                    // longer list.
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10) {
            // The field now points to the returned list, and the adapter is given that same list.
            allSelectedPicture = intent.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        } else if (requestCode == REQUEST_SELECT_BY_CONTACT && resultCode == 0) {
            // A null intent means nothing was returned, so the earlier receiver selection is kept.
            if (intent != null) {
                StringBuffer names = new StringBuffer();
                StringBuffer sb1 = new StringBuffer();
                contactGroups = intent.getParcelableArrayListExtra("contactGroups");
                for (ContactGroup contactGroup : contactGroups) {
                    List<InnerRst> rsts = contactGroup.list;
                    for (InnerRst rst : rsts) {
                        // 按完整id去重，避免 "2" 被 "12," 误判为已选
                        if (rst.checked && !("," + sb1).contains("," + rst.user_id + ",")) {
                            // Each id is stored with a trailing comma, as in "3,12,". Adding a
                            // leading comma lets each id be matched whole as ",id,"; for example,
                            // ",3,12," does not contain ",2,", so user 2 is still added.
                            sb1.append(rst.user_id + ",");
                            names.append(rst.name + "、");
                        }
                    }
                }
                // The trailing comma is cut, so "3,12," becomes "3,12"; with nothing checked, ids
                // goes back to null.
                if (sb1.toString().length() > 0) {
                    ids = sb1.substring(0, sb1.length() - 1);
                } else {
                    ids = null;
                }
                if (names.toString().length() > 0) {
                    // The last "、" separator is removed from the joined names.
                    String sendName = names.substring(0, names.length() - 1);
                    TextViewUtils.setText(tv_receiver, sendName);
                } else {
                    TextViewUtils.setText(tv_receiver, "");
                }
            }
        }
    }

    @Override
    public void deleteImageCallBack(int index) {
        allSelectedPicture.remove(index);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // The camera check runs only if the storage check returns true. Request codes 0 and 1
        // match the cases in onRequestPermissionsResult.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, 0)
                && PermissionUtils.getInstance(this).requestCameraPermissions(this, 1)) {
            addPicture();
        }
    }

    private void getNotifyType() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.NOTIFY_TYPE_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // With a null or empty answer, notifyTypeNames stays empty and
                // showNotifyTypeDialog shows a toast instead.
                if (model.rst != null && model.rst.size() != 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Types are appended without clearing; this request is made only once,
                            // from initData.
                            notifyTypes.addAll(model.rst);
                            for (Rst rst : notifyTypes) {
                                notifyTypeNames.add(rst.type_name);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    private void showNotifyTypeDialog() {
        if (notifyTypeNames.size() == 0) {
            Toast.makeText(this, "无通知类型", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, notifyTypeNames, "通知类型", tv_type, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View view, int position, long id) {
                    // The chosen position is kept as index for sendNotify to look up the type id.
                    index = position;
                }
            });
        }
    }

    /**
     * Turns the three server lists into ContactGroups appended to contactGroups. Entries in rst1s
     * and rst2s are copied by name and member list. Each parent in rst3s becomes an InnerRst whose
     * display name comes from the relation code.
     */
    private void updateUI(List<Rst1> rst1s, List<Rst2> rst2s, List<Rst3> rst3s) {
        if (rst1s != null && rst1s.size() != 0) {
            for (int i = 0; i < rst1s.size(); i++) {
                ContactGroup group = new ContactGroup();
                group.name = rst1s.get(i).name;
                group.list = rst1s.get(i).list;
                contactGroups.add(group);
            }
        }
        if (rst2s != null && rst2s.size() != 0) {
            for (int i = 0; i < rst2s.size(); i++) {
                ContactGroup group = new ContactGroup();
                group.name = rst2s.get(i).name;
                group.list = rst2s.get(i).list;
                contactGroups.add(group);
            }
        }
        if (rst3s != null && rst3s.size() != 0) {
            Log.i("======rs3 ", rst3s.toString());
            for (Rst3 rst3 : rst3s) {
                ContactGroup group = new ContactGroup();
                group.name = rst3.name;
                List<InnerRst> innerRsts = new ArrayList<>();
                for (Parent parent : rst3.list) {
                    InnerRst rst = new InnerRst();
                    rst.user_id = parent.user_id;
                    rst.photo = parent.photo;
                    String relation = parent.relation;
                    // Relation "1" or "2" shows as the student's father and "3" or "4" as the
                    // mother; any other value leaves the name unset.
                    if ("1".equals(relation) || "2".equals(relation)) {
                        rst.name = parent.student_name + "的爸爸";
                    } else if ("3".equals(relation) || "4".equals(relation)) {
                        rst.name = parent.student_name + "的妈妈";
                    }
                    innerRsts.add(rst);
                }
                group.list = innerRsts;
                contactGroups.add(group);
            }
        }
    }

    /**
     * 获取部门联系人
     */
    private void getContactGroup() {
        String url = GlobalUrl.CONTACT_DEPARTMENT_LIST_URL;
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("flag", "1");
        XutilsHttp.get(this, url, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Any of the three lists may be null; updateUI checks each one before
                        // using it.
                        updateUI(model.rst1, model.rst2, model.rst3);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 0 and 1 are the storage and camera requests from addImageCallBack. A denial only
        // shows a toast, and a grant does not open the picker here.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0 && grantResults[0] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length > 0 && grantResults[0] != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * 添加图片
     */
    private void addPicture() {
        // The picker is given the current selection, and it is opened only while fewer than 8
        // pictures are selected.
        Intent intent = new Intent();
        intent.setClass(NotifyAddActivity.this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        if (allSelectedPicture.size() < 8) {//最多只可选择8张图片
            startActivityForResult(intent, REQUEST_PICK);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The preview screen gets the tapped position and the full list; onActivityResult treats
        // result code 10 with a "urls" extra as the updated list.
        Intent intent = new Intent(NotifyAddActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }
}
