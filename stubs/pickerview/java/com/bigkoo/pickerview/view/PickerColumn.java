// Stand-in for Android-PickerView (com.bigkoo.pickerview): one picker column (the library's WheelView), built in
// code as a scrolling list of item texts; tapping an item chooses it. The chosen item is drawn in the centre text
// colour between divider lines.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

class PickerColumn extends ScrollView {

    interface OnChooseListener {
        void onChoose(int index);
    }

    private final PickerOptions mOptions;
    private final LinearLayout mItems;
    private String mLabel = "";
    private List<String> mTexts;
    private int mChosen;
    private OnChooseListener mListener;

    PickerColumn(Context context, PickerOptions options) {
        super(context);
        mOptions = options;
        mItems = new LinearLayout(context);
        mItems.setOrientation(LinearLayout.VERTICAL);
        addView(mItems);
    }

    void setLabel(String label) {
        mLabel = label == null ? "" : label;
    }

    void setOnChooseListener(OnChooseListener listener) {
        mListener = listener;
    }

    void setItems(List<String> texts, int chosen) {
        mTexts = texts;
        mItems.removeAllViews();
        int pad = (int) (10 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < texts.size(); i++) {
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setTextSize(mOptions.textSizeContent);
            item.setPadding(0, pad, 0, pad);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(index);
                    if (mListener != null) {
                        mListener.onChoose(index);
                    }
                }
            });
            mItems.addView(item, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        choose(Math.max(0, Math.min(chosen, texts.size() - 1)));
    }

    void choose(int index) {
        mChosen = index;
        for (int i = 0; i < mItems.getChildCount(); i++) {
            TextView item = (TextView) mItems.getChildAt(i);
            boolean chosen = i == index;
            item.setText(chosen || !mOptions.isCenterLabel ? mTexts.get(i) + mLabel : mTexts.get(i));
            item.setTextColor(chosen ? mOptions.textColorCenter : 0xFFA8A8A8);
            if (chosen) {
                GradientDrawable lines = new GradientDrawable();
                lines.setColor(Color.TRANSPARENT);
                lines.setStroke(1, mOptions.dividerColor);
                item.setBackground(lines);
            } else {
                item.setBackground(null);
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                View item = mItems.getChildAt(mChosen);
                if (item != null) {
                    scrollTo(0, Math.max(0, item.getTop() - (getHeight() - item.getHeight()) / 2));
                }
            }
        });
    }

    int getChosen() {
        return mItems.getChildCount() == 0 ? 0 : mChosen;
    }
}
