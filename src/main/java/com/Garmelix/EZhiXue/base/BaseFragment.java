package com.Garmelix.EZhiXue.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.Garmelix.EZhiXue.eventbus.EventEntity;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The pages' base: a page loads its data in lazyLoad when it becomes visible to the user
 * (isVisible), and shares the event-bus, toast and start helpers.
 */
public class BaseFragment extends Fragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = getUserVisibleHint();
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        isVisible = !hidden;
        if (isVisible) {
            lazyLoad();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A page shown on its own, not in a pager, is visible from the start.
        isVisible = getUserVisibleHint() && !isHidden();
    }

    protected void lazyLoad() {
    }

    protected void registEvent() {
        BaseActivity.register(this);
    }

    protected void unregistEvent() {
        EventBus.getDefault().unregister(this);
    }

    protected void postEvent(Object event) {
        EventBus.getDefault().post(event);
    }

    protected void showToast(String msg) {
        Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
    }

    protected View findView(View view, int id) {
        return view.findViewById(id);
    }

    protected Bundle getArgu() {
        return getArguments();
    }

    protected String jsonToString(Object object) {
        return new Gson().toJson(object);
    }

    protected void startActivity(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(getActivity(), clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /** Screens that registered for events override this and call it first; the base does nothing with the event. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventEntity event) {
    }

    protected void hideSoftKeyboard() {
        View focus = getActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /** The same for an event of another type. */
    public void onMessageEvent(Object event) {
    }
}
