/*
 * Reuses the asset-application row from its parent and overrides only the quantity-and-status
 * hook, showing the number field instead of apply_num and recognising three statuses instead of
 * four.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;

import com.Garmelix.EZhiXue.bean.AssetApply;
import com.Garmelix.EZhiXue.utils.TextViewUtils;

import java.util.List;

/**
 * 我的资产上交申请列表：行与领用申请列表相同，只是数量和审核状态取上交申请的字段
 */
public class ApplyHandInAssetAdapter extends ApplyCollarAssetAdapter {

    public ApplyHandInAssetAdapter(Context mContext, List<AssetApply> mDatas) {
        super(mContext, mDatas);
    }

    /** 数量和审核状态：0-申请中  1-已通过  2-未通过 */
    @Override
    protected void bindNumberAndState(MyViewHolder holder, AssetApply assetApply) {
        TextViewUtils.setText(holder.tv_number, "数量：" + assetApply.number);
        // Status 3 has no label here, so it and any other unknown value leave tv_state as it was.
        if ("0".equals(assetApply.status)) {
            holder.tv_state.setText("申请中");
        } else if ("1".equals(assetApply.status)) {
            holder.tv_state.setText("已通过");
        } else if ("2".equals(assetApply.status)) {
            holder.tv_state.setText("未通过");
        }
    }
}
