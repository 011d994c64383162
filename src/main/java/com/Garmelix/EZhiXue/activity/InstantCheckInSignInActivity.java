/*
 * Shows a check-in's sign-in state and its QR code. Sample contacts, some marked checked, render
 * as name tags, and a checked contact's tag shows an extra icon. initData encodes the fixed text
 * "1234567890&sign" as a 300x300 QR bitmap held in bitmap_sign. That one bitmap is displayed,
 * saved to storage on demand and recycled in onDestroy. Tapping the code opens
 * QRCodeBrowseActivity with the same text.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.TagAdapter;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.InnerRst;
import com.Garmelix.EZhiXue.utils.FileUtils;
import com.Garmelix.EZhiXue.widget.FlowLayout;
import com.Garmelix.EZhiXue.widget.TagFlowLayout;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class InstantCheckInSignInActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_back;
    private TagFlowLayout tagFlowLayout;
    private TagAdapter adapter;
    private List<InnerRst> contacts = new ArrayList<>();
    private ImageView iv_qrCode;
    /**
     * Created in initData during onCreate and recycled in onDestroy; the ImageView and savePic
     * both use it in between, so nothing may touch it after recycling.
     */
    private Bitmap bitmap_sign;
    private TextView tv_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_instantcheckinsignin);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
        iv_qrCode.setOnClickListener(this);
        tv_save.setOnClickListener(this);
    }

    private void initData() {
        getContactList();
        adapter = new TagAdapter<InnerRst>(contacts) {

            @Override
            public View getView(FlowLayout parent, final int position, InnerRst contact) {
                RelativeLayout itemView = (RelativeLayout) LayoutInflater.from(InstantCheckInSignInActivity.this).inflate(R.layout.items_instant_check_in_contact_show_check, tagFlowLayout, false);
                TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
                tv_name.setText(contact.name);
                ImageView iv_tag = (ImageView) itemView.findViewById(R.id.iv_tag);
                // Same entry as contact. Its checked flag decides the icon, and GONE removes the
                // icon from layout instead of leaving blank space.
                if (contacts.get(position).checked) {
                    iv_tag.setVisibility(View.VISIBLE);
                }else {
                    iv_tag.setVisibility(View.GONE);
                }
                return itemView;
            }
        };
        tagFlowLayout.setAdapter(adapter);
        //生成签到的二维码
        bitmap_sign = CodeUtils.createImage("1234567890&sign", 300, 300, null);
        iv_qrCode.setImageBitmap(bitmap_sign);
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_qrCode = (ImageView) findViewById(R.id.iv_qrCode);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tagFlowLayout = (TagFlowLayout) findViewById(R.id.tagFlowLayout);
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; taps on the QR image and the save text go to preRQCode and
        // savePic.
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.iv_qrCode:
                preRQCode("1234567890");
                break;
            case R.id.tv_save:
                savePic();
                break;
        }
    }

    /**
     * Appends "&sign" to the id, so "1234567890" becomes "1234567890&sign", matching the text
     * encoded in bitmap_sign, and passes it as the "id" extra.
     */
    private void preRQCode(String signId){
        final Intent intent = new Intent(this, QRCodeBrowseActivity.class);
        intent.putExtra("id", signId + "&sign");
        startActivity(intent);
    }

    /**
     * Three of the seven sample entries are checked, so three tiles show the tag icon.
     */
    private void getContactList() {
        InnerRst rst = new InnerRst("1", "王小明", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst1 = new InnerRst("2", "李小红", true, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst2 = new InnerRst("3", "赵建国", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst3 = new InnerRst("4", "孙立", true, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst4 = new InnerRst("5", "周晓梅", true, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst5 = new InnerRst("6", "吴佳佳", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        InnerRst rst6 = new InnerRst("6", "吴佳", false, "https://ss2.bdstatic.com/70cFvnSh_Q1YnxGkpoWK1HF6hhy/it/u=1982766492,3950140866&fm=27&gp=0.jpg");
        contacts.add(rst);
        contacts.add(rst1);
        contacts.add(rst2);
        contacts.add(rst3);
        contacts.add(rst4);
        contacts.add(rst5);
        contacts.add(rst6);
    }

    //下载二维码到本地相册
    private void savePic() {
        // The target folder is InstantSignIn directly under the external storage root. The file
        // name is the current time in milliseconds plus ".jpg", so each save gets a new name
        // unless two saves fall in the same millisecond.
        String dir = Environment.getExternalStorageDirectory()
                .getAbsolutePath()
                + File.separator
                + "InstantSignIn";
        String fileName = System.currentTimeMillis() + ".jpg";
        // The toast reflects only the boolean returned by FileUtils.saveImageToGallery.
        if (FileUtils.saveImageToGallery(this, bitmap_sign, dir, fileName)) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "保存失败", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onDestroy() {
        // After the base teardown, the QR bitmap's pixel memory is released; the isRecycled check
        // skips a bitmap that was already recycled.
        super.onDestroy();
        //回收bitmap
        if (!bitmap_sign.isRecycled())
            bitmap_sign.recycle();
    }
}
