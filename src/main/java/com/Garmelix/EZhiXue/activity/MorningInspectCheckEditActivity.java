/*
 * Edits an existing morning or noon inspection record and submits it. The record arrives as a
 * Parcelable extra, fills the form in updateUI, and a dictionary request fills the diagnosis
 * picker in the background. Pictures are kept in two lists: the server's original attachments
 * (pics) and the current grid (allSelectedPicture). The picker, preview and map screens change the
 * grid or the address through onActivityResult. On submit the two picture lists are compared to
 * work out which files to upload and which names to delete, then everything is posted as one
 * multipart request, and success broadcasts event 71 and closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.LeaveType;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.MorningInspectCheck;
import com.Garmelix.EZhiXue.bean.PoiAddressBean;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Acts as its own click, grid-item and picture-adapter callback listener, so all user actions end
 * up in the methods below.
 */
public class MorningInspectCheckEditActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack {


    private RelativeLayout rl_back;
    private Button btn_submit;
    private TextView tv_date;
    private TextView tv_gradeClass;
    private TextView tv_studentName;
    private TextView tv_studentSex;
    private TextView tv_studentAge;
    private RelativeLayout rl_backDate;
    private TextView tv_backDate;
    private PictureGridAdapter gridAdapter;
    private EmojiEditText et_phone;
    private EmojiEditText et_remark;
    private EmojiEditText et_unit;
    private EmojiEditText et_diagnose;

    /**
     * The list the grid shows and the preview screen edits. It starts as a copy of the original
     * attachments, and entries added later are local file paths.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<String>();
    /**
     * Holds only the most recent result from the picture-selection screen. Those entries are
     * merged into allSelectedPicture and are not used anywhere else.
     */
    private ArrayList<String> selectedPicture = new ArrayList<String>();
    /**
     * The attachment names the server already had when the screen opened. Submit compares this
     * baseline with allSelectedPicture to find added and removed pictures.
     */
    private List<String> pics = new ArrayList<>();
    /**
     * Also used as the permission request code for storage access in addImageCallBack.
     */
    private static final int REQUEST_PICK = 0;//相册选取
    /**
     * Also used as the permission request code for the camera, so onRequestPermissionsResult tells
     * the two prompts apart by these same values.
     */
    private static final int REQUEST_PRE = 1;//图片预览

    private TimePickerView pvBackTime;//返校日期选择器
    private OptionsPickerView pvDiagnoseOptions;//诊断结果选择器

