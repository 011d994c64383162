/*
 * Drives a repair-request form: the user enters an item name, location and reason, picks a repair
 * type and a maintainer, attaches up to four pictures and submits everything as one multipart
 * request. Repair types load once when the screen opens, and maintainers load for the chosen type.
 * Scanning a QR code, either with the camera or from an image passed in a CodeEntry event, looks
 * the code up on the server and fills in the item, location and, when present, type and
 * maintainer. Submission uses either the dialog indexes or the scanned ids. On a success code it
 * posts an EventEntity with code 3 and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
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
import com.Garmelix.EZhiXue.bean.CodeEntry;
import com.Garmelix.EZhiXue.bean.MaintainUser;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.RepairType;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;
import com.google.gson.Gson;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/*
* 报修申請
* */
public class RepairAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, EasyPermissions.PermissionCallbacks,AdapterView.OnItemClickListener {
    private RelativeLayout rl_back;
    private RelativeLayout rl_scan;
    private RelativeLayout rl_type;
    private EmojiEditText et_area;
    private EmojiEditText et_goods;
    private EmojiEditText et_deviceDesc;
    private EmojiEditText et_reason;
    private TextView tv_type;
    private Button btn_submit;
    private RelativeLayout rl_repairUser;
    private TextView tv_repairUser;
    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * Paths of every picture attached so far. The same list object is given to the grid adapter
     * and sent to the picker and preview screens. The grid cap and addPicture both stop it at four
     * entries.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds only the latest batch returned by the picker, which handleImageResult merges into
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * Repair type id set by a scan. Submission uses it only while typeIndex is -1.
     */
    private String repairId;//扫码
    /**
     * Maintainer id set by a scan. Submission uses it only while userIndex is -1.
     */
    private String repairUser;
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 10;
    public static final int REQUEST_CAMERA_PERM = 101;
    public static final int REQUEST_CODE = 111;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must exist before initListener attaches handlers. initData starts the async type
        // fetch. registEvent is paired with unregistEvent in onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_repairadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_scan.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        rl_repairUser.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        // Only repair types are loaded here. Maintainers depend on the chosen type and are fetched
        // on demand.
        getRepairType();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_scan = (RelativeLayout) findViewById(R.id.right_layout_add);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);
        et_area = (EmojiEditText) findViewById(R.id.et_area);
        et_goods = (EmojiEditText) findViewById(R.id.et_goods);
        et_deviceDesc = (EmojiEditText) findViewById(R.id.et_deviceDesc);
        et_reason = (EmojiEditText) findViewById(R.id.et_reason);
        rl_repairUser = (RelativeLayout) findViewById(R.id.rl_repairUser);
        tv_repairUser = (TextView) findViewById(R.id.tv_repairUser);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The activity is both the delete and the add callback. Because the adapter holds
        // allSelectedPicture itself, changes to that list show after notifyDataSetChanged. The max
        // of 4 matches max_num in addPicture.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        btn_submit = (Button) findViewById(R.id.btn_submit);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_submit:
                //报修申请
                subRepairApply();
                break;
            case R.id.right_layout_add:
                //扫码
                cameraTask();
                break;
            case R.id.rl_type:
                //报修类型
                showRepairTypeDialog();
                break;
            case R.id.rl_repairUser:
                //维修人员
                if (typeIndex == -1) {
                    showToast("请选择报修类型");
                    return;
                }
                getRepairUser();
                break;
        }
    }

    /*
    * 报修申请提交
    * */
    private void subRepairApply() {
        // Fields are checked in form order, and the first failure toasts and stops. The type and
        // maintainer checks pass if either a dialog index or a scanned id is present. The device
        // description is optional and sent untrimmed.
        String goods = et_goods.getText().toString().trim();
        if (TextUtils.isEmpty(goods)) {
            showToast("请输入物品名称");
            return;
        }

        String area = et_area.getText().toString().trim();
        if (TextUtils.isEmpty(area)) {
            showToast("请输入报修位置");
            return;
        }

        if (typeIndex == -1 && TextUtils.isEmpty(repairId)) {
            showToast("请选择报修类型");
            return;
        }

        if (userIndex == -1 && TextUtils.isEmpty(repairUser)) {
            showToast("请选择维修人员");
            return;
        }

        String reason = et_reason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            showToast("请输入报修事由");
            return;
        }

        Map<String, Object> params = new HashMap<>();
        // The token comes from shared preferences on every request; the list fetches and the scan
        // lookup below also read it fresh.
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Only one of a dialog choice and a scanned type id is set at a time: picking a type in the
        // dialog clears repairId, and a scan that names a type clears typeIndex.
        if (typeIndex != -1) {
            params.put("maintainer_id", repairTypes.get(typeIndex).id);
        } else {
            params.put("maintainer_id", repairId);//扫描报修类型ID
        }
        params.put("fault_location", area);
        params.put("name", goods);
        params.put("device_desc", et_deviceDesc.getText().toString());
        params.put("fault_remark", reason);
        // Same either-or rule as the type. Picking a type clears the scanned user, and a scan that
        // names a user clears userIndex.
        if (userIndex != -1) {
            params.put("repair_user", maintainUsers.get(userIndex).id);
        } else {
            params.put("repair_user", repairUser);//扫码获取
        }
        // 日志中不输出token
        Map<String, Object> logParams = new HashMap<>(params);
        // Removing the key from a copy keeps the token in the params that are actually sent.
        logParams.remove("token");
        Log.i("======== ", new Gson().toJson(logParams));
        try {
            // Each picture is compressed into a new UUID-named .jpg under FILE_IMAGE, and the
            // returned path becomes the uploaded File. Any exception drops the whole submission
            // with a toast, so nothing is sent.
            if (allSelectedPicture.size() != 0) {
                File[] returnImgs = new File[allSelectedPicture.size()];
                for (int i = 0; i < allSelectedPicture.size(); i++) {
                    String path = allSelectedPicture.get(i);
                    String fileName = FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg";
                    path = ImageUtils.compressImage(path, fileName, 100);
                    File file = new File(path);
                    returnImgs[i] = file;
                }
                params.put("files", returnImgs);
            }
        } catch (Exception e) {
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only code "1" counts as success: the server message is shown, the event is posted and
        // the screen closes. Any other code, and any failure, leaves the form open with no message
        // from this callback.
        XutilsHttp.postMulFile(this, GlobalUrl.REPAIR_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if ("1".equals(model.code)) {
                    Toast.makeText(RepairAddActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    //发送事件
                    postEvent(new EventEntity(3));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        }, "申请中...");
    }

    @Override
    public void deleteImageCallBack(int position) {
        // The position comes from the adapter and indexes the shared list directly.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // The calls short-circuit, so camera permission is only checked once SD access is granted.
        // Request codes 0 and 1 match the cases in onRequestPermissionsResult. After a grant, the
        // user has to tap add again, because nothing here resumes addPicture.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, 0) && PermissionUtils.getInstance(this).requestCameraPermissions(this, 1))
            addPicture();
    }

    /**
     * Parallel lists: entry i of maintainerUserNames is the display name of entry i of
     * maintainUsers. userIndex points into both, with -1 for no dialog choice.
     */
    private List<String> maintainUserNames = new ArrayList<>();
    private List<MaintainUser> maintainUsers = new ArrayList<>();
    private int userIndex = -1;

    private void showMaintainUserDialog() {
        if (maintainUserNames.size() == 0) {
            Toast.makeText(this, "无维修人员", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, maintainUserNames, "维修人员", tv_repairUser, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View v, int position, long id) {
                    // The position is stored as-is. Submit reads maintainUsers.get(userIndex).id,
                    // which relies on the dialog having listed maintainerUserNames in order.
                    userIndex = position;
                }
            });
        }
    }

    /*
     * 获取维修人员列表
     * */
    private void getRepairUser() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // Safe to index because onClick returns early while typeIndex is -1.
        params.put("id", repairTypes.get(typeIndex).id);//报修类型id
        XutilsHttp.get(this, GlobalUrl.MAINTAIN_USER_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A null or empty result leaves the previous lists untouched and opens no dialog.
                if (model.rst != null && model.rst.size() != 0) {
                    RepairAddActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The lists are cleared first so that refetching for another type
                            // replaces the entries instead of appending to them. The dialog opens
                            // only after the lists are rebuilt on the UI thread.
                            maintainUserNames.clear();
                            maintainUsers.clear();
                            for (Rst rst : model.rst) {
                                maintainUserNames.add(rst.user_name);
                                MaintainUser maintainUser = new MaintainUser();
                                maintainUser.id = rst.id;
                                maintainUser.user_name = rst.user_name;
                                maintainUsers.add(maintainUser);
                            }
                            showMaintainUserDialog();
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    /**
     * Same parallel-list layout as the maintainer lists. typeIndex is -1 until a type is picked in
     * the dialog or after a scan names a type.
     */
    private List<String> repairTypeNames = new ArrayList<>();
    private List<RepairType> repairTypes = new ArrayList<>();
    private int typeIndex = -1;

    /*
    * 显示报修类型
    * */
    private void showRepairTypeDialog() {
        if (repairTypeNames.size() == 0) {
            Toast.makeText(this, "无报修类型", Toast.LENGTH_SHORT).show();
        } else {
            PopBottomDialog.showBottomDialog(this, repairTypeNames, "报修类型", tv_type, new PopBottomDialog.DataCallBack() {
                @Override
                public void selectDataCallBack(View v, int position, long id) {
                    // Maintainers belong to a type, so a new type resets the maintainer choice and
                    // clears both scanned ids. Example: after a scan set repairId and repairUser,
                    // picking type 2 gives typeIndex 2, repairId null, userIndex -1 and repairUser
                    // null, and submission then needs a fresh maintainer pick.
                    typeIndex = position;
                    tv_repairUser.setText("请选择维修人员");
                    userIndex = -1;
                    repairId = null;
                    repairUser = null;
                }
            });
        }

    }

    /*
     * 获取报修类型
     * */
    private void getRepairType() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get(this, GlobalUrl.REPAIR_TYPE_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The lists are appended without clearing. This fetch runs once from onCreate, and
                // until it returns, showRepairTypeDialog only toasts that no types exist.
                if (model.rst != null && model.rst.size() != 0) {
                    RepairAddActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            for (Rst rst : model.rst) {
                                repairTypeNames.add(rst.name);
                                RepairType repairType = new RepairType();
                                repairType.id = rst.id;
                                repairType.name = rst.name;
                                repairTypes.add(repairType);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    /*
   * 返回请求权限的结果
   * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions lets the REQUEST_CAMERA_PERM result reach
        // onPermissionsGranted, onPermissionsDenied and the @AfterPermissionGranted rerun of
        // cameraTask. Cases 0 and 1 handle the picture permissions from addImageCallBack and only
        // toast when they are denied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        switch (requestCode) {
            case 0:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 选择图片
     */
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(RepairAddActivity.this, PictureSelectActivity.class);

        Bundle b = new Bundle();
        // The picker receives the current list and the cap of 4. The intent is built even when
        // full, but it is started only below four pictures.
        b.putStringArrayList("allSelectedPicture", allSelectedPicture);
        b.putInt("max_num", 4);
        intent.putExtras(b);

        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @AfterPermissionGranted(REQUEST_CAMERA_PERM)
    public void cameraTask() {
        // Once the user grants the request below, EasyPermissions calls this method again through
        // the annotation, and that second call reaches the scanner.
        if (EasyPermissions.hasPermissions(this, android.Manifest.permission.CAMERA)) {
            // Have permission, do the thing!
            Intent intent = new Intent(RepairAddActivity.this, QRScanActivity.class);
            startActivityForResult(intent, REQUEST_CODE);
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, "需要请求camera权限", REQUEST_CAMERA_PERM, android.Manifest.permission.CAMERA);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Toast.makeText(this, "执行onPermissionsGranted()...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // The settings dialog appears only when a permission is permanently denied. An ordinary
        // denial does nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this, "当前App需要申请camera权限,需要打开设置页面么?")
                    .setTitle("权限申请")
                    .setPositiveButton("确认")
                    .setNegativeButton("取消", null)
                    .setRequestCode(REQUEST_CAMERA_PERM)
                    .build()
                    .show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(CodeEntry codeEntry) {
        // Handles a QR code chosen as an image rather than scanned live. The uri is resolved to a
        // file path, decoded, and any non-empty text takes the same lookup path as a camera scan.
        // Exceptions are only printed.
        Uri imgPath = codeEntry.uri;
        if (imgPath != null) {
            try {
                CodeUtils.analyzeBitmap(ImageUtils.getImageAbsolutePath(this, imgPath), new CodeUtils.AnalyzeCallback() {
                    @Override
                    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
                        Log.i("======result ", result);
                        if (!TextUtils.isEmpty(result)) {
                            getQRScanResult(result);
                        }
                    }

                    @Override
                    public void onAnalyzeFailed() {
                        Toast.makeText(RepairAddActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 处理结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. Each branch relies on data being null when nothing came back.
        switch (requestCode) {
            case REQUEST_PICK:
                handleImageResult(data);
                break;
            case REQUEST_CODE:
                handleQRResult(data);
                break;
            case REQUEST_PRE:
                if (data != null) {
                    // The preview returns the edited list under "urls", which replaces the field's
                    // reference. setData passes the new list to the adapter so both again share
                    // one list.
                    allSelectedPicture = data.getStringArrayListExtra(
                            "urls");
                    gridAdapter.setData(allSelectedPicture);
                }
                break;
        }
    }

    private void handleImageResult(Intent data) {
        if (data != null) {
            // Paths already attached are skipped, so choosing the same picture twice keeps one
            // entry. The adapter is reset after each addition to redraw the grid.
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String ss : selectedPicture) {
                if (!allSelectedPicture.contains(ss)) {
                    allSelectedPicture.add(ss);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }
    }

    /**
     * 处理二维码扫描结果
     */
    private void handleQRResult(Intent data) {
        //处理扫描结果（在界面上显示）
        if (null != data) {
            Bundle bundle = data.getExtras();
            if (bundle == null) {
                return;
            }
            // result_type 1 carries the decoded text, and 2 means decoding failed. Any other
            // value, or a missing key, which reads as 0, does nothing.
            if (bundle.getInt("result_type") == 1) {
                final String result = bundle.getString("result_string");
                Log.i("=======result ", result);
                if (!TextUtils.isEmpty(result)) {
                    getQRScanResult(result);
                }
            } else if (bundle.getInt("result_type") == 2) {
                Toast.makeText(RepairAddActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * 获取二维码扫描结果
     */
    private void getQRScanResult(String result) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        // The decoded text is sent unchanged as the asset id. Only the first returned row is used.
        params.put("id", result);
        XutilsHttp.get4(RepairAddActivity.this, GlobalUrl.ASSET_APPLY_SCAN_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                if (model.rst != null && model.rst.size() > 0) {
                    Rst rst = model.rst.get(0);
                    et_goods.setText(rst.asset_name);//物品名称
                    // The filled fields are made non-focusable, so the scanned item and location
                    // cannot be edited afterward.
                    et_goods.setFocusable(false);
                    et_area.setText(rst.locations);//报修位置
                    et_area.setFocusable(false);
                    // Type and user are only taken from the scan when the row names them, and
                    // then replace any earlier dialog choice. Otherwise that choice stays as it was.
                    if (!TextUtils.isEmpty(rst.repairName)) {
                        TextViewUtils.setText(tv_type, rst.repairName);
                        repairId = rst.repairId;
                        typeIndex = -1;
                    }
                    if (!TextUtils.isEmpty(rst.repairUserName)) {
                        TextViewUtils.setText(tv_repairUser, rst.repairUserName);
                        repairUser = rst.repairUser;
                        userIndex = -1;
                    }
                } else {
                    // An empty or null row list is the only case reported as an invalid code.
                    // Request failures show nothing.
                    Toast.makeText(RepairAddActivity.this, "非法二维码", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }


    //处理GridView Item的点击事件
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped position with the full list. Edits made there come back
        // through REQUEST_PRE in onActivityResult.
        Intent intent = new Intent(RepairAddActivity.this,
                PicturePreActivity.class);
        intent.putExtra("index", position);// 传递数据
        intent.putStringArrayListExtra("urls",
                allSelectedPicture);// 一次性传递多个数据
        startActivityForResult(intent, REQUEST_PRE);
    }
}
