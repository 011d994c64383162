/*
 * Hosts a drawer-driven mail screen whose container fl_email shows one of three fragments at a
 * time: write, sent and received. Each initFragment method adds its fragment on first use under a
 * fixed tag, hides the other two and shows its own, and onCreate opens on the received fragment.
 * The tags let onCreate pick up fragments that survived a recreation instead of adding second
 * copies. The write fragment reports a sent mail back through onEmailSendSuccessListener, which
 * switches to the sent view and reloads it.
 */
package com.Garmelix.EZhiXue.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.fragment.EmailReceiveFragment;
import com.Garmelix.EZhiXue.fragment.EmailSendFragment;
import com.Garmelix.EZhiXue.fragment.EmailWriteFragment;
import com.Garmelix.EZhiXue.utils.AppManager;

import org.greenrobot.eventbus.EventBus;

public class EmailActivity extends BaseActivity implements View.OnClickListener, EmailWriteFragment.OnEmailSendSuccessListener{

    private TextView mTv_email_send;
    private TextView mTv_email_receiver;
    private TextView mTv_email_write;
    private TextView mTv_email_bar;
    private FrameLayout mFl_email;
    private EmailWriteFragment mWriteEmailFragment;
    private EmailSendFragment mSendEmailFragment;
    private EmailReceiveFragment mReceiverEmailFragment;
    private ImageButton ib_back;
    private DrawerLayout mDrawerLayout;
    private ActionBarDrawerToggle mToggle;
    /**
     * 0 until the write fragment has been added to the FragmentManager, then 1; initFragment1
     * reads it so the fragment is added only once.
     */
    private int flag=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);
        AppManager.getAppManager().addActivity(this);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.dl_email);
        Toolbar toolbar = (Toolbar) findViewById(R.id.tb_email);
        toolbar.setLeft(10);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //创建返回键，并实现打开关/闭监听

        mToggle = new ActionBarDrawerToggle(this, mDrawerLayout,
                toolbar, 0,0) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };
        // syncState sets the toolbar icon to match the drawer's current state, and registering the
        // toggle as drawer listener keeps it updated as the drawer opens and closes.
        mToggle.syncState();
        mDrawerLayout.setDrawerListener(mToggle);
        initView();
        // initView has already created a fresh write fragment; after a recreation this block swaps
        // in the saved one and sets flag so it is not added a second time.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            EmailWriteFragment restoredWrite = (EmailWriteFragment) fragmentManager.findFragmentByTag("write");
            if (restoredWrite != null) {
                mWriteEmailFragment = restoredWrite;
                mWriteEmailFragment.setOnEmailSendSuccessListener(this);
                flag = 1;
            }
            mSendEmailFragment = (EmailSendFragment) fragmentManager.findFragmentByTag("send");
            mReceiverEmailFragment = (EmailReceiveFragment) fragmentManager.findFragmentByTag("receive");
        }
        initFragment3();
    }

    private void initView() {
        mFl_email = (FrameLayout) findViewById(R.id.fl_email);
        mTv_email_send = (TextView) findViewById(R.id.tv_email_send);
        mTv_email_receiver = (TextView) findViewById(R.id.tv_email_receiver);
        mTv_email_write = (TextView) findViewById(R.id.tv_email_write);
        mTv_email_bar = (TextView) findViewById(R.id.tv_email_bar);
        ib_back = (ImageButton) findViewById(R.id.ib_email_manager_back);
        mTv_email_write.setOnClickListener(this);
        mTv_email_send.setOnClickListener(this);
        mTv_email_receiver.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        // Created here but added to the container only when the write item is first chosen.
        mWriteEmailFragment = EmailWriteFragment.newInstance("1");
        mWriteEmailFragment.setOnEmailSendSuccessListener(this);

    }

    private void initFragment1() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The write fragment is created ahead of time, so flag rather than a null check decides
        // whether it still has to be added.
        if (flag==0) {
            fragmentTransaction.add(R.id.fl_email, mWriteEmailFragment, "write");
            flag=1;
        }
        if (mSendEmailFragment!=null){
        fragmentTransaction.hide(mSendEmailFragment);
        }
        if (mReceiverEmailFragment!=null){
            fragmentTransaction.hide(mReceiverEmailFragment);
        }

        fragmentTransaction.show(mWriteEmailFragment);
        fragmentTransaction.commit();
    }

    private void initFragment2() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // The sent fragment is created and added only on first use; later calls just show it
        // again.
        if (mSendEmailFragment==null){
            mSendEmailFragment = EmailSendFragment.newInstance("2");
            fragmentTransaction.add(R.id.fl_email,mSendEmailFragment, "send");
        }
        if (mWriteEmailFragment!=null){
            fragmentTransaction.hide(mWriteEmailFragment);
        }
        if (mReceiverEmailFragment!=null){
            fragmentTransaction.hide(mReceiverEmailFragment);
        }
        fragmentTransaction.show(mSendEmailFragment);
        fragmentTransaction.commit();
    }

    private void initFragment3() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        // On a fresh start this runs from onCreate, so the received fragment is the first one
        // added.
        if (mReceiverEmailFragment==null){
            mReceiverEmailFragment = EmailReceiveFragment.newInstance("3");
            fragmentTransaction.add(R.id.fl_email,mReceiverEmailFragment, "receive");
        }
        if (mWriteEmailFragment!=null){
            fragmentTransaction.hide(mWriteEmailFragment);
        }
        if (mSendEmailFragment!=null){
            fragmentTransaction.hide(mSendEmailFragment);
        }
        fragmentTransaction.show(mReceiverEmailFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_email_write:
                initFragment1();
                mTv_email_bar.setText("写邮件");
                mDrawerLayout.closeDrawers();
                break;
            case R.id.tv_email_send:
                initFragment2();
                mTv_email_bar.setText("已发送");
                mDrawerLayout.closeDrawers();
                break;
            case R.id.tv_email_receiver:
                initFragment3();
                // Unlike the other items, the bar title copies the receiver item's own label text.
                mTv_email_bar.setText(mTv_email_receiver.getText());
                mDrawerLayout.closeDrawers();
                break;
            case R.id.ib_email_manager_back:
                onBackPressed();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 邮件发送成功
     */
    @Override
    public void onEmailSendSuccessListener() {
        // Switches to the sent view; initFragment2 has created that fragment by now, and
        // refreshData reloads its list so the new mail appears.
        initFragment2();
        mTv_email_bar.setText("已发送");
        Log.i("========= ","发送成功，显示发件箱");
        if (mSendEmailFragment!=null){
            mSendEmailFragment.refreshData();
        }
    }
}
