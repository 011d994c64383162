// Stand-in for lib_zxing (com.uuzuche.lib_zxing.activity.CaptureFragment): the camera is a device, so this
// fragment shows only the layout given through CodeUtils.setFragmentArgs. What the camera sees is a setting:
// when the system property camera.qr is set, each time the fragment resumes it reports that text as scanned
// (with its QR image) to the analyze callback, on the main thread.
package com.uuzuche.lib_zxing.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        int layoutId = getArguments() == null ? 0 : getArguments().getInt(CodeUtils.LAYOUT_ID);
        if (layoutId != 0) return inflater.inflate(layoutId, container, false);
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        final String text = System.getProperty("camera.qr");
        if (text == null || analyzeCallback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isResumed()) analyzeCallback.onAnalyzeSuccess(CodeUtils.createImage(text, 300, 300, null), text);
            }
        });
    }
}
