/*
 * Reads the URL array and start index from the intent, backs a ViewPager with one
 * ImageDetailFragment per URL and keeps an n/total indicator in step with page changes. Saving
 * takes the current page's URL. It skips the download when a file of the same name already exists
 * in storageSite; otherwise OkGo fetches it, tagged with this activity so that onDestroy can
 * cancel pending downloads.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.ImageDetailFragment;
import com.Garmelix.EZhiXue.utils.FileGlobalUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;

/**
 * Full-screen browser of pictures by URL ("image_urls"), opened at "image_index": swipe between
 * them, pinch to zoom, tap to close. "保存" downloads the shown picture into "storageSite" (the
 * app's picture folder when none is given).
 */
public class PictureBrowseActivity extends BaseActivity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_URLS = "image_urls";
    public static final String EXTRA_IMAGE_INDEX = "image_index";

    private ViewPager viewPager;
    private TextView tv_indicator;
    private TextView tv_save;
    private String[] urls;
    private String storageSite;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_browse);
        initView();
        initData();
    }

    private void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tv_indicator = (TextView) findViewById(R.id.tv_indicator);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_save.setOnClickListener(this);
    }

    private void initData() {
        // A missing array becomes an empty one, so the pager shows nothing, the indicator is blank
        // and saving does nothing.
        urls = getIntent().getStringArrayExtra(EXTRA_IMAGE_URLS);
        if (urls == null) {
            urls = new String[0];
        }
        storageSite = getIntent().getStringExtra("storageSite");
        if (TextUtils.isEmpty(storageSite)) {
            storageSite = FileGlobalUtils.FILE_IMAGE_SAVE;
        }
        // FragmentStatePagerAdapter keeps fragments only for nearby pages and saves the state of
        // the others, which suits long lists of large pictures.
        viewPager.setAdapter(new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return ImageDetailFragment.newInstance(urls[position]);
            }

            @Override
            public int getCount() {
                return urls.length;
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // ViewPager clamps an out-of-range index, so the indicator is set from the page actually
        // shown, not from the requested index.
        int index = getIntent().getIntExtra(EXTRA_IMAGE_INDEX, 0);
        viewPager.setCurrentItem(index);
        showIndicator(viewPager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // Positions start at zero, so the third of five pictures shows 3/5.
        tv_indicator.setText(urls.length == 0 ? "" : (position + 1) + "/" + urls.length);
    }

    @Override
    public void onClick(View v) {
        // The length check keeps an empty array from being indexed.
        if (v.getId() == R.id.tv_save && urls.length > 0) {
            save(urls[viewPager.getCurrentItem()]);
        }
    }

    /**
     * Downloads the picture under its own file name; the gallery is told about the new file.
     */
    private void save(String url) {
        // The file name is everything after the last slash, so ".../a/b.jpg" gives "b.jpg"; a URL
        // with no slash keeps the whole string, and any query string stays in the name.
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        // An existing file with that name counts as already saved and is reported without a
        // download.
        if (new File(storageSite, fileName).exists()) {
            Toast.makeText(this, "图片已保存至" + storageSite, Toast.LENGTH_SHORT).show();
            return;
        }
        OkGo.<File>get(url)
                .tag(this)
                .execute(new FileCallback(storageSite, fileName) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        File file = response.body();
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                        Toast.makeText(PictureBrowseActivity.this, "图片已保存至" + storageSite, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        Toast.makeText(PictureBrowseActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels every request tagged with this activity, so no callback shows a toast after the
        // screen is gone.
        OkGo.getInstance().cancelTag(this);
    }
}
