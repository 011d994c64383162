/*
 * Displays the activity_lessondetail layout and nothing more, holding no state and reading no
 * Intent extras.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;

public class LessonDetailActivity extends BaseActivity{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lessondetail);
    }
}
