package com.Garmelix.EZhiXue.activity;

import android.text.TextUtils;

/**
 * The picture picker for a student's works or a class's patrol photos: a photo taken here is named
 * after the "studentId" extra, so each one can be told to whom it belongs.
 */
public class PictureSelectWorksActivity extends PictureSelectActivity {

    @Override
    protected String cameraFileName() {
        String studentId = getIntent().getStringExtra("studentId");
        if (TextUtils.isEmpty(studentId)) {
            return super.cameraFileName();
        }
        return studentId + "_" + System.currentTimeMillis() + ".jpg";
    }
}