    private NoScrollGridView noScrollGridView;
    private TextView tv_type;
    private ImageView iv_unit;
    private RelativeLayout rl_unit;
    private RelativeLayout rl_diagnose;
    private ImageView iv_diagnose;
    private MorningInspectCheck morningInspectCheck;
    /**
     * Set by updateUI for a preloaded number and afterwards by the text watcher. Submit rejects a
     * non-empty phone field while this is false.
     */
    private boolean isPhone;//联系方式是否为有效手机号
    private TextView tv_checkType;
    private static final int REQUEST_CODE_SITE = 15;
    /**
     * Starts empty and is filled by getDiagnoseList. The options picker holds this same list, so
     * the picker stays empty until the dictionary request returns.
     */
    private List<LeaveType> diagnosees = new ArrayList<>();//诊断结果

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls matters. Views must exist before initData fills them, and the
        // phone watcher is attached only after updateUI has set the stored number, so loading a
        // record raises no "wrong number" toast.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morninginspectcheckdedit);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
        rl_backDate.setOnClickListener(this);
        iv_unit.setOnClickListener(this);
        iv_diagnose.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
        et_phone.addTextChangedListener(textWatcher);
    }

    private void initData() {
        initBackDateOptionPicker();
        initDiagnoseOptionPicker();
        // May be null when the extra is missing. In that case the form stays blank, but submit
        // still reads fields from this object.
        morningInspectCheck = getIntent().getParcelableExtra("morningInspectCheck");
        if (morningInspectCheck != null) {
            updateUI(morningInspectCheck);
        }
        // Runs asynchronously. Until it responds, tapping the diagnosis icon only shows the "no
        // results" toast.
        getDiagnoseList();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        tv_date = (TextView) findViewById(R.id.tv_date);
        tv_gradeClass = (TextView) findViewById(R.id.tv_gradeClass);
        tv_studentName = (TextView) findViewById(R.id.tv_studentName);
        tv_studentSex = (TextView) findViewById(R.id.tv_studentSex);
        tv_studentAge = (TextView) findViewById(R.id.tv_studentAge);
        rl_backDate = (RelativeLayout) findViewById(R.id.rl_backDate);
        tv_backDate = (TextView) findViewById(R.id.tv_backDate);
        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_checkType = (TextView) findViewById(R.id.tv_checkType);
        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The adapter gets the activity as both its delete and its add callback. The limit of 4
        // matches the max_num passed to the picker screen in addPicture.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(4);
        noScrollGridView.setAdapter(gridAdapter);
        et_remark = (EmojiEditText) findViewById(R.id.et_remark);
        et_diagnose = (EmojiEditText) findViewById(R.id.et_diagnose);
        et_phone = (EmojiEditText) findViewById(R.id.et_phone);
        rl_unit = (RelativeLayout) findViewById(R.id.rl_unit);
        et_unit = (EmojiEditText) findViewById(R.id.et_unit);
        iv_unit = (ImageView) findViewById(R.id.iv_unit);
        rl_diagnose = (RelativeLayout) findViewById(R.id.rl_diagnose);
        iv_diagnose = (ImageView) findViewById(R.id.iv_diagnose);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                this.finish();
                break;
            case R.id.rl_backDate:
                //时间选择器
                if (pvBackTime != null) {
                    pvBackTime.show();
                }
                break;
            case R.id.btn_submit:
                submitMorningInspect();
                break;
            case R.id.iv_unit:
                //进入到定位的地图页面
                Intent intent = new Intent(MorningInspectCheckEditActivity.this, SignInPositionSearchActivity.class);
                // The map screen returns its choice through onActivityResult under
                // REQUEST_CODE_SITE, and the chosen detail address is copied into the medical-unit
                // field.
                intent.putExtra("flag","1");
                startActivityForResult(intent, REQUEST_CODE_SITE);
                break;
            case R.id.iv_diagnose:
                // The size check reads the same list the picker displays, so an empty dictionary
                // result never opens an empty picker.
                if (diagnosees.size() > 0) {
                    //条件选择器
                    if (pvDiagnoseOptions != null) {
                        pvDiagnoseOptions.show();
                    }
                } else {
                    Toast.makeText(this, "暂无诊断结果", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void initBackDateOptionPicker() {
        //时间选择器
        pvBackTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Uses the same "yyyy-MM-dd HH:mm" pattern that updateUI uses for a stored return
                // date, so both kinds of value look the same when submitted.
                tv_backDate.setText(TimeUtils.getDateFormatTime(date, "yyyy-MM-dd HH:mm"));
            }
        }).setType(new boolean[]{true, true, true, true, true, false})
                .isDialog(true)
                .setTitleText("返校日期选择").build();

        Dialog mDialog = pvBackTime.getDialog();
        if (mDialog != null) {

            // In dialog mode, the picker content is stretched to full width and pinned to the
            // bottom. Together with the window gravity below, this makes it look like a bottom
            // sheet.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvBackTime.getDialogContainerLayout().setLayoutParams(params);
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
            }

        }
    }

    private void initDiagnoseOptionPicker() {
        //条件选择器
        pvDiagnoseOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                et_diagnose.setText(diagnosees.get(options1).getPickerViewText());
            }
        })
                .setTitleText("诊断结果选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();
        // Binds the list object itself while it is still empty. getDiagnoseList adds to the same
        // list and calls setPicker again so the new entries show.
        pvDiagnoseOptions.setPicker(diagnosees);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches are chosen by result code first. Any OK result with data is read as a
        // picture-selection result, 10 means the preview screen returned an edited list, and only
        // after those is the request code checked for the map screen.
        if (resultCode == RESULT_OK && data != null) {
            //获取选择器返回的数据
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String picture : selectedPicture) {
                // Skips paths already in the grid. For example, grid [a] with result [a, b]
                // becomes [a, b], not [a, a, b].
                if (!allSelectedPicture.contains(picture)) {
                    allSelectedPicture.add(picture);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10 && data != null) {
            // Replaces the list reference with the preview screen's copy. Later reads and the
            // adapter both use this new list.
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);
        } else if (REQUEST_CODE_SITE == requestCode && data != null) {
            PoiAddressBean bean = data.getParcelableExtra("poiAddressBean");
            // An empty detail address leaves whatever the medical-unit field already held.
            if (bean != null && !TextUtils.isEmpty(bean.detailAddress)) {
                et_unit.setText(bean.detailAddress);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(MorningInspectCheckEditActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        // The preview screen gets the current list and the tapped index. Deletions made there
        // return through result code 10.
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void deleteImageCallBack(int position) {
        // The position comes from the adapter, which is built on the same list object, so the
        // removed index lines up with the tile that was tapped.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // Each call requests the permission itself. addPicture runs only when both calls return
        // true in the same tap, so after a grant the user has to tap add again.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK)) {
            if (PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
                addPicture();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // An empty grant array is treated as a denial, so an interrupted prompt also shows
                // the toast.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;

            case REQUEST_PRE:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(MorningInspectCheckEditActivity.this, PictureSelectActivity.class);
        Bundle bundle1 = new Bundle();
        bundle1.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle1.putInt("max_num", 4);
        intent.putExtras(bundle1);
        // The grid holds at most 4 pictures. At 4 the intent is built but not started, so the tap
        // does nothing.
        if (allSelectedPicture.size() < 4) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    private void submitMorningInspect() {
        // Symptom is not editable here. The value loaded from the record is sent back unchanged
        // when it is present.
        String symptom = morningInspectCheck.symptom;
        String medicalUnit = et_unit.getText().toString();
        String diagnosticResult = et_diagnose.getText().toString();
        String returnDate = null;
        // The return-date field shows a placeholder until a date is picked or loaded. The
        // placeholder is treated as "no date", so the parameter is left out.
        if (!"请选择返校日期".equals(tv_backDate.getText().toString())) {
            returnDate = tv_backDate.getText().toString();
        }
        // An empty phone field is allowed and simply left out. A non-empty one must have passed
        // the mobile-number check.
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            if (!isPhone) {
                Toast.makeText(this, "联系方式格式不正确", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id", morningInspectCheck.id);
        if (!TextUtils.isEmpty(symptom)) {
            map.put("symptom", symptom);
        }
        if (!TextUtils.isEmpty(medicalUnit)) {
            map.put("medicalUnit", medicalUnit);
        }
        if (!TextUtils.isEmpty(diagnosticResult)) {
            map.put("diagnosticResult", diagnosticResult);
        }
        if (!TextUtils.isEmpty(returnDate)) {
            map.put("returnDate", returnDate);
        }
        if (!TextUtils.isEmpty(et_phone.getText().toString())) {
            map.put("contact_phone", et_phone.getText().toString());
        }
        // The check is on the displayed type text, but the value sent is the record's
        // inspection_type code, not the label.
        if (!TextUtils.isEmpty(tv_type.getText().toString())) {
            map.put("inspection_type", morningInspectCheck.inspection_type);
        }
        // "暂无" is the placeholder for a missing value, so gender and age are sent only when real
        // values were displayed.
        if (!TextUtils.isEmpty(tv_studentSex.getText().toString()) && !"暂无".equals(tv_studentSex.getText().toString())) {
            map.put("gender", tv_studentSex.getText().toString());
        }
        if (!TextUtils.isEmpty(tv_studentAge.getText().toString()) && !"暂无".equals(tv_studentAge.getText().toString())) {
            map.put("age", tv_studentAge.getText().toString());
        }
        if (!TextUtils.isEmpty(et_remark.getText().toString())) {
            map.put("remark", et_remark.getText().toString());
        }
        // The displayed check type is turned into a code: 晨检 becomes 0 and 午检 becomes 1. Any other
        // label, including the placeholder, leaves check_type out.
        if (!"暂无".equals(tv_checkType.getText().toString())){
            if ("晨检".equals(tv_checkType.getText().toString())){
                map.put("check_type","0");
            }else if ("午检".equals(tv_checkType.getText().toString())){
                map.put("check_type","1");
            }
        }

        List<String> addPic = new ArrayList<>();
        List<String> delPic = new ArrayList<>();
        //找出新加的图片
        if (allSelectedPicture.size() > 0) {
            for (String pic : allSelectedPicture) {
                boolean cangetted = true;
                for (String selectedPic : pics) {
                    if (pic.equals(selectedPic)) {
                        cangetted = false;
                        break;
                    } else {
                        cangetted = true;
                    }
                }
                if (cangetted) {
                    addPic.add(pic);
                }
            }
            //找出需要删除的图片
            for (String pic : pics) {
                boolean cangetted = false;
                for (String selectedPic : allSelectedPicture) {
                    if (pic.equals(selectedPic)) {
                        cangetted = false;
                        break;
                    } else {
                        cangetted = true;
                    }
                }
                if (cangetted) {
                    delPic.add(pic);
                }
            }
        } else {
            // If the grid was emptied, every original attachment is marked for deletion.
            if (pics.size() > 0) {
                delPic.addAll(pics);
            }
        }

        //删除的图片,并拼接字符串
        if (delPic.size() > 0) {
            StringBuffer stringBuffer1 = new StringBuffer();
            for (String pic : delPic) {
                stringBuffer1.append(pic + ",");
            }
            // The trailing comma is cut off, so delPic [a, b] is sent as "a,b".
            if (stringBuffer1.toString().length() > 0) {
                map.put("enclosureDel", stringBuffer1.toString().substring(0, stringBuffer1.toString().length() - 1));
            }
        }

        // The map entry is overwritten on each pass, and the last write holds all the original
        // names joined by commas. This list includes the names that are also in enclosureDel.
        if (pics.size() > 0) {
            //既是原先存在的图片信息,并拼接字符串
            StringBuffer stringBuffer2 = new StringBuffer();
            for (String s : pics) {
                stringBuffer2.append(s + ",");
                map.put("enclosure", stringBuffer2.toString().substring(0, stringBuffer2.toString().length() - 1));
            }
        }

        // 日志中不输出 token
        Map<String, Object> logMap = new HashMap<>(map);
        logMap.remove("token");
        Log.i("==========map ", new Gson().toJson(logMap));


        // Each new picture is compressed at quality 100 into a UUID-named jpg under FILE_IMAGE. If
        // any compression throws, the request is not sent.
        try {
            //上传的图片
            if (addPic.size() != 0) {
                File[] files = new File[addPic.size()];
                for (int i = 0; i < addPic.size(); i++) {
                    String path = ImageUtils.compressImage(addPic.get(i), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                    File file = new File(path);
                    files[i] = file;
                }
                // The File array is sent under the files key of the same parameter map, and
                // postMulFile posts it as one multipart request.
                map.put("files", files);
            }
        } catch (Exception e) {
            Log.i("======= ", e.toString());
            Toast.makeText(this, "图片处理失败", Toast.LENGTH_SHORT).show();
            return;
        }
        XutilsHttp.postMulFile(this, GlobalUrl.MORNING_INSPECT_CHECK_EDIT_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model result) {
                // Only code "1" counts as success. It shows the server message, raises event 71
                // for other screens and closes this one. Other codes do nothing here.
                if ("1".equals(result.code)) {
                    Toast.makeText(MorningInspectCheckEditActivity.this, result.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(71));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        }, "编辑中...");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches registEvent in onCreate, so the listener is removed when the screen goes away.
        unregistEvent();
    }

    private void updateUI(MorningInspectCheck morningInspectCheck) {
        // Each field is set only when the record has a value. Otherwise the layout's default text
        // stays, which is how the "暂无" and date placeholders checked in submit survive.
        if (!TextUtils.isEmpty(morningInspectCheck.check_type)) {
            tv_checkType.setText(morningInspectCheck.check_type);
        }
        if (!TextUtils.isEmpty(morningInspectCheck.check_date)) {
            tv_date.setText(TimeUtils.timeStamp2Date(morningInspectCheck.check_date, "yyyy-MM-dd HH:mm"));
        }
        if (!TextUtils.isEmpty(morningInspectCheck.gradeClass)) {
            tv_gradeClass.setText(morningInspectCheck.gradeClass);
        }
        if (!TextUtils.isEmpty(morningInspectCheck.studentName)) {
            tv_studentName.setText(morningInspectCheck.studentName);
        }
        if (!TextUtils.isEmpty(morningInspectCheck.gender)) {
            tv_studentSex.setText(morningInspectCheck.gender);
        }
        if (!TextUtils.isEmpty(morningInspectCheck.age)) {
            tv_studentAge.setText(morningInspectCheck.age);
        }

        // Without a symptom, the medical-unit and diagnosis rows are hidden. Their fields stay
        // empty, so submit leaves those parameters out.
        if (TextUtils.isEmpty(morningInspectCheck.symptomName)) {
            tv_type.setText(morningInspectCheck.inspectionTypeName);
            rl_unit.setVisibility(View.GONE);
            rl_diagnose.setVisibility(View.GONE);
        } else {
            // Shows the type and symptom together, for example a type of 发热 with a symptom of 咳嗽
            // displays as "发热*咳嗽".
            tv_type.setText(morningInspectCheck.inspectionTypeName + "*" + morningInspectCheck.symptomName);
        }

        if (!TextUtils.isEmpty(morningInspectCheck.remark)) {
            et_remark.setText(morningInspectCheck.remark);
            et_remark.setSelection(morningInspectCheck.remark.length());
        }
        if (!TextUtils.isEmpty(morningInspectCheck.medical_unit)) {
            et_unit.setText(morningInspectCheck.medical_unit);
        }
        if (!TextUtils.isEmpty(morningInspectCheck.diagnostic_result)) {
            et_diagnose.setText(morningInspectCheck.diagnostic_result);
            et_diagnose.setSelection(morningInspectCheck.diagnostic_result.length());
        }
        if (!TextUtils.isEmpty(morningInspectCheck.return_date)) {
            tv_backDate.setText(TimeUtils.timeStamp2Date(morningInspectCheck.return_date, "yyyy-MM-dd HH:mm"));
        }
        if (!TextUtils.isEmpty(morningInspectCheck.enclosure)) {
            // Each comma-separated name goes into both lists. pics keeps the original baseline for
            // the submit comparison, and allSelectedPicture becomes what the grid shows and can
            // change.
            String[] enclosures = morningInspectCheck.enclosure.split(",");
            for (int i = 0; i < enclosures.length; i++) {
                pics.add(enclosures[i]);
                allSelectedPicture.add(enclosures[i]);
            }
            gridAdapter.setData(allSelectedPicture);
        }
        if (!TextUtils.isEmpty(morningInspectCheck.contact_phone)) {
            // isPhone is set here, because the watcher is not yet attached when this text is set.
            // A stored number that fails the check leaves isPhone false, so submit rejects it
            // until it is corrected.
            if (FormatUtils.isMobile(morningInspectCheck.contact_phone)) {
                isPhone = true;
            }
            et_phone.setText(morningInspectCheck.contact_phone);
        }

    }


    /**
     * Attached in initListener after updateUI, so it reacts only to typing and not to the number
     * loaded from the record.
     */
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Validated with a toast only once at least 11 characters are typed; shorter input
            // cannot be a valid number, so it clears isPhone.
            if (s.toString().length() >= 11) {
                if (!FormatUtils.isMobile(s.toString())) {
                    isPhone = false;
                    Toast.makeText(MorningInspectCheckEditActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    isPhone = true;
                }
            } else {
                isPhone = false;
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void getDiagnoseList() {
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        // Asks the dictionary service for diagnostic_result entries. Each returned entry becomes
        // one picker row built from its code and name.
        map.put("type", "diagnostic_result");
        XutilsHttp.get4(this, GlobalUrl.DICTIONARY_LIST_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // The list and the picker are changed on the UI thread because the picker is a
                // view-backed component.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty result leaves the list empty, so the diagnosis icon
                        // keeps showing the "no results" toast.
                        if (model.rst == null || model.rst.size() == 0) {
                            return;
                        }
                        for (Rst diagnose : model.rst) {
                            // Appends to the existing list without clearing it first. It is filled
                            // only once because this request is made once, in initData.
                            diagnosees.add(new LeaveType(diagnose.code, diagnose.name));
                        }
                        pvDiagnoseOptions.setPicker(diagnosees);
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {

            }
        });
    }
}
