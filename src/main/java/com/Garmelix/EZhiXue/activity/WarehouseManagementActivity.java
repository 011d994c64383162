/*
 * Opens the warehouse management screen by showing activity_warehousemanagement, with no data
 * loading or click handling.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

/**
 * 仓库管理模块 -> 仓库管理
 */

public class WarehouseManagementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_warehousemanagement);
    }
}
