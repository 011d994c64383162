package com.Garmelix.EZhiXue.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.Garmelix.EZhiXue.bean.ExClass;
import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.Garmelix.EZhiXue.utils.AppManager;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBusException;

/**
 * The screens' base: keeps each open screen in AppManager, joins and leaves the event bus when a
 * screen asks, and offers the toast and keyboard helpers the screens share.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppManager.getAppManager().addActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();
    }

    protected void registEvent() {
        register(this);
    }

    protected void unregistEvent() {
        EventBus.getDefault().unregister(this);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    protected void hideSoftKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                && getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Registers a subscriber once. A class whose handlers listen on another bus has no EventBus
     * handler, which EventBus refuses; such a class is simply not registered.
     */
    static void register(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            try {
                EventBus.getDefault().register(subscriber);
            } catch (EventBusException e) {
                // no EventBus handler in this class
            }
        }
    }

    protected View findView(int id) {
        return findViewById(id);
    }

    protected String jsonToString(Object object) {
        return new Gson().toJson(object);
    }

    protected void hideSoftKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** Screens that registered for events override this and call it first; the base does nothing with the event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
    }

    public void onMessageEvent(ExClass exClass) {
    }

    /** Back button of the screens whose layout sets android:onClick="back". */
    public void back(View view) {
        finish();
    }

    /** The keyboard service, for screens that hide the keyboard themselves. */
    protected InputMethodManager inputMethodManager;
}
