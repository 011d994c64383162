/*
 * Asks for a single name in an edit field and returns it, or a cancel, to an INewDiskDialog set
 * through setiNewDiskDialog. The title and name setters do nothing when the views are not yet
 * found or the text is null or empty, while setClearEdit needs etDiskName to exist. Both buttons
 * close the soft keyboard before calling back, and neither dismisses the dialog itself.
 */
package com.Garmelix.EZhiXue.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

public class NewDiskDialog extends BaseDialog {
    private EmojiEditText etDiskName;
    private Button btnDiskCancel;
    private Button btnDiskSure;

    private INewDiskDialog iNewDiskDialog;

    private TextView tvTitle;

    public void setiNewDiskDialog(INewDiskDialog iNewDiskDialog) {
        this.iNewDiskDialog = iNewDiskDialog;
    }

    public NewDiskDialog(Context context) {
        super(context, R.style.Dialog_Style);
    }

    //清掉edittext中内容方法
    public void setClearEdit(){
        etDiskName.setText("");
    }

    public void setTextTitle(String title){//给标题赋值
        if(tvTitle != null&&!TextUtils.isEmpty(title)){
            this.tvTitle.setText(title);
        }
    }

    /**
     * An empty name keeps whatever the field already holds; use setClearEdit to blank it.
     */
    public void setEditName(String name){
        if(etDiskName != null&&!TextUtils.isEmpty(name)){
            this.etDiskName.setText(name);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.dialog_new_disk);
    }

    @Override
    public void initViews() {
        this.etDiskName = (EmojiEditText) findViewById(R.id.et_disk_name);
        this.btnDiskCancel = (Button) findViewById(R.id.btn_disk_cancel);
        this.btnDiskSure = (Button) findViewById(R.id.btn_disk_sure);
        tvTitle = (TextView) findViewById(R.id.tv_title);
    }

    @Override
    public void initEvents() {
        btnDiskCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeybord(btnDiskCancel,context);
                iNewDiskDialog.btnCancel();
            }
        });
        btnDiskSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeKeybord(btnDiskCancel,context);
                // Sends the raw text, untrimmed and possibly empty; any check on it is up to the
                // callback.
                iNewDiskDialog.btnSure(etDiskName.getText().toString());
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initBoots() {

    }

    public interface INewDiskDialog {
        public void btnCancel();
        public void btnSure(String diskName);
    }
}
