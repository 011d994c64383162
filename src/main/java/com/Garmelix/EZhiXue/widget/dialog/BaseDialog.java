package com.Garmelix.EZhiXue.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Base of the app's dialogs: onCreate(bundle, layout) shows the layout, then runs initViews
 * (find the views), initData, initEvents (listeners) and initBoots, in that order.
 */
public abstract class BaseDialog extends Dialog {

    protected Context context;
    /** When set, a subclass keeps the dialog open on Back. */
    protected boolean canceledOnKeyBack;

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    protected void onCreate(Bundle savedInstanceState, int layoutResID) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        initViews();
        initData();
        initEvents();
        initBoots();
    }

    public abstract void initViews();

    public abstract void initEvents();

    public abstract void initData();

    public abstract void initBoots();

    /** Hides the soft keyboard shown for view's window. */
    protected void closeKeybord(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
