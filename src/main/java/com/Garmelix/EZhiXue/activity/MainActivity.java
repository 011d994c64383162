/*
 * Builds the five tab pages once, adds them all to one container and switches tabs by hiding every
 * page but the chosen one. currentTabIndex records the shown page so that tapping it again is
 * ignored. On a fresh start, a push Extra is forwarded to the activity it names; on recreation,
 * the restored fragments are removed first so only the new set remains. SignInService starts when
 * the stored signFlag or a SignInWay event is "1", and OnepxReceiver hears screen on and off
 * broadcasts until onDestroy.
 */
package com.Garmelix.EZhiXue.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.base.BaseActivity;
import com.Garmelix.EZhiXue.base.GlobalValue;
import com.Garmelix.EZhiXue.bean.Extra;
import com.Garmelix.EZhiXue.bean.SignInWay;
import com.Garmelix.EZhiXue.fragment.ConversationListFragment;
import com.Garmelix.EZhiXue.fragment.DepartmentFragment;
import com.Garmelix.EZhiXue.fragment.HomepageFragment;
import com.Garmelix.EZhiXue.fragment.MoreFragment;
import com.Garmelix.EZhiXue.fragment.MyFragment;
import com.Garmelix.EZhiXue.receiver.OnepxReceiver;
import com.Garmelix.EZhiXue.service.SignInService;
import com.Garmelix.EZhiXue.utils.SpUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The home: five bottom tabs (home, messages, contacts, more, me), one page shown at a time. A
 * tapped push handed on in the "extra" extra opens its screen as soon as the home is up.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Index-aligned with tabs: fragments[i] is the page for tabs[i], and showTab relies on the two
     * arrays having the same length.
     */
    private Fragment[] fragments;
    private TextView[] tabs;
    /**
     * -1 means no page has been shown yet, so the first showTab(0) is never skipped.
     */
    private int currentTabIndex = -1;
    private OnepxReceiver onepxReceiver = new OnepxReceiver();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragments = new Fragment[]{new HomepageFragment(), new ConversationListFragment(), new DepartmentFragment(),
                new MoreFragment(), new MyFragment()};
        tabs = new TextView[]{(TextView) findViewById(R.id.tab_home), (TextView) findViewById(R.id.tab_message),
                (TextView) findViewById(R.id.tab_contact), (TextView) findViewById(R.id.tab_more),
                (TextView) findViewById(R.id.tab_me)};
        for (TextView tab : tabs) {
            tab.setOnClickListener(this);
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        // After recreation, the fragment manager has re-added the old pages; removing them in the
        // same transaction keeps the container from holding a second copy of each page under the
        // new instances.
        if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
            for (Fragment restored : getSupportFragmentManager().getFragments()) {
                if (restored != null) {
                    trx.remove(restored);
                }
            }
        }
        // All five pages are added and left visible here; hiding waits until onPostCreate.
        for (Fragment fragment : fragments) {
            trx.add(R.id.fragment_container, fragment);
        }
        // commitNow runs the transaction synchronously, so the pages are attached before showTab
        // hides them.
        trx.commitNow();
        // The push is forwarded only on a fresh launch, so a recreated home does not reopen the
        // same screen.
        if (savedInstanceState == null) {
            forwardPush((Extra) getIntent().getParcelableExtra("extra"));
        }
        // 自动签到：签到方式为自动时开启签到服务，锁屏时打开1像素界面保活
        registEvent();
        // Any signFlag other than "1", including a missing one, leaves the service off.
        if ("1".equals(SpUtils.readStringValue(this, "signFlag"))) {
            startService(new Intent(this, SignInService.class));
        }
        // Both screen-off and screen-on reach OnepxReceiver; the registration is undone in
        // onDestroy.
        IntentFilter screen = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        screen.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(onepxReceiver, screen);
    }

    /**
     * Every page made its view shown, so each loaded (the contacts page saves the address book
     * that the forward picker reads); then the home alone is shown.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showTab(0);
    }

    /**
     * The sign-in way setting chose automatic sign-in: the service starts (it handles the same
     * event itself, stopping or resuming its polling).
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(SignInWay signInWay) {
        if ("1".equals(signInWay.flag)) {
            startService(new Intent(this, SignInService.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes both registrations made in onCreate before the base class tears down.
        unregisterReceiver(onepxReceiver);
        unregistEvent();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Matches the clicked view by identity against each tab label; a view that is not in tabs
        // changes nothing.
        for (int i = 0; i < tabs.length; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown skips the transaction.
        if (index == currentTabIndex) {
            return;
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            // Every page but the chosen one is hidden, and each label's selected state follows the
            // same index, so exactly one tab reads as selected.
            if (i != index) {
                trx.hide(fragments[i]);
            }
            tabs[i].setSelected(i == index);
        }
        trx.show(fragments[index]).commitNow();
        currentTabIndex = index;
    }

    /**
     * Opens the screen a push names, with the extras every push landing hands on.
     */
    private void forwardPush(Extra extra) {
        if (extra == null) {
            return;
        }
        try {
            // The push's class_name is appended to a fixed package path to load the target
            // activity; an unknown name throws ClassNotFoundException, which only prints the trace
            // and opens nothing.
            Intent intent = new Intent(this, Class.forName(GlobalValue.CLASS_ACTIVITY_ABSOLUTE_PATH + extra.class_name));
            intent.putExtra("create_by", extra.create_by);
            intent.putExtra("pageSign", extra.pageSign);
            // pushId travels under "id" and message_content under "url", so the target screen must
            // read them under those keys.
            intent.putExtra("id", extra.pushId);
            intent.putExtra("message_type", extra.message_type);
            intent.putExtra("linked_id", extra.linked_id);
            intent.putExtra("accept_person", extra.accept_person);
            intent.putExtra("flag", extra.flag);
            intent.putExtra("url", extra.message_content);
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }
}
