/*
 * Loads the user's profile with the stored token and shows its first rst record. Each row opens an
 * editor for a result, and the INFO text that comes back is written straight into that row without
 * reloading. The photo row opens the picture picker limited to one picture and uploads the chosen
 * file with the token. When the upload returns code "1", the profile is reloaded and
 * EventEntity(12) is posted. Request codes route every result back to its row.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.bumptech.glide.Glide;
import com.hyphenate.easeui.utils.GlideCircleTransform;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 个人信息：头像（选图上传）、姓名、性别、电话、手机号、邮箱、个性签名，各项点击进入对应的修改页面
 */
public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request codes route results in onActivityResult; the photo code is handled separately
     * because its result carries a picture list rather than INFO text.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_NAME = 5;
    private static final int REQUEST_SEX = 6;
    private static final int REQUEST_PHONE = 7;
    private static final int REQUEST_MOBILE = 8;
    private static final int REQUEST_EMAIL = 9;
    private static final int REQUEST_SIGN = 10;

    private ImageView iv_photo;
    private TextView tv_name, tv_sex, tv_phone, tv_mobile, tv_email, tv_sign;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalinfo);
        initView();
        getPersonalInfo();
    }

    private void initView() {
        ((TextView) findViewById(R.id.titleName)).setText("个人信息");
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        iv_photo = (ImageView) findViewById(R.id.iv_photo);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phone = (TextView) findViewById(R.id.tv_phone);
        tv_mobile = (TextView) findViewById(R.id.tv_mobile);
        tv_email = (TextView) findViewById(R.id.tv_email);
        tv_sign = (TextView) findViewById(R.id.tv_sign);
        int[] ids = {R.id.leftlayout, R.id.rl_photo, R.id.rl_name, R.id.rl_sex, R.id.rl_phone, R.id.rl_mobile, R.id.rl_email, R.id.rl_sign};
        // The back area and every row are cast to RelativeLayout, so each of these ids must be a
        // RelativeLayout in the layout.
        for (int id : ids) {
            ((RelativeLayout) findViewById(id)).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.leftlayout:
                finish();
                break;
            case R.id.rl_photo:
                Intent intent = new Intent(this, PictureSelectActivity.class);
                // The picker starts with an empty selection and a limit of one picture.
                intent.putStringArrayListExtra("allSelectedPicture", new ArrayList<String>());
                intent.putExtra("max_num", 1);
                startActivityForResult(intent, REQUEST_PHOTO);
                break;
            case R.id.rl_name:
                // Tags 5, 7, 8 and 9 go with the name, phone, mobile and email rows; the sex and
                // sign editors get 0.
                update(PersonalInfoUpdateActivity.class, 5, tv_name, REQUEST_NAME);
                break;
            case R.id.rl_sex:
                update(PersonalSexUpdateActivity.class, 0, tv_sex, REQUEST_SEX);
                break;
            case R.id.rl_phone:
                update(PersonalInfoUpdateActivity.class, 7, tv_phone, REQUEST_PHONE);
                break;
            case R.id.rl_mobile:
                update(PersonalInfoUpdateActivity.class, 8, tv_mobile, REQUEST_MOBILE);
                break;
            case R.id.rl_email:
                update(PersonalInfoUpdateActivity.class, 9, tv_email, REQUEST_EMAIL);
                break;
            case R.id.rl_sign:
                update(PersonalSignUpdateActivity.class, 0, tv_sign, REQUEST_SIGN);
                break;
        }
    }

    /**
     * Sends the tag under TAG and the row's current text under INFO; the editor's result returns
     * under the given request code.
     */
    private void update(Class<?> clazz, int tag, TextView current, int requestCode) {
        Intent intent = new Intent(this, clazz);
        intent.putExtra("TAG", tag);
        intent.putExtra("INFO", current.getText().toString());
        startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result changes nothing.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_PHOTO) {
            // Only the first picked path is uploaded; a missing or empty list uploads nothing.
            List<String> pictures = (List<String>) data.getSerializableExtra("intent_selected_picture");
            if (pictures != null && pictures.size() != 0) {
                uploadPhoto(pictures.get(0));
            }
            return;
        }
        // The returned INFO replaces the row text exactly as given, so a null INFO leaves the row
        // empty.
        String info = data.getStringExtra("INFO");
        switch (requestCode) {
            case REQUEST_NAME:
                tv_name.setText(info);
                break;
            case REQUEST_SEX:
                tv_sex.setText(info);
                break;
            case REQUEST_PHONE:
                tv_phone.setText(info);
                break;
            case REQUEST_MOBILE:
                tv_mobile.setText(info);
                break;
            case REQUEST_EMAIL:
                tv_email.setText(info);
                break;
            case REQUEST_SIGN:
                tv_sign.setText(info);
                break;
        }
    }

    /**
     * 上传头像，成功后重新加载个人信息并通知“我的”页面刷新
     */
    private void uploadPhoto(String path) {
        Map<String, Object> map = new HashMap<>();
        // The upload sends the token plus the picked file under the field "file".
        map.put("token", SpUtils.readStringValue(this, "token"));
        map.put("file", new File(path));
        XutilsHttp.postFile(this, GlobalUrl.PHOTO_UPLOAD_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {
                // Only code "1" counts as success; other codes and failures leave the screen as it
                // is.
                if (model != null && "1".equals(model.code)) {
                    showToast("头像上传成功");
                    getPersonalInfo();
                    postEvent(new EventEntity(12));
                }
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void getPersonalInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SpUtils.readStringValue(this, "token"));
        XutilsHttp.get3(this, GlobalUrl.PERSONAL_INFO_URL, params, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {
                // A missing or empty rst leaves the values already shown untouched.
                if (model.rst == null || model.rst.size() == 0) return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateUI(model.rst.get(0));
                    }
                });
            }

            @Override
            public void onFail(Throwable ex, boolean isOnCallback) {
            }
        });
    }

    private void updateUI(Rst info) {
        // The photo is drawn cropped to a circle, with the default user icon shown while it loads
        // and when it fails.
        Glide.with(this).load(info.photo).placeholder(R.mipmap.usericon).error(R.mipmap.usericon)
                .transform(new GlideCircleTransform(this)).into(iv_photo);
        TextViewUtils.setText(tv_name, info.user_name);
        // Gender codes map M to 男 and F to 女; any other value, including null, shows an empty
        // label.
        tv_sex.setText("M".equals(info.gender) ? "男" : "F".equals(info.gender) ? "女" : "");
        TextViewUtils.setText(tv_phone, info.phone_no);
        TextViewUtils.setText(tv_mobile, info.mphone_no);
        TextViewUtils.setText(tv_email, info.email);
        TextViewUtils.setText(tv_sign, info.sign);
    }
}
