/*
 * Shows one asset-collection request from a notification and lets the user review it or mark it
 * collected. The pageSign extra picks the mode: "2" loads the review layout with an opinion field
 * and agree/disagree buttons, and any other value loads the detail layout with a finish-collection
 * button. onCreate inflates the layout before initView, which looks up only that mode's views.
 * initData then fetches the record, and updateUI fills the fields and stores its status. The
 * action methods check that status, send linked_id as the request id, and on success post
 * EventEntity(100) and close the screen.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalUrl;
import com.Garmelix.EZhiXue.bean.Model;
import com.Garmelix.EZhiXue.bean.Rst;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.SpUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;
import com.Garmelix.EZhiXue.utils.XutilsHttp;
import com.Garmelix.EZhiXue.widget.EmojiEditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Description：资产领用申请审核单条记录
 */

public class BTAssetCollarApplyUnit extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    /**
     * Read-only fields shared by both layouts, filled from the fetched record in updateUI.
     */
    private TextView tv_title,tv_assetName,tv_goodsTypeName,tv_cun,tv_canApplyNum,tv_initialLocation,tv_applyUserName,
            tv_apply_time,tv_apply_num,tv_keepLocation,tv_apply_reason,tv_collarStatus;
    private RelativeLayout rl_collarStatus;
    private EmojiEditText et_opinion;
    private Button btn_agree,btn_disagree,btn_finishCollar;
    private ImageView iv_tag;
    /**
     * pageSign and linked_id come from the launching intent; status stays null until the detail
     * response reaches updateUI, and then holds one of the codes listed in onClick.
     */
    private String pageSign,linked_id,status;
    private TextView tv_opinion,tv_status;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pageSign=getIntent().getStringExtra("pageSign");
        // The layout must be set before initView, because findViewById searches only the layout
        // inflated for the chosen mode.
        if ("2".equals(pageSign)){
            setContentView(R.layout.activity_btassetcollarapply);
        }else {
            setContentView(R.layout.activity_btassetcollarapplydetail);
        }
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
        if ("2".equals(pageSign)){
            btn_disagree.setOnClickListener(this);
            btn_agree.setOnClickListener(this);
        }else {
            btn_finishCollar.setOnClickListener(this);
        }
    }

    private void initData() {
        if ("2".equals(pageSign)){
            tv_title.setText("资产领用申请审核");
        }else {
            tv_title.setText("资产领用申请审核详情");
        }

        String id=getIntent().getStringExtra("id");
        String MessageType=getIntent().getStringExtra("message_type");
         // Kept in a field because both submit methods send it as the record id.
         linked_id=getIntent().getStringExtra("linked_id");

        getAssetCollarApplyDetail(id,linked_id,pageSign,MessageType);
    }

    private void initView() {
        rl_back=(RelativeLayout)findViewById(R.id.left_layout_back);
        tv_title=(TextView)findViewById(R.id.titleName);

        tv_assetName=(TextView)findViewById(R.id.tv_assetName);
        tv_goodsTypeName=(TextView)findViewById(R.id.tv_goodsTypeName);
        tv_cun=(TextView)findViewById(R.id.tv_cun);
        tv_canApplyNum=(TextView)findViewById(R.id.tv_canApplyNum);
        tv_initialLocation=(TextView)findViewById(R.id.tv_initialLocation);
        tv_applyUserName=(TextView)findViewById(R.id.tv_applyUserName);
        tv_apply_time=(TextView)findViewById(R.id.tv_apply_time);
        tv_apply_num=(TextView)findViewById(R.id.tv_apply_num);
        tv_keepLocation=(TextView)findViewById(R.id.tv_keepLocation);
        tv_apply_reason=(TextView)findViewById(R.id.tv_apply_reason);
        rl_collarStatus=(RelativeLayout)findViewById(R.id.rl_collarStatus);
        tv_collarStatus=(TextView)findViewById(R.id.tv_collarStatus);
        // Views of the other mode are never looked up and stay null, so any code touching
        // et_opinion, btn_agree, btn_disagree, iv_tag, tv_opinion, tv_status or btn_finishCollar
        // must run only under the matching pageSign.
        if ("2".equals(pageSign)){
            et_opinion=(EmojiEditText) findViewById(R.id.et_opinion);
            btn_agree=(Button)findViewById(R.id.btn_agree);
            btn_disagree=(Button)findViewById(R.id.btn_disagree);
            iv_tag=(ImageView) findViewById(R.id.iv_tag);
        }else {
            tv_opinion=(TextView)findViewById(R.id.tv_opinion);
            tv_status=(TextView)findViewById(R.id.tv_status);
            btn_finishCollar=(Button)findViewById(R.id.btn_finishCollar);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
            case R.id.btn_disagree:
                //0-申请  1-领用完成  2-申请未通过  3-审核已通过
                if ("0".equals(status)){
                    // Only a pending request (0) can be rejected; any other status, including null
                    // before the detail arrives, shows the already-reviewed toast.
                    submitCollarConfirm("2");
                }else {
                    Toast.makeText(this,"资产领用已审核",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_agree:
                //0-申请  1-领用完成  2-申请未通过  3-审核已通过
                if ("0".equals(status)){
                    // Approving sends status 3; the same pending-only guard as rejecting applies.
                    submitCollarConfirm("3");
                }else {
                    Toast.makeText(this,"资产领用已审核",Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_finishCollar:
                //0-申请  1-领用完成  2-申请未通过  3-审核已通过
                if ("3".equals(status)){
                    // Only an approved request (3) can be completed; status 1 shows the
                    // already-collected toast, while 0, 2 or null do nothing.
                    submitFinishCollar();
                }else if ("1".equals(status)){
                    Toast.makeText(this,"资产已领用完毕",Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 领用完成 0-申请  1-领用完成  2-申请未通过  3-审核已通过
     */
    private void submitFinishCollar() {
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this,"token"));
        // linked_id identifies the request here, not the intent's id extra; the quantity below is
        // read from the label that updateUI filled, so it holds the requested amount only once the
        // detail has loaded.
        map.put("id", linked_id);
        //申领数量
        map.put("applyNum",tv_apply_num.getText().toString());

        XutilsHttp.post2(this, GlobalUrl.ASSET_COLLAR_CONFIRM_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                // Success is code "1": show the server message, post EventEntity(100) so other
                // screens can react, then close; any other code, and onFail, leave the screen open
                // with no message.
                if (model.code.equals("1")) {
                    Toast.makeText(BTAssetCollarApplyUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        }, "领用中...");
    }

    private void submitCollarConfirm(String applyType) {
        String remark=et_opinion.getText().toString();
        // An opinion is required for both approve and reject; an empty field stops here with a
        // prompt and nothing is sent.
        if (TextUtils.isEmpty(remark)){
            Toast.makeText(this,"请输入审核意见",Toast.LENGTH_SHORT).show();
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this,"token"));
        // applyType is sent as the fixed value "1", while the method argument goes out as status:
        // "2" rejects and "3" approves.
        map.put("applyType", "1");
        map.put("id", linked_id);
        map.put("status", applyType);
        map.put("remark", remark);
        XutilsHttp.post2(this, GlobalUrl.ASSET_APPROVE_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(Model model) {

                if (model.code.equals("1")) {
                    Toast.makeText(BTAssetCollarApplyUnit.this, model.msg, Toast.LENGTH_SHORT).show();
                    postEvent(new EventEntity(100));
                    finish();
                }
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        }, "审核中...");
    }

    /**
     * 获取单条消息详情
     */
    private void getAssetCollarApplyDetail(String id, String linked_id, String pageSign, String MessageType) {
        // The request carries both the message id and linked_id, plus the mode and this class
        // name, so the server knows which record and which view is asking.
        Map<String, String> map = new HashMap<>();
        map.put("token", SpUtils.readStringValue(this,"token"));
        map.put("message_type", MessageType);
        map.put("linked_id", linked_id);
        map.put("pageSign", pageSign);
        map.put("id", id);
        map.put("className", "BTAssetCollarApplyUnit");

        XutilsHttp.get(this, GlobalUrl.HOMEPAGE_NOTIFY_INFO_URL, map, new XutilsHttp.XCallBack() {
            @Override
            public void onResponse(final Model model) {

                // The callback switches to the UI thread before posting the event or touching any
                // view.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // EventEntity(100) is posted on every response, even one that carries no
                        // record.
                        postEvent(new EventEntity(100));
                        // Only the first record is shown; a null or empty rst leaves the fields
                        // unchanged and status null, so every action button then takes its no-op
                        // or toast path.
                        if (model.rst != null && model.rst.size()>0){
                            updateUI(model.rst.get(0));
                        }
                    }
                });
            }

            @Override
            public void onFail(Throwable e, boolean isOnCallback) {

            }
        });
    }

    private void updateUI(Rst rst) {
        TextViewUtils.setText(tv_assetName,rst.assetName);
        TextViewUtils.setText(tv_goodsTypeName,rst.goodsTypeName);
        TextViewUtils.setText(tv_cun,rst.assetNum);
        TextViewUtils.setText(tv_canApplyNum,rst.canApplyNum);
        TextViewUtils.setText(tv_initialLocation,rst.initialLocation);
        TextViewUtils.setText(tv_applyUserName,rst.applyUserName);
        // apply_time is formatted with the pattern year-month-day hour:minute before display.
        TextViewUtils.setText(tv_apply_time, TimeUtils.timeStamp2Date(rst.apply_time,"yyyy-MM-dd HH:mm"));
        TextViewUtils.setText(tv_apply_num,rst.apply_num);
        TextViewUtils.setText(tv_keepLocation,rst.keepLocation);
        TextViewUtils.setText(tv_apply_reason,rst.apply_reason);

        //0-申请  1-领用完成  2-申请未通过  3-审核已通过
        status=rst.status;
        // Each status branch splits on pageSign, because the two layouts own different views; for
        // example, status 2 in the detail layout hides btn_finishCollar, while status 1 leaves it
        // visible and a tap only shows the collected toast.
        if ("0".equals(status)){
            //待审核
            if ("2".equals(pageSign)){
                // A pending request in review mode hides the collection row and the tag, and the
                // opinion field stays editable for input; the detail layout changes nothing for
                // status 0.
                rl_collarStatus.setVisibility(View.GONE);
                iv_tag.setVisibility(View.GONE);
            }
        }else if ("1".equals(status)){
            //已领用
            if ("2".equals(pageSign)){
                rl_collarStatus.setVisibility(View.VISIBLE);
                tv_collarStatus.setText("已领用");
                // Once a request is reviewed, the opinion field is locked and shows the stored
                // remark instead of taking input.
                et_opinion.setEnabled(false);
                et_opinion.setText(rst.remark);
                iv_tag.setVisibility(View.VISIBLE);
            }else {
                //审核意见
                rl_collarStatus.setVisibility(View.VISIBLE);
                tv_collarStatus.setText("已领用");

                TextViewUtils.setText(tv_status,"已通过");
                // The third argument is placeholder text passed along with the remark.
                TextViewUtils.setText(tv_opinion,rst.remark,"[暂无审核意见]");
            }
        }else if ("2".equals(status)){
            //未通过
            if ("2".equals(pageSign)){
                rl_collarStatus.setVisibility(View.GONE);
                et_opinion.setEnabled(false);
                et_opinion.setText(rst.remark);
                iv_tag.setVisibility(View.VISIBLE);
            }else {
                //审核意见
                rl_collarStatus.setVisibility(View.GONE);
                btn_finishCollar.setVisibility(View.GONE);
                TextViewUtils.setText(tv_status,"未通过");
                TextViewUtils.setText(tv_opinion,rst.remark,"[暂无审核意见]");
            }
        }else if ("3".equals(status)){
            //未领用
            if ("2".equals(pageSign)){
                rl_collarStatus.setVisibility(View.VISIBLE);
                tv_collarStatus.setText("未领用");
                et_opinion.setEnabled(false);
                et_opinion.setText(rst.remark);
                iv_tag.setVisibility(View.VISIBLE);
            }else {
                // Approved but not yet collected: the finish button stays visible and acts,
                // matching the status 3 guard in onClick.
                rl_collarStatus.setVisibility(View.VISIBLE);
                tv_collarStatus.setText("未领用");
                TextViewUtils.setText(tv_status,"已通过");
                TextViewUtils.setText(tv_opinion,rst.remark,"[暂无审核意见]");
            }
        }


    }
}
