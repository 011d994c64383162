/*
 * Adds nothing to ApplyHandInAssetAdapter, so scrap applications bind number and the three status
 * labels exactly as hand-in applications do.
 */
package com.Garmelix.EZhiXue.adapter;

import android.content.Context;

import com.Garmelix.EZhiXue.bean.AssetApply;

import java.util.List;

/**
 * 我的资产报废申请列表：与上交申请列表的条目相同（资产名称、数量、申请时间和审核状态），点击条目查看详情
 */
public class ApplyUselessAssetAdapter extends ApplyHandInAssetAdapter {

    public ApplyUselessAssetAdapter(Context mContext, List<AssetApply> mDatas) {
        super(mContext, mDatas);
    }
}
