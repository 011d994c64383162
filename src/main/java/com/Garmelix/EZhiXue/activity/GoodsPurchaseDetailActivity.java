/*
 * Reads a parcelable Goods from the intent and, if there is one, writes its fields into the
 * layout's text views. The status code is mapped to a label, and price and total are formatted as
 * money in 元.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.Goods;
import com.Garmelix.EZhiXue.utils.FormatUtils;
import com.Garmelix.EZhiXue.utils.TextViewUtils;
import com.Garmelix.EZhiXue.utils.TimeUtils;

/**
 * 采购详情: shows the purchase application the list passed as the "goods" extra (state, goods,
 * price, quantity, total, time, use and the approver's remark); it loads nothing.
 */
public class GoodsPurchaseDetailActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goodspurchasedetail);
        RelativeLayout rl_back = (RelativeLayout) findViewById(R.id.leftlayout);
        rl_back.setOnClickListener(this);
        findViewById(R.id.rightlayout).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.titleName)).setText("详情");

        Goods goods = getIntent().getParcelableExtra("goods");
        // Without the extra the layout stays as inflated.
        if (goods != null) {
            updateUI(goods);
        }
    }

    private void updateUI(Goods goods) {
        TextView tv_status = (TextView) findViewById(R.id.tv_status);
        // Status "0", "1" and "2" map to pending, approved and refused; any other value leaves the
        // view's layout text.
        if ("0".equals(goods.status)) {
            tv_status.setText("待审核");
        } else if ("1".equals(goods.status)) {
            tv_status.setText("同意");
        } else if ("2".equals(goods.status)) {
            tv_status.setText("拒绝");
        }
        TextViewUtils.setText((TextView) findViewById(R.id.tv_name), goods.goods_name);
        TextViewUtils.setText((TextView) findViewById(R.id.tv_code), goods.goods_code);
        // goods_price must be a numeric string, since Double.valueOf throws on null or unparsable
        // text.
        TextViewUtils.setText((TextView) findViewById(R.id.tv_price), FormatUtils.getFormatMoney(Double.valueOf(goods.goods_price)) + "元");
        TextViewUtils.setText((TextView) findViewById(R.id.tv_number), goods.goods_num);
        // The total is derived here as price times the integer quantity, e.g. "12.5" and "4" give
        // 50.0 before formatting; goods_num must parse as an int.
        TextViewUtils.setText((TextView) findViewById(R.id.tv_allPrice), FormatUtils.getFormatMoney(Double.valueOf(goods.goods_price) * Integer.valueOf(goods.goods_num)) + "元");
        TextViewUtils.setText((TextView) findViewById(R.id.tv_time), TimeUtils.timeStamp2Date(goods.apply_time, "yyyy-MM-dd HH:mm"));
        TextViewUtils.setText((TextView) findViewById(R.id.tv_purpose), goods.goods_purpose);
        // An empty or missing remark is replaced by a placeholder meaning there is no review
        // opinion yet.
        TextViewUtils.setText((TextView) findViewById(R.id.tv_remark), TextUtils.isEmpty(goods.goods_remark) ? "[暂无审核意见]" : goods.goods_remark);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.leftlayout) {
            finish();
        }
    }
}
