/*
 * Shows one image in a zoomable PhotoView, loaded by Glide from a URL that arrives through the
 * arguments set by newInstance; tapping the photo finishes the host activity.
 */
package com.Garmelix.EZhiXue.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.widget.photoview.PhotoView;
import com.Garmelix.EZhiXue.widget.photoview.PhotoViewAttacher;
import com.bumptech.glide.Glide;

/**
 * 主要功能描述 :图片预览fragment
 */
public class ImageDetailFragment extends Fragment implements PhotoViewAttacher.OnPhotoTapListener {
    private String url;
    private PhotoView photoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, url stays null, and initData then loads nothing and shows no message.
        url = getArguments() != null ? getArguments().getString("url") : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        initView(v);
        initData();
        initListener();
        return v;
    }

    private void initListener() {
        photoView.setOnPhotoTapListener(this);
    }

    private void initData() {
        if(!TextUtils.isEmpty(url)){
            // Matches the extension as a substring, in all-lowercase or all-uppercase form only:
            // ".Jpg" is rejected, while a URL containing ".png" anywhere, even in a query, is
            // accepted.
            if(url.contains(".jpg") || url.contains(".JPG") || url.contains(".png") || url.contains(".PNG")|| url.contains(".gif") || url.contains(".GIF") || url.contains(".jpeg") || url.contains(".JPEG") || url.contains(".bmp") || url.contains(".BMP")){
                loadImage();
            }else {
                Toast.makeText(getActivity(),"不支持的附件类型",Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initView(View v) {
        photoView = (PhotoView) v.findViewById(R.id.photoView);
    }

    /**
     * 加载大图
     */
    private void loadImage() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed load shows the picture_fail drawable in the PhotoView.
                Glide
                        .with(getActivity())
                        .load(url)
                        .error(R.mipmap.picture_fail)
                        .into(photoView);
            }
        });
    }

    public static ImageDetailFragment newInstance(String url) {
        final ImageDetailFragment f = new ImageDetailFragment();

        final Bundle args = new Bundle();
        args.putString("url", url);
        // The URL is passed as an argument rather than through the constructor because fragment
        // arguments are restored when the system recreates the fragment.
        f.setArguments(args);

        return f;
    }

    @Override
    public void onPhotoTap(View view, float v, float v1) {
        getActivity().finish();
    }
}
