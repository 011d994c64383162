/*
 * Shows upload progress as a circular bar with a percentage, or as a text-only compressing
 * message, and can swallow the back key. setCompressPic and setProgress switch between the two
 * looks by bar visibility and text size (18 versus 26).
 */
package com.Garmelix.EZhiXue.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.widget.CircularProgressBar;

public class ProgressBarDialog extends BaseDialog {
    private CircularProgressBar cpbUpload;
    private TextView tvUploadProgress;

    public ProgressBarDialog(Context context) {
        super(context, R.style.Dialog_Style);
        // Touches outside never close it, so the progress stays on screen until code dismisses it.
        setCanceledOnTouchOutside(false);
    }

    /** 压缩图片 */
    public void setCompressPic(){
        // Returns quietly when called before initViews has found the views.
        if(cpbUpload == null || tvUploadProgress == null)return;
        cpbUpload.setVisibility(View.INVISIBLE);
        tvUploadProgress.setTextSize(18);
        tvUploadProgress.setText("文件压缩中...");
    }

    public void setProgress(long totalSize,long size){
        cpbUpload.setVisibility(View.VISIBLE);
        tvUploadProgress.setTextSize(26);
        // Keeps two decimals: size 1 of total 3 gives 0.3333 × 10000 = 3333.33, which rounds to
        // 3333 and shows as 33.33%. With both values at 0 the division is NaN, which rounds to 0,
        // so the text reads 0.0%.
        tvUploadProgress.setText((Math.round((size*1.0f/totalSize)*10000))*1.0f/100+"%");
        cpbUpload.setMax((int)totalSize);
        cpbUpload.setProgress((int)size);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.upload_progress);
    }

    @Override
    public void initViews() {
        cpbUpload = (CircularProgressBar) findViewById(R.id.cpb_upload);
        tvUploadProgress = (TextView) findViewById(R.id.tv_upload_progress);
    }

    @Override
    public void initEvents() {

    }

    @Override
    public void initData() {
        cpbUpload.setMax(100);
        tvUploadProgress.setText("0%");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When canceledOnKeyBack is set, the back key is consumed and the dialog stays open.
        if (canceledOnKeyBack && KeyEvent.KEYCODE_BACK == keyCode)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void initBoots() {

    }
}
