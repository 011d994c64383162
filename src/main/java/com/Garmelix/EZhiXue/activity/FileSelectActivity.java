/*
 * Hosts the local file browser used to pick an attachment. On creation it sets the title and
 * places LocalMainFragment, created with argument "1", in the fragment container.
 * FileDao.deleteAll1 runs on entry, on the title back button and on the system back key, so each
 * visit starts and ends with that call.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.bean.FileDao;
import com.Garmelix.EZhiXue.fragment.LocalMainFragment;

/**
 * 文件选择 <br>
 */

public class FileSelectActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout rl_back;
    private TextView tv_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fileselect);

        initView();
        initData();
        initListener();
    }

    private void initListener() {
        rl_back.setOnClickListener(this);
    }

    private void initData() {
        tv_name.setText("附件选择");

        FileDao.deleteAll1();
        showFragment();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.left_layout_back);
        findViewById(R.id.right_layout_add).setVisibility(View.GONE);
        tv_name = (TextView) findViewById(R.id.titleName);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_layout_back:
                FileDao.deleteAll1();
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // System back skips the fragment back stack and closes the whole activity.
        FileDao.deleteAll1();
        finish();
    }

    public void showFragment() {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.rl_fragment, LocalMainFragment.newInstance("1"));
        // The transaction goes on the back stack, but onBackPressed above finishes the activity
        // instead of popping it.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
