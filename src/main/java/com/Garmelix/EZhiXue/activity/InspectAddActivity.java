/*
 * Collects a title, an area, a content text and a set of pictures, then uploads them as one
 * record. Picture paths gather in allSelectedPicture, which the grid adapter displays and changes
 * through its add and delete callbacks, with the add callback opening PictureSelectActivity. On
 * submit, the three fields are checked and a progress dialog is shown. A worker thread then
 * compresses each picture, and the multipart request is started back on the UI thread. A reply
 * with code "1" posts an event of type 1 and closes the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PictureGridAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.DialogUtils;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.Garmelix.EZhiXue.utils.ImageUtils;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.NoScrollGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class InspectAddActivity extends BaseActivity implements View.OnClickListener, PictureGridAdapter.DeleteImageCallBack, PictureGridAdapter.addImageCallBack {

    private EditText et_title, et_area, et_content;

    private NoScrollGridView noScrollGridView;
    private PictureGridAdapter gridAdapter;
    /**
     * These are the paths that get uploaded, kept in the order they were added and without
     * duplicates. The grid adapter holds the same list object.
     */
    private ArrayList<String> allSelectedPicture = new ArrayList<>();
    /**
     * Each picker result replaces this list, and only its new entries are merged into
     * allSelectedPicture.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /**
     * onActivityResult checks only the result code, not this request code.
     */
    private static final int REQUEST_PICK = 0;

    private RelativeLayout rl_back;
    private RelativeLayout rl_add;

    private TextView tv_title;
    private TextView tv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inspectadd);
        initView();
        initData();
        initListener();
        registEvent();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        rl_add.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("晨检");
        tv_submit.setText("提交");
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_add = (RelativeLayout) findViewById(R.id.rightlayout);

        tv_title = (TextView) findViewById(R.id.titleName);
        tv_submit = (TextView) findViewById(R.id.titleright);

        et_title = (EditText) findViewById(R.id.et_title);
        et_area = (EditText) findViewById(R.id.et_area);
        et_content = (EditText) findViewById(R.id.et_content);

        noScrollGridView = (NoScrollGridView) findViewById(R.id.noScrollgridview);
        // The activity passes itself twice, once as the delete callback and once as the add
        // callback.
        gridAdapter = new PictureGridAdapter(this, allSelectedPicture, this, this);
        noScrollGridView.setAdapter(gridAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick leaves the list unchanged. On RESULT_OK, data is used without a null
        // check.
        if (resultCode == RESULT_OK) {
            selectedPicture = (ArrayList<String>) data.getSerializableExtra("intent_selected_picture");
            for (String picture : selectedPicture) {
                // Paths already in the list are skipped. For example, if the list holds [a, b] and
                // the picker returns [b, c], the list becomes [a, b, c]. The adapter is set again
                // after each addition so the grid redraws.
                if (!allSelectedPicture.contains(picture)) {
                    allSelectedPicture.add(picture);
                    noScrollGridView.setAdapter(gridAdapter);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rightlayout:
                subInspect();
                break;
        }
    }

    @Override
    public void deleteImageCallBack(int position) {
        // Removes the path at the grid position the adapter reports, then refreshes the grid.
        allSelectedPicture.remove(position);
        gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void addImageCallBack() {
        Intent intent = new Intent();
        intent.setClass(this, PictureSelectActivity.class);
        Bundle bundle = new Bundle();
        bundle.putStringArrayList("allSelectedPicture", allSelectedPicture);
        intent.putExtras(bundle);
        // The picker opens only while fewer than 8 paths are held, so once there are 8 the add tap
        // does nothing. The current list goes along in the bundle.
        if (allSelectedPicture.size() < 8) {
            startActivityForResult(intent, REQUEST_PICK);
        }
    }


    private void subInspect() {
        String title = et_title.getText().toString();
        // Fields are checked in the order title, area, content, and the first empty one shows a
        // toast and stops the submit. Text made only of spaces is not treated as empty.
        if (TextUtils.isEmpty(title)) {
            Toast.makeText(this, "标题不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String area = et_area.getText().toString();
        if (TextUtils.isEmpty(area)) {
            Toast.makeText(this, "区域不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            Toast.makeText(this, "内容不可为空", Toast.LENGTH_SHORT).show();
            return;
        }
        // The dialog is shown before compression, which runs on a worker thread so that the dialog
        // draws and the screen keeps responding. Both callbacks stop it.
        DialogUtils.showProgressDlg("正在上传", this);
        // The map is final so the worker thread can add the files to it. Its values are Objects
        // because one of them is a File array.
        final Map<String, Object> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        params.put("title", title);
        params.put("area", area);
        params.put("content", content);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // With no pictures, the "files" key is left out altogether.
                if (allSelectedPicture.size() != 0) {
                    File[] files = new File[allSelectedPicture.size()];
                    for (int i = 0; i < allSelectedPicture.size(); i++) {
                        // Each compressed copy gets a random UUID file name under
                        // FileGlobalUtils.FILE_IMAGE, so copies made in one submit do not
                        // overwrite each other.
                        String savePath = FileGlobalUtils.FILE_IMAGE + UUID.randomUUID().toString() + ".jpg";
                        String picFilePath = ImageUtils.compressImage(allSelectedPicture.get(i), savePath, 100);
                        // The path that compressImage returns is what gets uploaded, not savePath.
                        File parent = new File(picFilePath);
                        files[i] = parent;
                    }
                    params.put("files", files);
                }
                // The upload starts only after every picture has been compressed, and it is
                // started from the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XutilsHttp.postFile(InspectAddActivity.this, GlobalUrl.INSPECT_ADD_URL, params, new XutilsHttp.XCallBack() {
                            @Override
                            public void onResponse(Model inspectAdd) {
                                DialogUtils.stopProgressDlg();
                                // Only code "1" counts as success. Any other code closes the
                                // dialog but leaves the form open with no message.
                                if ("1".equals(inspectAdd.code)) {
                                    Toast.makeText(InspectAddActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                                    // InspectActivity reacts to type 1 by reloading its first
                                    // page.
                                    postEvent(new EventEntity(1));
                                    finish();
                                }
                            }

                            @Override
                            public void onFail(Throwable ex, boolean isOnCallback) {
                                DialogUtils.stopProgressDlg();
                                // A failure is only logged, and the form stays as it was so it can
                                // be sent again.
                                Log.i("=====onError ", ex.toString());
                            }

                        });
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregistEvent();
    }
}
