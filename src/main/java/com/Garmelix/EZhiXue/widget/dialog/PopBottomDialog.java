/*
 * Builds bottom-sheet pick lists from a list of strings. A chosen item is written into the given
 * TextView, the dialog closes, and the DataCallBack receives the row's view, position and id. Both
 * entry points inflate the same layout and share one static dialog field, so opening a new list
 * replaces the reference to any earlier one. Each dismiss listener clears the field only when it
 * still points at the dialog being dismissed. showBottomDialog2 also turns an arrow icon half a
 * turn on open and back on close.
 */
package com.Garmelix.EZhiXue.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Garmelix.EZhiXue.R;
import com.Garmelix.EZhiXue.adapter.PopListViewAdapter;
import com.Garmelix.EZhiXue.widget.MaxHeightListView;

import java.util.List;

/**
 * 描述:自定义底部popwindow
 */
public class PopBottomDialog {
    /**
     * Holds the most recently shown dialog; item clicks dismiss through it, and it is set to null
     * once that dialog has been dismissed.
     */
    private static Dialog dialog;

    /**
     * popwindow回调接口
     */
    public interface DataCallBack {
        void selectDataCallBack(View view, int position, long id);
    }

    public static void showBottomDialog(final Activity activity, final List<String> data, String title, final TextView textView, final DataCallBack dataCallBack) {

        View view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom_choose, null);
        TextView textTitle = (TextView) view.findViewById(R.id.tv_name);
        textTitle.setText(title);
        MaxHeightListView listView = (MaxHeightListView) view.findViewById(R.id.listView);
        listView.setListViewHeight(600);
        PopListViewAdapter adapter = new PopListViewAdapter(activity, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text shown is data.get(position), so data must be the same list the adapter
                // displays.
                textView.setText(data.get(position));
                dialog.dismiss();
                // 回调
                dataCallBack.selectDataCallBack(view, position, id);
            }
        });

        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        // Offsets the window vertically by the full display height; where it ends up also depends
        // on the gravity of the window style.
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Compares against the dialog passed in, so an older dialog closing does not null
                // the field for a newer one.
                if (dialog == d) {
                    dialog = null;
                }
            }
        });
        dialog.show();
    }

    /**
     * 点击旋转
     */
    public static void showBottomDialog2(final Activity activity, final List<String> data, String title, final TextView textView, final DataCallBack dataCallBack, final ImageView icon) {
        View view = LayoutInflater.from(activity).inflate(R.layout.pop_bottom_choose, null);
        TextView textTitle = (TextView) view.findViewById(R.id.tv_name);
        textTitle.setText(title);
        MaxHeightListView listView = (MaxHeightListView) view.findViewById(R.id.listView);
        listView.setListViewHeight(600);
        final PopListViewAdapter adapter = new PopListViewAdapter(activity, data);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                textView.setText(data.get(position));
                dialog.dismiss();
                dataCallBack.selectDataCallBack(view, position, id);
            }
        });

        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        // 设置显示动画
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        // 以下这两句是为了保证按钮可以水平满屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // 设置显示位置
        dialog.onWindowAttributesChanged(wl);
        // 设置点击外围解散
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
        // Starts the open rotation after show: 0 to -180 degrees around the icon's centre.
        rotateIcon(0f, -180f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,icon);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // The parameter shadows the static field, hence the class-qualified name on both
                // sides.
                if (PopBottomDialog.dialog == dialog) {
                    PopBottomDialog.dialog = null;
                }
                // Turns the icon back from -180 to 0 on every dismissal, whether it comes from an
                // item click, an outside touch or the back key.
                rotateIcon(-180f, 0f,Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f,icon);
            }
        });
    }
    /**
     * Builds a 500 ms linear RotateAnimation whose pivot is given as a type and a fraction, for
     * example RELATIVE_TO_SELF with 0.5 for the centre. setFillAfter keeps the end angle after it
     * finishes. clearAnimation first stops any running turn, so a fast close restarts from the
     * given angle.
     */
    private static void rotateIcon(float from, float to,int fromXType,float fromXRelative,int fromYType,float fromYRelative,ImageView view) {
        //上下拉动效果
        RotateAnimation animation = new RotateAnimation(from, to,
                fromXType, fromXRelative, fromYType, fromYRelative);
        animation.setDuration(500);
        animation.setInterpolator(new LinearInterpolator());
        animation.setFillAfter(true);
        view.clearAnimation();
        view.startAnimation(animation);
    }

}
