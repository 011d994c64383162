// Stands in for EaseUI's (locally modified module) EaseTitleBar: a title with a back area on the left,
// built in code.
package com.hyphenate.easeui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * The bar has only a left back area and a centred title. EaseUI's title bar also has a right-hand
 * image area with its own click listener.
 */
public class EaseTitleBar extends RelativeLayout {
    private RelativeLayout leftLayout;
    private ImageView leftImage;
    private TextView leftText;
    private TextView titleView;

    public EaseTitleBar(Context context) {
        this(context, null);
    }

    public EaseTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
        setMinimumHeight(height);
        leftLayout = new RelativeLayout(context);
        leftLayout.setPadding(height / 4, 0, height / 4, 0);
        leftImage = new ImageView(context);
        leftLayout.addView(leftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        leftText = new TextView(context);
        leftText.setText("返回");
        leftText.setGravity(Gravity.CENTER_VERTICAL);
        leftLayout.addView(leftText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(leftLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, height));
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(CENTER_IN_PARENT);
        addView(titleView, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setLeftImageResource(int resId) {
        leftImage.setImageResource(resId);
        leftText.setVisibility(View.GONE);
    }

    public void setLeftLayoutClickListener(OnClickListener listener) {
        leftLayout.setOnClickListener(listener);
    }

    public RelativeLayout getLeftLayout() {
        return leftLayout;
    }
}
