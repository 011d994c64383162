/*
 * Edits an existing poverty-household record: it fills a form from the HelpThePoor passed in the
 * intent, lets the user change text fields, gender and household type through pickers, and lets
 * them add, preview or delete up to four pictures. On submit, editHelpThePoor checks the fields in
 * a fixed order. It then compares the edited picture list with the list first loaded from the
 * record. It sends the form, the paths to delete, the original path list and compressed copies of
 * newly added images to the edit endpoint as one multipart post. On a success code it posts event
 * 201 and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.Garmelix.EZhiXue.bean.HelpThePoor;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The grid adapter reports deletions and add taps back through the two callback interfaces, and
 * the screen handles both. The results of the picture picker and the preview screen return through
 * onActivityResult.
 */
public class HelpThePoorEditActivity
        extends BaseActivity
        implements View.OnClickListener,
        AdapterView.OnItemClickListener,
        PictureGridAdapter.DeleteImageCallBack,
        PictureGridAdapter.addImageCallBack {
    private EmojiEditText et_name;
    private EmojiEditText et_phone;
    private EmojiEditText et_count;
    private EmojiEditText et_personLiable;
    private EmojiEditText et_village;
    private EmojiEditText et_reason;
    private EmojiEditText et_content;


    private RelativeLayout rl_add;
    private RelativeLayout rl_sex;
    private RelativeLayout rl_type;
    private RelativeLayout rl_back;

    private TextView tv_sex;
    private TextView tv_type;

    private NoScrollGridView noScrollGridView;

    private OptionsPickerView pvTypeOptions;

    private OptionsPickerView pvSexOptions;

    private HelpThePoor helpThePoor;

    private PictureGridAdapter gridAdapter;
    /**
     * Holds the paths shown in the grid: server paths that are kept, plus local paths picked in
     * this session.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Holds the last list returned by the picker. Only its new entries are copied into
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * Codes 0 and 1 serve both as activity request codes and as permission request codes. Android
     * reports these through separate callbacks, so the two uses do not collide.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;
    /**
     * Caps the grid and the picker at four images. addPicture refuses to open the picker once four
     * are selected.
     */
    private static final int MAX_NUM = 4;

    /**
     * Set by watcherPhone and by updateUI. editHelpThePoor refuses to submit while it is false.
     */
    private boolean isPhone;

    /**
     * Holds the baseline picture list loaded from the record in updateUI. It is never changed
     * afterwards, so it stays the reference for the diff on submit.
     */
    private List<String> pics = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helpthepooredit);
        // initView must run first, because initData calls updateUI, which writes into the views
        // and gridAdapter that initView creates. registEvent is paired with unregistEvent in
        // onDestroy.
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_sex.setOnClickListener(this);
        rl_type.setOnClickListener(this);
        et_phone.addTextChangedListener(watcherPhone);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {

        initSexOptionPicker();
        initTypeOptionPicker();

        // When the intent carries a record, its values fill the form and its pictures seed both
        // pics and allSelectedPicture.
        helpThePoor = getIntent().getParcelableExtra("helpThePoor");
        if (helpThePoor != null) {
            updateUI(helpThePoor);
        }
    }


    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout);
        rl_add = (RelativeLayout) findViewById(R.id.right_layout);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        tv_sex = (TextView) findViewById(R.id.tv_sex);

        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        tv_type = (TextView) findViewById(R.id.tv_type);


        et_phone = (EmojiEditText) findViewById(R.id.et_phone);
        et_village = (EmojiEditText) findViewById(R.id.et_village);
        et_name = (EmojiEditText) findViewById(R.id.et_name);
        et_count = (EmojiEditText) findViewById(R.id.et_count);
        et_personLiable = (EmojiEditText) findViewById(R.id.et_personLiable);
        et_reason = (EmojiEditText) findViewById(R.id.et_reason);
        et_content = (EmojiEditText) findViewById(R.id.et_content);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The adapter is built over the current allSelectedPicture list. Whenever that list is
        // replaced, the adapter must be given the new list through setData.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        gridAdapter.setMaxCount(MAX_NUM);
        noScrollGridView.setAdapter(gridAdapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout:
                finish();
                break;

            case R.id.right_layout:
                hideSoftKeyboard();
                editHelpThePoor();
                break;

            case R.id.rl_sex:
                if (pvSexOptions != null) {
                    pvSexOptions.show();
                }
                break;
            case R.id.rl_type:
                if (pvTypeOptions != null) {
                    pvTypeOptions.show();
                }
                break;
        }
    }

    /**
     * The checks run in order, and the first failure shows a toast and returns before any request
     * is built. After the checks pass, the picture lists are diffed, new images are compressed,
     * and the post is sent.
     */
    private void editHelpThePoor() {

        String village = et_village.getText().toString();
        if (TextUtils.isEmpty(village)) {
            Toast.makeText(this, "所属村不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String name = et_name.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(this, "姓名不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String gender = tv_sex.getText().toString();
        // The sex and type views count as unset while they still show the exact placeholder text
        // compared here.
        if ("请选择性别".equals(gender)) {
            Toast.makeText(this, "请选择性别", Toast.LENGTH_SHORT).show();
            return;
        }

        String population = et_count.getText().toString();
        if (TextUtils.isEmpty(population)) {
            Toast.makeText(this, "家庭人口不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        // isPhone is false while the field holds fewer than 11 characters, so a cleared or
        // shortened number fails here.
        if (!isPhone) {
            Toast.makeText(this, "请输入正确联系电话", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = et_phone.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "联系电话不可为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String property = tv_type.getText().toString();
        if ("请选择贫困户".equals(property)) {
            Toast.makeText(this, "请选择贫困户", Toast.LENGTH_SHORT).show();
            return;
        }

        String liableName = et_personLiable.getText().toString();
        if (TextUtils.isEmpty(liableName)) {
            Toast.makeText(this, "请输入责任人", Toast.LENGTH_SHORT).show();
            return;
        }

        String reason = et_reason.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            Toast.makeText(this, "请输入主要致贫原因", Toast.LENGTH_SHORT).show();
            return;
        }

        // The map carries the stored token and the record id alongside the form values.
        // effective_content is added only when that field is non-empty.
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("id",helpThePoor.id);
        map.put("village", village);
        map.put("name", name);
        map.put("gender", gender);
        map.put("population", population);
        map.put("phone", phone);
        map.put("property", property);
        map.put("liable_name", liableName);
        map.put("poverty_reason", reason);
        if (!TextUtils.isEmpty(et_content.getText().toString())) {
            map.put("effective_content", et_content.getText().toString());
        }


        //比对的原则：（如果最后的数据中有当时请求的数据，就不删除，否则删除）
        List<String> newPic = new ArrayList<String>();
        List<String> oldPic = new ArrayList<String>();
        if (allSelectedPicture.size() > 0) {
            //选择得到的图片数据
            for (String path : allSelectedPicture) {
                boolean isAdd = true;
                //在服务器请求得到
                for (String path1 : pics) {
                    if (path.equals(path1)) {
                        isAdd = false;
                        break;
                    }
                }

                //新添加的
                if (isAdd) {
                    newPic.add(path);
                }
            }

            //在选择的所有图片中找到服务器请求的是否能找到，找不到表示被删除了
            for (String path : pics) {
                boolean isAdd = true;
                for (String path1 : allSelectedPicture) {
                    if (path.equals(path1)) {
                        isAdd = false;
                        break;
                    }
                }
                //旧的需要删除的
                if (isAdd) {
                    oldPic.add(path);
                }
            }
        } else {
            // If the user removed every picture, all server paths go into oldPic and newPic stays
            // empty.
            if (pics.size() > 0) {
                //不存在新的
                //服务器数据全部删除
                oldPic.addAll(pics);
            }
        }

        if (oldPic.size() > 0) {
            StringBuffer sb = new StringBuffer();
            for (String path : oldPic) {
                sb.append(path + ",");
            }
            // oldPic is non-empty here, so the buffer ends with a comma, which the substring
            // removes. For example, "a,b," becomes "a,b".
            if (sb.toString().length() > 0) {
                map.put("enclosureDel", sb.toString().substring(0, sb.toString().length() - 1));
                Log.i("========enclosureDel ", sb.toString().substring(0, sb.toString().length() - 1));
            }
        }

        // Each pass overwrites enclosure. After the last pass it holds every path in pics joined
        // by commas, such as "a,b" in the example above. This includes paths that are also listed
        // in enclosureDel.
        if (pics.size() > 0) {
            StringBuffer sb1 = new StringBuffer();
            for (String path : pics) {
                sb1.append(path + ",");
                map.put("enclosure", sb1.toString().substring(0, sb1.toString().length() - 1));
                Log.i("========enclosure ", sb1.toString().substring(0, sb1.toString().length() - 1));

            }
        }

        // Any exception while compressing an image stops the whole submit: it shows a toast and
        // returns without sending a request.
        try {
            if (newPic.size() != 0) {
                File[] files = new File[newPic.size()];
                for (int i = 0; i < newPic.size(); i++) {
                    // Each new image is compressed into its own file under
                    // FileGlobalUtils.FILE_IMAGE, named with a random UUID so that names do not
                    // clash. The files array keeps the same order as newPic.
                    String compressImagePath = FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg";
                    String filePath = ImageUtils.compressImage(newPic.get(i), compressImagePath, 100);
                    File file = new File(filePath);
                    files[i] = file;
                }
                //添加文件
                map.put("files", files);
            }
        } catch (Exception e) {
            Log.i("======= ", e.toString());
            Toast.makeText(this, "图片处理失败，请重试", Toast.LENGTH_SHORT).show();
            return;
        }


        Log.i("==========map ", new Gson().toJson(map));
        XutilsHttp.postMulFile(this, GlobalUrl.HELP_THE_POOR_EDIT_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success. Event 201 tells listeners the record changed
                // before the screen closes. Other codes and failures leave the screen open with
                // nothing done here.
                if ("1".equals(model.code)) {
                    Toast.makeText(HelpThePoorEditActivity.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(201));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable result, boolean isOnCallback) {

            }
        }, "编辑中...");
    }

    /**
     * Picker indexes map straight into types, so options1 is the chosen position.
     * setSelectOptions(0, 0) makes the first entry the initial selection.
     */
    private void initTypeOptionPicker() {
        final List<String> types = new ArrayList<>();
        types.add("一般贫困户");
        types.add("低保贫困户");
        types.add("五保贫困户");
        //条件选择器
        pvTypeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_type.setText(types.get(options1));
            }
        })
                .setTitleText("贫困户属性选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();

        pvTypeOptions.setPicker(types);//添加数据

    }

    /**
     * Built the same way as the type picker, with two entries. The chosen text replaces the
     * placeholder in tv_sex.
     */
    private void initSexOptionPicker() {
        final List<String> sexes = new ArrayList<>();
        sexes.add("男");
        sexes.add("女");
        pvSexOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                tv_sex.setText(sexes.get(options1));
            }
        })
                .setTitleText("性别选择")
                .setBgColor(getResources().getColor(R.color.colorBackGround))
                .setContentTextSize(16)
                .setDividerColor(Color.LTGRAY)
                .setSelectOptions(0, 0)
                .isRestoreItem(true)
                .isCenterLabel(false)
                .build();

        pvSexOptions.setPicker(sexes);//添加数据

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // New selections are appended, skipping paths already in the grid.
        if (resultCode == RESULT_OK && data != null) {
            // This branch does not check requestCode. Any RESULT_OK result with data is read as a
            // picker result.
            selectedPicture = (ArrayList) data.getSerializableExtra("intent_selected_picture");
            for (String str : selectedPicture) {
                if (!allSelectedPicture.contains(str)) {
                    allSelectedPicture.add(str);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        } else if (resultCode == 10 && data != null) {
            allSelectedPicture = data.getStringArrayListExtra("urls");
            gridAdapter.setData(allSelectedPicture);

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opens the preview at the tapped index with the whole list. An edited list comes back
        // through the result-code-10 branch of onActivityResult.
        Intent intent = new Intent(HelpThePoorEditActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    @Override
    public void deleteImageCallBack(int position) {
        // position indexes allSelectedPicture. Removing a server path here leaves it in pics, so
        // the next submit lists it in enclosureDel.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // The picker opens only when both permission calls return true. When a permission is
        // granted later, onRequestPermissionsResult does not reopen the picker, so the user must
        // tap add again.
        if (PermissionUtils.getInstance(this).requestReadSDCardPermissions(this, REQUEST_PICK) && PermissionUtils.getInstance(this).requestCameraPermissions(this, REQUEST_PRE)) {
            addPicture();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_PICK:
                // An empty grantResults array is treated as a denial, so a cancelled request also
                // shows the toast.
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
        intent.setClass(HelpThePoorEditActivity.this, PictureSelectActivity.class);
        Bundle bundle2 = new Bundle();
        bundle2.putStringArrayList("allSelectedPicture", allSelectedPicture);
        bundle2.putInt("max_num", MAX_NUM);
        intent.putExtras(bundle2);

        // Once four images are selected, the tap does nothing and no message is shown.
        if (allSelectedPicture.size() < MAX_NUM) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }


    /**
     * The watcher calls FormatUtils.isMobile only once the text reaches 11 characters. A failed
     * check shows a toast on each change at that length or longer.
     */
    TextWatcher watcherPhone = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

            // Numbers are only checked once they reach 11 characters; shorter input sets isPhone
            // to false without a message.
            if (!TextUtils.isEmpty(s.toString()) && s.toString().length() >= 11) {
                if (!FormatUtils.isMobile(s.toString())) {
                    isPhone = false;
                    Toast.makeText(HelpThePoorEditActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    isPhone = true;
                }

            } else {
                isPhone = false;
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };


    /**
     * The form fields are filled from the record. isPhone becomes true only when the stored phone
     * is non-empty and passes isMobile; otherwise the user must retype a valid number before
     * submitting.
     */
    private void updateUI(HelpThePoor data) {
        TextViewUtils.setText(et_name, data.userName);
        TextViewUtils.setText(tv_sex, data.gender);
        TextViewUtils.setText(et_count, data.population);
        TextViewUtils.setText(tv_type, data.property);
        TextViewUtils.setText(et_phone, data.phone);
        TextViewUtils.setText(et_village, data.village);
        TextViewUtils.setText(et_personLiable, data.liable_name);
        TextViewUtils.setText(et_reason, data.poverty_reason);
        TextViewUtils.setText(et_content, data.effective_content);
        if (!TextUtils.isEmpty(data.phone) && FormatUtils.isMobile(data.phone)) {
            isPhone = true;
        }

        if (!TextUtils.isEmpty(data.pic)) {
            // The record's pic string is split on commas. Each path goes into both pics, the
            // baseline, and allSelectedPicture, the editable list. For example, "a,b" seeds both
            // lists with [a, b].
            String[] strPic = data.pic.split(",");
            for (int i = 0;i<strPic.length;i++) {
                pics.add(strPic[i]);
                allSelectedPicture.add(strPic[i]);
            }
            gridAdapter.setData(allSelectedPicture);
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registEvent in onCreate, so the screen stops receiving events once it is
        // destroyed.
        unregistEvent();
    }
}
