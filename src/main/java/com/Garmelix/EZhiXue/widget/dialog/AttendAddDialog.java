/*
 * Shows one student's photo, name and remark, and lets the user pick exactly one attendance state:
 * arrived, not arrived or late. The chosen code and the remark then go back to the host. The three
 * rows and the three check boxes all go through setCBChecked, which stores the code in arriveType
 * and rewrites the boxes, so arriveType and the checked box stay paired. setData fills the views
 * and the state from a Student, and the Sure button reads them back. The host Context is the
 * callback target, and initViews must have found the views before setData or any listener runs.
 */
package com.Garmelix.EZhiXue.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.bean.Student;
import com.Garmelix.EZhiXue.widget.EmojiEditText;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.hyphenate.easeui.utils.GlideCircleTransform;

public class AttendAddDialog extends BaseDialog {

    private ImageView ivAttendAddHead;

    private TextView tvAttendAddName;

    private RelativeLayout rlAttendAddArrived;
    private CheckBox cbAttendAddArrived;

    private RelativeLayout rlAttendAddNoArrived;
    private CheckBox cbAttendAddNoArrived;

    private RelativeLayout rlAttendAddLateArrived;
    private CheckBox cbAttendAddLateArrived;

    private Button btnAttendAddCancel;
    private Button btnAttendAddSure;

    private EmojiEditText et_remark;

    private IAttendAddDialog iAttendAddDialog;

    private String arriveType;

    /**
     * The context must implement IAttendAddDialog; any other context fails this cast with a
     * ClassCastException before the dialog is ever shown.
     */
    public AttendAddDialog(Context context) {
        super(context, R.style.Dialog_Style);
        this.iAttendAddDialog = (IAttendAddDialog) context;
    }

    public void setData(Student data){
        // Loads the photo as a circle, shows the usericon drawable until the photo arrives, and
        // keeps every cached form on disk.
        Glide.with(context).load(data.photo).diskCacheStrategy(DiskCacheStrategy.ALL).transform(new GlideCircleTransform(context)).placeholder(R.drawable.usericon).into(ivAttendAddHead);
        // An empty name clears whatever name the view already shows, for example from an earlier
        // student.
        if(!TextUtils.isEmpty(data.name)){
            tvAttendAddName.setText(data.name);
        }else{
            tvAttendAddName.setText("");
        }
        if(TextUtils.isEmpty(data.remark)){
            et_remark.setText("");
        }else{
            et_remark.setText(data.remark);
            // Puts the cursor after the last character so typing continues the existing remark.
            et_remark.setSelection(data.remark.length());
        }
        // setChecked fires the listeners from initEvents, so this also updates arriveType. A
        // status other than "0", "1" or "4" unchecks the boxes and restores the default arriveType.
        if("0".equals(data.status)){
            cbAttendAddNoArrived.setChecked(true);
            cbAttendAddArrived.setChecked(false);
            cbAttendAddLateArrived.setChecked(false);
        }else if("1".equals(data.status)){
            cbAttendAddNoArrived.setChecked(false);
            cbAttendAddArrived.setChecked(true);
            cbAttendAddLateArrived.setChecked(false);
        }else if("4".equals(data.status)){
            cbAttendAddNoArrived.setChecked(false);
            cbAttendAddArrived.setChecked(false);
            cbAttendAddLateArrived.setChecked(true);
        }else{
            setCBChecked(false,false,false,"1");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.dialog_attend_add);
    }

    @Override
    public void initViews() {
        ivAttendAddHead = (ImageView) findViewById(R.id.iv_attend_add_head);
        tvAttendAddName = (TextView) findViewById(R.id.tv_attend_add_name);
        rlAttendAddArrived = (RelativeLayout) findViewById(R.id.rl_attend_add_arrived);
        cbAttendAddArrived = (CheckBox) findViewById(R.id.cb_attend_add_arrived);
        rlAttendAddNoArrived = (RelativeLayout) findViewById(R.id.rl_attend_add_no_arrived);
        cbAttendAddNoArrived = (CheckBox) findViewById(R.id.cb_attend_add_no_arrived);
        rlAttendAddLateArrived = (RelativeLayout) findViewById(R.id.rl_attend_add_late_arrived);
        cbAttendAddLateArrived = (CheckBox) findViewById(R.id.cb_attend_add_late_arrived);
        btnAttendAddCancel = (Button) findViewById(R.id.btn_attend_add_cancel);
        btnAttendAddSure = (Button) findViewById(R.id.btn_attend_add_sure);
        et_remark = (EmojiEditText) findViewById(R.id.et_remark);
    }

    @Override
    public void initEvents() {
        // Tapping a row acts only when its box is off; tapping the row that is already chosen
        // leaves the state as it is.
        rlAttendAddArrived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbAttendAddArrived.isChecked()){
                     setCBChecked(true,false,false,"1");
                 }
            }
        });
        // Acts only when the box becomes checked. Unchecking a box directly calls nothing, so
        // arriveType keeps its last code even if no box is left on.
        cbAttendAddArrived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                     setCBChecked(isChecked,false,false,"1");
                 }
            }
        });

        rlAttendAddNoArrived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbAttendAddNoArrived.isChecked()){
                     setCBChecked(false,true,false,"0");
                 }
            }
        });
        cbAttendAddNoArrived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                     setCBChecked(false,isChecked,false,"0");
                 }
            }
        });

        rlAttendAddLateArrived.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cbAttendAddLateArrived.isChecked()){
                     setCBChecked(false,false,true,"4");
                 }
            }
        });
        cbAttendAddLateArrived.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                     setCBChecked(false,false,isChecked,"4");
                 }
            }
        });

        btnAttendAddCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Sends the current code and the remark text without dismissing; closing the dialog is
        // left to the host.
        btnAttendAddSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iAttendAddDialog.btnSure(arriveType,et_remark.getText().toString());
            }
        });
    }

    /**
     * Stores the code before touching the boxes, so it is set even when no box changes. Each
     * setChecked(true) re-enters through that box's listener with the same arguments. The second
     * pass changes no box, so no further listener fires and the chain ends. Example: with arrived
     * on, picking late stores "4" and unchecks arrived, whose listener ignores false. It then
     * checks late, whose listener repeats setCBChecked(false,false,true,"4") as a no-op.
     */
    private void setCBChecked(boolean isChecked1,boolean isChecked2,boolean isChecked3,String arriveType){
        this.arriveType=arriveType;
        cbAttendAddArrived.setChecked(isChecked1);
        cbAttendAddNoArrived.setChecked(isChecked2);
        cbAttendAddLateArrived.setChecked(isChecked3);
    }

    @Override
    public void initData() {
        // Defaults the code to "1", the same code the arrived row and box set, so Sure sends "1"
        // if nothing is picked.
        arriveType="1";
    }

    @Override
    public void initBoots() {

    }

    /**
     * Implemented by the Context passed to the constructor; receives "1", "0" or "4" and the
     * remark as typed.
     */
    public interface IAttendAddDialog {
        public void btnSure(String arriveType,String remark);
    }
}
