/*
 * Screen for writing and publishing a post with text, a capped number of pictures and a chosen
 * audience. allSelectedPicture is the one list of chosen image paths, shared with
 * PictureGridAdapter; the picker and preview screens hand back results through onActivityResult,
 * which merges into or replaces it. gradeClasses and gradeClassNames are parallel lists kept in
 * the same order, and index, set from the bottom dialog, picks the audience entry that subNote
 * reads. subNote Base64-encodes the text, compresses each picture to a new file and posts all of
 * it as multipart; on success it raises an event and closes.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.Base64Utils;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.PermissionUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.dialog.PopBottomDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 新增笔记
 *
 */
public class NoteAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack, AdapterView.OnItemClickListener {
    private PictureGridAdapter gridAdapter;
    private RelativeLayout rl_back, rl_add, rl_to;
    private TextView tv_title, tv_add,tv_to;
    /**
     * Paths shown in the grid; the adapter gets this list in initView, so changes here appear only
     * after notifyDataSetChanged, a new setAdapter or setData.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    private ArrayList<String> selectedPicture = new ArrayList<>();
    private GridView noScrollGridView;
    private EditText et_content;
    /**
     * Labels shown in the audience dialog; position i must describe gradeClasses entry i.
     */
    private List<String> gradeClassNames = new ArrayList<>();
    private List<GradeClass> gradeClasses =new ArrayList<>();
    /**
     * A tag of "0" means the post is locked to the class the caller passed in.
     */
    private String grade_id,class_id,className,tag;
    /**
     * Position into gradeClasses chosen in the dialog; it starts at 0, the first entry.
     */
    private int index = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noteadd);
        initView();
        initData();
        initListener();
	    registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
        rl_to.setOnClickListener(this);
        noScrollGridView.setOnItemClickListener(this);
    }

    private void initData() {
        tv_title.setText("发帖");
        tv_add.setText("发表");
        //默认校级圈
        GradeClass gradeClass = new GradeClass();
        // Type "2" is the school-wide circle and carries no grade or class ids.
        gradeClass.type="2";
        gradeClasses.add(gradeClass);
        gradeClassNames.add("校园圈");
        tag = getIntent().getStringExtra("tag");
        grade_id =getIntent().getStringExtra("grade_id");
        class_id =getIntent().getStringExtra("class_id");
        className =getIntent().getStringExtra("class");
        // With tag "0" the list is replaced by the single passed-in class of type "1", so index 0
        // points to it and the row shows its name.
        if("0".equals(tag)){
            gradeClasses.clear();
            gradeClassNames.clear();
            gradeClassNames.add(className);
            GradeClass gradeClass2 = new GradeClass();
            gradeClass2.type="1";
            gradeClass2.grade_id=grade_id;
            gradeClass2.class_id=class_id;
            gradeClasses.add(gradeClass2);
            rl_to.setClickable(false);
            rl_to.setFocusable(false);
            tv_to.setText(className);
        }
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_add = (TextView) findViewById(R.id.titleright);
        et_content = (EditText) findViewById(R.id.et_content);
        noScrollGridView = (GridView) findViewById(R.id.gridView);
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        noScrollGridView.setAdapter(gridAdapter);
        rl_to = (RelativeLayout) findViewById(R.id.rl_to);
        tv_to = (TextView) findViewById(R.id.tv_to);
    }

    /**
     * Dispatch keys on resultCode, not requestCode: RESULT_OK comes from the picker and 10 from
     * the preview after deletions.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) // 如果是在选择图片页选择了图片
        {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String picture : selectedPicture) {
                // Merges without duplicates: a current [a, b] plus a returned [b, c] gives [a, b,
                // c].
                if (!allSelectedPicture.contains(picture)) {
                    allSelectedPicture.add(picture);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }
        else if (resultCode == 10) {// 如果是在查看大图页删除了图片
            // The preview returns the whole remaining list, which replaces the field; setData
            // passes the new list on because the adapter still holds the old one.
            allSelectedPicture = data.getStringArrayListExtra("urls");// 接收删除图片后的图片集合
            gridAdapter.setData(allSelectedPicture); // 刷新适配器
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                NoteAddActivity.this.finish();
                break;
            case R.id.rightlayout:
                subNote();
                break;
            case R.id.rl_to:
                // When tag "0" has locked the audience, taps on the row do nothing.
                if(!"0".equals(tag)){
                    getGradeClass();
                }
                break;
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // position comes from the adapter and indexes the same list it displays.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        // Short-circuit: camera permission is asked only once the storage request returns true;
        // request codes 0 and 1 match the cases in onRequestPermissionsResult.
        if (PermissionUtils.getInstance(NoteAddActivity.this).requestReadSDCardPermissions(NoteAddActivity.this, 0)
          && PermissionUtils.getInstance(NoteAddActivity.this).requestCameraPermissions(NoteAddActivity.this, 1)) {
            addPicture();
        }
    }

    private void subNote() {
        String content = et_content.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(NoteAddActivity.this, "说说内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // Text is sent Base64-encoded; empty or whitespace-only input is stopped above, before any
        // request.
        String string = Base64Utils.encode(content);

        Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(NoteAddActivity.this, "token"));
        params.put("content", string);
        // Entries of type "1" add their grade and class ids; type "2" sends only the type.
        String type = gradeClasses.get(index).type;
        if(type.equals("1")){
            params.put("grade_id", gradeClasses.get(index).grade_id);
            params.put("class_id", gradeClasses.get(index).class_id);
        }
        params.put("type",type);
        if (allSelectedPicture.size() != 0) {
            File[] files = new File[allSelectedPicture.size()];
            for (int j = 0; j < allSelectedPicture.size(); j++) {
                // Each picture is compressed into a new uniquely named .jpg under the app's image
                // folder, so the originals are left untouched and the files array keeps the grid's
                // order.
                String string2 = ImageUtils.compressImage(allSelectedPicture.get(j), FileGlobalUtils.FILE_IMAGE + File.separator + UUID.randomUUID().toString() + ".jpg", 100);
                File file = new File(string2);
                files[j] = file;
            }
            params.put("files", files);
        }
        XutilsHttp.postMulFile(this, GlobalUrl.NOTE_ADD_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success; any other code leaves the screen open with no
                // message.
                if ("1".equals(model.code)) {
                    Toast.makeText(NoteAddActivity.this, "发表成功", Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(5));
                    NoteAddActivity.this.finish();
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
                Log.i("=====onError ", ex.toString());
            }
        }, "发表中...");
    }

    /**
     * Fetches the user's classes and rebuilds both audience lists from scratch: the school circle
     * first, then one type "1" entry per returned class, and only then opens the dialog.
     */
    private void getGradeClass() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("token", SpUtils.readStringValue(NoteAddActivity.this, "token"));
        XutilsHttp.get(this, GlobalUrl.GRADE_CLASS_LIST_URL, params, new XutilsHttp.XCallBack() {
            @Override public void onResponse(final Model model) {
                NoteAddActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        gradeClassNames.clear();
                        gradeClasses.clear();
                        gradeClassNames.add("校级圈");
                        GradeClass gradeClass = new GradeClass();
                        gradeClass.type="2";
                        gradeClasses.add(gradeClass);
                        if(model.rst!=null&&model.rst.size()!=0){
                            for (Rst rst : model.rst) {
                                GradeClass gradeClass2 = new GradeClass();
                                gradeClass2.grade_id=rst.grade_id;
                                gradeClass2.grade_name=rst.grade_name;
                                gradeClass2.class_id=rst.class_code;
                                gradeClass2.class_name=rst.class_name;
                                gradeClass2.type="1";
                                gradeClasses.add(gradeClass2);
                                // The label joins grade and class names with no separator, e.g.
                                // "一年级" and "2班" give "一年级2班".
                                gradeClassNames.add(rst.grade_name + rst.class_name);
                            }
                        }
                        showGradeClassDialog();
                    }
                });
            }
            @Override public void onFail(Throwable ex, boolean isOnCallback) {
                NoteAddActivity.this.runOnUiThread(new Runnable() {
                    @Override public void run() {
                        Toast.makeText(NoteAddActivity.this, "获取班级失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }
    private void showGradeClassDialog() {
        if (gradeClassNames.size() == 0) {
            Toast.makeText(NoteAddActivity.this, "暂无班级", Toast.LENGTH_SHORT).show();
            return;
        }
        PopBottomDialog.showBottomDialog(NoteAddActivity.this, gradeClassNames, "发送到", tv_to, new PopBottomDialog.DataCallBack() {
            @Override public void selectDataCallBack(View view, int position, long id) {
                // Stores the dialog position, which indexes gradeClasses because both lists were
                // filled in the same order.
                index = position;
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
        switch (requestCode) {
            case 0:
                // An empty grantResults means the request was cancelled; in either case only a
                // toast is shown and the picker is not opened.
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteAddActivity.this, "请打开SD卡读写权限", Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(NoteAddActivity.this, "请打开拍照权限", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    // 添加图片
    private void addPicture() {
        Intent intent = new Intent();
        intent.setClass(NoteAddActivity.this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker opens only while fewer than 8 pictures are chosen; at 8 the tap does nothing.
        if (allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }

    @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(NoteAddActivity.this, PicturePreActivity.class);
        intent.putExtra("index", position);
        // The preview gets the whole list and the tapped position; deletions made there come back
        // as resultCode 10.
        intent.putStringArrayListExtra("urls", allSelectedPicture);
        startActivityForResult(intent, REQUEST_PRE);
    }

    /**
     * Passed to startActivityForResult, but onActivityResult tells the two screens apart by
     * resultCode instead.
     */
    private static final int REQUEST_PICK = 0;
    private static final int REQUEST_PRE = 1;

}
