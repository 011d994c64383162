/*
 * Shows the details of one lost-and-found entry passed in the starting Intent. onCreate binds the
 * views, then reads the entry as a Parcelable under "lostSearchGoods". When the entry is present,
 * it fills the three text views; without it they stay as the layout defines them.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.LostSearchGoods;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

public class LostSearchGoodsDetailActivity extends BaseActivity implements View.OnClickListener{
    private RelativeLayout rl_back;
    private TextView tv_describe;
    private TextView tv_place;
    private TextView tv_time;
    private LostSearchGoods lostSearchGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lostsearchgoodsdetail);
        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        lostSearchGoods = getIntent().getParcelableExtra("lostSearchGoods");
        if(lostSearchGoods!=null)
            updateUI(lostSearchGoods);
    }

    private void initView() {
        rl_back=(RelativeLayout)findViewById(R.id.left_layout_back);
        tv_describe=(TextView)findViewById(R.id.tv_describe);
        tv_time=(TextView)findViewById(R.id.tv_time);
        tv_place=(TextView)findViewById(R.id.tv_place);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_layout_back:
                finish();
                break;
        }
    }

    private void updateUI(LostSearchGoods lostSearchGoods) {
       // Only the type field is read. "1" shows the found-item wording with a blue header, and "2"
       // shows the lost-item wording with an orange header. Any other value leaves the views
       // unchanged. The description, time and place texts are fixed strings, not taken from the
       // entry.
       String type=lostSearchGoods.type;
       if("1".equals(type)){
          TextViewUtils.setText(tv_describe,"失物招领："+"在学校大门口丢了一个包");
          tv_describe.setBackgroundColor(getResources().getColor(R.color.primaryColor_blue));
          TextViewUtils.setText(tv_time,"拾到时间："+"2018-12-26");
          TextViewUtils.setText(tv_place,"拾到地点："+"大门口");
       }else if("2".equals(type)){
           TextViewUtils.setText(tv_describe,"寻物启事："+"在学校大门口丢了一个包");
           tv_describe.setBackgroundColor(getResources().getColor(R.color.orange));
           TextViewUtils.setText(tv_time,"丢失时间："+"2018-12-26");
           TextViewUtils.setText(tv_place,"丢失地点："+"大门口");

       }
    }

}
