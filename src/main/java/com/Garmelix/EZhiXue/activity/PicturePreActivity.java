/*
 * Takes the "urls" list from the intent, pages through it with a PagerAdapter of plain ImageViews
 * and shows the position as n/total in the title. Deleting removes the current entry from that
 * same list and rebuilds the pager. The back area, the back key and deleting the last picture all
 * leave through back(), so each of these exits returns the edited list.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Preview of the pictures picked for a form ("urls", starting at "index"), where the user can take
 * pictures out again. Leaving hands the remaining list back with result code 10 under "urls".
 */
public class PicturePreActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Sent back as the result code instead of RESULT_OK, with the list in the "urls" extra.
     */
    public static final int RESULT_PRE = 10;

    private RelativeLayout rl_back, rl_delete;
    private TextView tv_title, tv_delete;
    private ViewPager viewPager;
    private ArrayList<String> urls;
    private PreviewAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_pre);
        initView();
        initData();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        rl_delete = (RelativeLayout) findViewById(R.id.right_layout_add);
        tv_title = (TextView) findViewById(R.id.titleName);
        tv_delete = (TextView) findViewById(R.id.titleright);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        rl_back.setOnClickListener(this);
        rl_delete.setOnClickListener(this);
    }

    private void initData() {
        urls = getIntent().getStringArrayListExtra("urls");
        // A missing extra becomes an empty list, so the title reads 0/0 and delete does nothing.
        if (urls == null) {
            urls = new ArrayList<>();
        }
        tv_delete.setText("删除");
        adapter = new PreviewAdapter();
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        // The page listener is not relied on for the first page; showIndex runs right after.
        viewPager.setCurrentItem(getIntent().getIntExtra("index", 0));
        showIndex();
    }

    private void showIndex() {
        // Positions start at zero: index 1 of 4 pictures shows 2/4.
        tv_title.setText(urls.isEmpty() ? "0/0" : (viewPager.getCurrentItem() + 1) + "/" + urls.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_layout_back:
                back();
                break;
            case R.id.right_layout_add:
                delete();
                break;
        }
    }

    /**
     * Takes the shown picture out; when none is left, the list goes back at once.
     */
    private void delete() {
        if (urls.isEmpty()) {
            return;
        }
        // Removes by the current page index; deleting index 1 of [a, b, c] leaves [a, c], and the
        // pager then shows c at that index.
        urls.remove(viewPager.getCurrentItem());
        if (urls.isEmpty()) {
            back();
            return;
        }
        // Because the adapter reports POSITION_NONE, every page is rebuilt from the shortened
        // list, so no stale image stays at a shifted position.
        adapter.notifyDataSetChanged();
        showIndex();
    }

    private void back() {
        Intent intent = new Intent();
        intent.putStringArrayListExtra("urls", urls);
        // The result must be set before finish() for the caller to receive it.
        setResult(RESULT_PRE, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // The back key takes the same path as the back area, so the edited list is still handed
        // back.
        back();
    }

    private class PreviewAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is a new ImageView filled by Glide, showing the failure picture on error;
            // destroyItem removes it from the container again.
            ImageView imageView = new ImageView(PicturePreActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            Glide.with(PicturePreActivity.this).load(urls.get(position)).error(R.mipmap.picture_fail).into(imageView);
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged,
            // which deletion needs because the positions shift.
            return POSITION_NONE;
        }
    }
}
