/*
 * Shows the academic evaluation screen by inflating its layout; no views, listeners or data are
 * wired beyond that.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class AcademicEvaluationActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_academicevalution);
    }
}
