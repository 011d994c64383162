/*
 * Gives subclasses a fixed start-up order: the base setup, then the layout from getLayoutId,
 * ButterKnife binding, optional EventBus registration, and finally initViewAndEvent. onDestroy
 * undoes the registration and the binding before the base teardown, and each EventCenter posted on
 * the bus is handed on to onEventComming on the main thread.
 */
package com.Garmelix.EZhiXue.base;

import android.os.Bundle;

import com.Garmelix.EZhiXue.bean.EventCenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import butterknife.ButterKnife;

/**
 * A base for screens that name their layout, bind their views with ButterKnife and, when they
 * ask, receive EventCenter messages in onEventComming.
 */
public abstract class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        // Binding must follow setContentView, because ButterKnife looks the views up in the layout
        // just set.
        ButterKnife.bind(this);
        if (isBindEventBusHere()) {
            EventBus.getDefault().register(this);
        }
        initViewAndEvent();
    }

    @Override
    protected void onDestroy() {
        // isBindEventBusHere is asked again here, so it must give the same answer as in onCreate
        // for registration and unregistration to pair up.
        if (isBindEventBusHere()) {
            EventBus.getDefault().unregister(this);
        }
        ButterKnife.unbind(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventCenter eventCenter) {
        onEventComming(eventCenter);
    }

    public abstract int getLayoutId();

    public abstract void initViewAndEvent();

    public abstract boolean isBindEventBusHere();

    public abstract void onEventComming(EventCenter eventCenter);
}
