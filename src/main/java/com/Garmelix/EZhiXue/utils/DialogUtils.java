/*
 * Builds waiting dialogs in code, keeps at most one shared progress dialog in a static field, and
 * drops lists of accounts or classes below an anchor view. The two public list methods let their
 * listener fill a fresh list and then pass it to showList. They pass through an adapter that
 * supplies each row's text and forwards clicks and deletions. showList sizes the popup, builds the
 * rows, flips the optional arrow while open, and dismisses itself after a pick or when the last
 * row is deleted.
 */
package com.Garmelix.EZhiXue.utils;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Garmelix.EZhiXue.bean.Account;
import com.Garmelix.EZhiXue.bean.GradeClass;
import com.Garmelix.EZhiXue.listener.TAccountListener;
import com.Garmelix.EZhiXue.listener.TClassListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's waiting dialogs and the drop-down lists of saved accounts and of classes.
 */
public class DialogUtils {

    /**
     * Holds the dialog opened by showProgressDlg until stopProgressDlg clears it; only one exists
     * at a time.
     */
    private static ProgressDialog progressDialog;

    /**
     * Shows a waiting dialog with the message; the caller dismisses it.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        Dialog dialog = createCompressDialog(context, msg);
        // With cancel-on-outside-touch already off, this also blocks the back key, so only dismiss
        // on the returned dialog closes it.
        dialog.setCancelable(false);
        dialog.show();
        return dialog;
    }

    /**
     * A waiting dialog with the message, not shown yet.
     */
    public static Dialog createCompressDialog(Context context, String msg) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp.
        layout.setPadding(40, 40, 40, 40);
        layout.addView(new ProgressBar(context));
        TextView tv = new TextView(context);
        tv.setText(msg);
        layout.addView(tv);
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static void showProgressDlg(String msg, Context context) {
        // Dismisses any dialog still showing, so repeated calls replace the old one instead of
        // stacking dialogs.
        stopProgressDlg();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void stopProgressDlg() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog is no longer showing, so the field does not keep a finished
        // dialog and its context.
        progressDialog = null;
    }

    /**
     * Drops the saved accounts below the anchor; a row fills the form, its × deletes the account.
     */
    public static void showPopuWindow(Activity activity, int width, int maxRows, View anchor, final TAccountListener listener, View arrow) {
        final List<Account> accounts = new ArrayList<>();
        // The listener fills the new list; showList later removes deleted rows from this same
        // list.
        listener.initPupoData(accounts);
        showList(activity, width, maxRows, anchor, arrow, accounts, true, new RowListener() {
            @Override
            public String text(int position) {
                return accounts.get(position).userName;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                listener.onItemClick(parent, view, position);
            }

            @Override
            public void onDeleteItemClick(int position) {
                listener.onDeleteItemClick(position);
            }
        });
    }

    /**
     * Drops the teacher's classes below the anchor; a row picks that class.
     */
    public static void showPopuWindowClass(Activity activity, int width, int maxRows, View anchor, final TClassListener listener, View arrow) {
        final List<GradeClass> classes = new ArrayList<>();
        listener.initPupoData(classes);
        showList(activity, width, maxRows, anchor, arrow, classes, false, new RowListener() {
            @Override
            public String text(int position) {
                // Grade and class names are joined with no separator.
                return classes.get(position).grade_name + classes.get(position).class_name;
            }

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position) {
                listener.onItemClick(parent, view, position);
            }

            @Override
            public void onDeleteItemClick(int position) {
                // Never reached from showList, because this list is built with deletable set to
                // false.
                listener.onDeleteItemClick(position);
            }
        });
    }

    private interface RowListener {
        String text(int position);

        void onItemClick(AdapterView<?> parent, View view, int position);

        void onDeleteItemClick(int position);
    }

    private static void showList(final Activity activity, int width, int maxRows, View anchor, final View arrow,
                                 final List<?> rows, final boolean deletable, final RowListener listener) {
        final ListView listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        final PopupWindow popupWindow = new PopupWindow(listView, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // Row height is 44 dp in pixels, e.g. 132 at density 3.0.
        final int rowHeight = (int) (44 * activity.getResources().getDisplayMetrics().density);
        // Past maxRows the height is capped and the list scrolls: 6 accounts with maxRows 4 at
        // density 3.0 give 4 × 132 = 528 px. Otherwise the height wraps the rows.
        if (rows.size() > maxRows) {
            popupWindow.setHeight(rowHeight * maxRows);
        }
        // Setting a background together with outside-touchable lets a tap outside dismiss the
        // popup; older platforms ignore outside touches on a popup without a background.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popupWindow.setOutsideTouchable(true);
        listView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.size();
            }

            @Override
            public Object getItem(int position) {
                return rows.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                // Each row is built anew and convertView is not reused.
                LinearLayout row = new LinearLayout(activity);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setMinimumHeight(rowHeight);
                row.setPadding(24, 0, 24, 0);
                TextView tv = new TextView(activity);
                tv.setText(listener.text(position));
                tv.setTextColor(Color.DKGRAY);
                row.addView(tv, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                if (deletable) {
                    TextView delete = new TextView(activity);
                    delete.setText("×");
                    delete.setTextColor(Color.RED);
                    delete.setPadding(24, 0, 0, 0);
                    delete.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The listener hears of the deletion while the entry is still in the
                            // list at that position; removing it afterwards keeps both sides'
                            // indexes aligned.
                            listener.onDeleteItemClick(position);
                            rows.remove(position);
                            // Redraws the rows so every remaining row's captured position matches
                            // its new index.
                            notifyDataSetChanged();
                            // Deleting the last account closes the popup rather than leaving an
                            // empty list.
                            if (rows.isEmpty()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    row.addView(delete);
                }
                return row;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The handler runs before dismissal, so the arrow is reset only after the pick is
                // handled.
                listener.onItemClick(parent, view, position);
                popupWindow.dismiss();
            }
        });
        if (arrow != null) {
            // The arrow points up while the list is open; the dismiss listener turns it back for
            // every kind of dismissal.
            arrow.setRotation(180);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    arrow.setRotation(0);
                }
            });
        }
        popupWindow.showAsDropDown(anchor);
    }
}
