/*
 * Lets the user pick pictures from the gallery or take one with the camera, counting picks against
 * the caller's limit minus the pictures the caller already holds. loadPictures fills `pictures`
 * once from MediaStore. In the grid, position 0 is the camera cell and position n shows
 * pictures[n-1]; getView, getItem and the click listener all rely on this shift. Both toggle and
 * takePhoto check `selectedPicture` against maxNum. A successful capture adds the file and returns
 * at once through finishWithResult, which is also the path the finish button takes. cameraFile and
 * selectedPicture go into saved state, so a capture result still finds its file after the activity
 * is recreated.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Picks pictures for a form from the phone's gallery, or takes one with the camera. The form sends
 * what it already holds ("allSelectedPicture") and its limit ("max_num"); the new picks go back
 * with RESULT_OK under "intent_selected_picture".
 */
public class PictureSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code that onActivityResult matches to recognise the camera's result.
     */
    private static final int REQUEST_CAMERA = 100;
    /**
     * Overall limit used when the caller sends no "max_num"; maxNum is derived from it in
     * initData.
     */
    private static final int DEFAULT_MAX = 9;

    private RelativeLayout rl_back, rl_finish;
    private TextView tv_title, tv_finish;
    private GridView gridView;

    private List<String> pictures = new ArrayList<>();
    /**
     * Paths the caller already holds: they show as checked in the grid, cannot be toggled here and
     * are not sent back.
     */
    private ArrayList<String> allSelectedPicture;
    /**
     * The list returned to the caller; onCreate may replace it with the saved list before initData
     * runs.
     */
    private ArrayList<String> selectedPicture = new ArrayList<>();
    /** How many new pictures may still be picked. */
    private int maxNum;
    /**
     * Target file of the running capture, set before the camera starts; onActivityResult reads it,
     * and it is saved and restored so recreation does not lose it.
     */
    private File cameraFile;
    private PictureAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_select);
        initView();
        // Restoring between initView and initData means the adapter and showCount built in
        // initData already see the restored picks.
        if (savedInstanceState != null) {
            String cameraPath = savedInstanceState.getString("cameraFile");
            if (cameraPath != null) {
                cameraFile = new File(cameraPath);
            }
            ArrayList<String> saved = savedInstanceState.getStringArrayList("selectedPicture");
            if (saved != null) {
                selectedPicture = saved;
            }
        }
        initData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraFile != null) {
            outState.putString("cameraFile", cameraFile.getAbsolutePath());
        }
        outState.putStringArrayList("selectedPicture", selectedPicture);
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_finish = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_finish = (TextView) findViewById(R.id.titleright);
        gridView = (GridView) findViewById(R.id.gridView);
        rl_back.setOnClickListener(this);
        rl_finish.setOnClickListener(this);
    }

    private void initData() {
        tv_title.setText("选择图片");
        // A missing list becomes empty so the size and contains calls below never see null.
        allSelectedPicture = getIntent().getStringArrayListExtra("allSelectedPicture");
        if (allSelectedPicture == null) {
            allSelectedPicture = new ArrayList<>();
        }
        // Example: "max_num" 9 with 3 already held gives maxNum 6; if the caller holds more than
        // the limit, maxNum goes negative, every new pick is refused and showCount shows 0.
        maxNum = getIntent().getIntExtra("max_num", DEFAULT_MAX) - allSelectedPicture.size();
        loadPictures();
        adapter = new PictureAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 opens the camera; other positions shift by one, so position 1 toggles
                // pictures[0].
                if (position == 0) {
                    takePhoto();
                } else {
                    toggle(pictures.get(position - 1));
                }
            }
        });
        showCount();
    }

    /**
     * The gallery's pictures, newest first.
     */
    private void loadPictures() {
        // Only the DATA column is requested, so getString(0) reads the file path; rows come
        // newest-modified first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                // Rows with a null path or a file that no longer exists are skipped, so every grid
                // cell points at an existing file.
                if (path != null && new File(path).exists()) {
                    pictures.add(path);
                }
            }
        } finally {
            // The finally block closes the cursor even if reading a row throws.
            cursor.close();
        }
    }

    private void toggle(String path) {
        // Caller-held paths are refused before anything else, so they can never enter
        // selectedPicture or be unchecked here.
        if (allSelectedPicture.contains(path)) {
            Toast.makeText(this, "该图片已添加", Toast.LENGTH_SHORT).show();
            return;
        }
        // Unchecking is always allowed; adding is refused once the size reaches maxNum, and the
        // toast shows the overall limit, e.g. 6 + 3 = 9.
        if (selectedPicture.contains(path)) {
            selectedPicture.remove(path);
        } else if (selectedPicture.size() >= maxNum) {
            Toast.makeText(this, "最多选择" + (maxNum + allSelectedPicture.size()) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else {
            selectedPicture.add(path);
        }
        // Redraws the checkboxes and refreshes the counter after each accepted change.
        adapter.notifyDataSetChanged();
        showCount();
    }

    private void showCount() {
        // Shows picks against the remaining allowance, e.g. 2 of 6; Math.max shows a negative
        // maxNum as 0.
        tv_finish.setText("完成(" + selectedPicture.size() + "/" + Math.max(maxNum, 0) + ")");
    }

    /**
     * Name of the file the camera writes to.
     */
    protected String cameraFileName() {
        // Timestamp to the second; the method is protected so a subclass can choose another name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
    }

    private void takePhoto() {
        // The same limit check as toggle, done before any directory or file is created.
        if (selectedPicture.size() >= maxNum) {
            Toast.makeText(this, "最多选择" + (maxNum + allSelectedPicture.size()) + "张图片", Toast.LENGTH_SHORT).show();
            return;
        }
        File dir = new File(FileGlobalUtils.FILE_IMAGE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // cameraFile is set before launching so that onActivityResult and onSaveInstanceState can
        // see it.
        cameraFile = new File(dir, cameraFileName());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, LunchProjectLiveAddActivity.getUriForFile(this, cameraFile));
        // Grants the camera app write access to the output URI it must fill.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A photo just taken counts as picked and goes back at once.
        if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK && cameraFile != null && cameraFile.exists()) {
            selectedPicture.add(cameraFile.getAbsolutePath());
            // Asks the media scanner to index the new file so later gallery queries include it.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(cameraFile)));
            finishWithResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                // Back finishes without setResult, so the caller receives no picks.
                finish();
                break;
            case R.id.right_layout_add:
                finishWithResult();
                break;
        }
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        // Carries only the picks made here, not allSelectedPicture.
        intent.putExtra("intent_selected_picture", selectedPicture);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class PictureAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // One extra slot for the camera cell, so even an empty gallery shows one cell.
            return pictures.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : pictures.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so each branch sets the visibility of the checkbox and the
            // camera label instead of relying on the inflated state.
            if (convertView == null) {
                convertView = LayoutInflater.from(PictureSelectActivity.this).inflate(R.layout.item_picture_select, parent, false);
            }
            ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
            CheckBox cb_check = (CheckBox) convertView.findViewById(R.id.cb_check);
            TextView tv_camera = (TextView) convertView.findViewById(R.id.tv_camera);
            if (position == 0) {
                iv_pic.setImageResource(R.mipmap.lunch_project_camera);
                cb_check.setVisibility(View.GONE);
                tv_camera.setVisibility(View.VISIBLE);
            } else {
                String path = pictures.get(position - 1);
                Glide.with(PictureSelectActivity.this).load(path).centerCrop().into(iv_pic);
                cb_check.setVisibility(View.VISIBLE);
                // Checked if picked in this session or already held by the caller.
                cb_check.setChecked(selectedPicture.contains(path) || allSelectedPicture.contains(path));
                tv_camera.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
