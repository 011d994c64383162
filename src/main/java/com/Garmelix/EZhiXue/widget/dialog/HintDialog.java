/*
 * Shows a confirm-style hint with a title, a message and two buttons whose clicks are forwarded to
 * an IDialog. The text setters ignore null or empty input, so the layout's own text stays in
 * place, while the color setters always apply. Every setter and both buttons use views found in
 * initViews. An IDialog must be given through setiDialog before either button is pressed.
 */
package com.Garmelix.EZhiXue.widget.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;

public class HintDialog extends BaseDialog {

    private TextView tvHintTitle;
    private TextView tvHintContent;
    private Button btnHintCancel;
    private Button btnHintSure;

    private IDialog iDialog;

    public void setiDialog(IDialog iDialog) {
        this.iDialog = iDialog;
    }

    public void setTvHintTitle(String hintTitle) {
        if(!TextUtils.isEmpty(hintTitle)) this.tvHintTitle.setText(hintTitle);
    }

    public void setTvHintTitleColor(int color) {
         this.tvHintTitle.setTextColor(color);
    }

    public void setTvHintContent(String hintContent) {
        if(!TextUtils.isEmpty(hintContent)) this.tvHintContent.setText(hintContent);
    }

    /**
     * Overload for styled text such as spans; a String argument picks the String version, which
     * behaves the same way.
     */
    public void setTvHintContent(CharSequence hintContent) {
        if(!TextUtils.isEmpty(hintContent)) this.tvHintContent.setText(hintContent);
    }

    public void setTvHintContentColor(int color) {
         this.tvHintContent.setTextColor(color);
    }

    public HintDialog(Context context) {
        super(context, R.style.Dialog_Style);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.dialog_hint);
    }

    @Override
    public void initViews() {
        this.tvHintTitle = (TextView) findViewById(R.id.tv_hint_title);
         this.tvHintContent = (TextView) findViewById(R.id.tv_hint_content);
        this.btnHintCancel = (Button) findViewById(R.id.btn_hint_cancel);
        this.btnHintSure = (Button) findViewById(R.id.btn_hint_sure);
    }

    @Override
    public void initEvents() {
        btnHintCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither button dismisses the dialog; the IDialog decides.
                iDialog.btnCancel();
            }
        });

        btnHintSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes null because this dialog has no value to return.
                iDialog.btnSure(null);
            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public void initBoots() {

    }
}
