/*
 * Builds its two TextViews in code: the content, and a toggle link kept GONE until a measure pass
 * finds more than three lines. setText resets to the collapsed state with no line limit and hides
 * the toggle, so the next onMeasure measures the whole text. onMeasure then shows the toggle and
 * applies the three-line limit. Each click on the toggle flips collapsed, and applyState updates
 * the limit and the label together.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text that shows its first three lines with a "展开" (expand) link when it is longer; the link
 * toggles between the whole text and the three lines ("收起").
 */
public class ExpandableTextView extends LinearLayout {

    private static final int COLLAPSED_LINES = 3;

    private final TextView tvContent;
    private final TextView tvToggle;
    /**
     * True means the three-line limit applies whenever the toggle is visible.
     */
    private boolean collapsed = true;

    public ExpandableTextView(Context context) {
        this(context, null);
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tvContent = new TextView(context);
        tvContent.setTextColor(Color.parseColor("#666666"));
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(tvContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        tvToggle = new TextView(context);
        tvToggle.setTextColor(Color.parseColor("#1E90FF"));
        tvToggle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tvToggle.setVisibility(GONE);
        tvToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                collapsed = !collapsed;
                applyState();
            }
        });
        addView(tvToggle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        collapsed = true;
        // The limit is lifted so that getLineCount in onMeasure counts the whole new text, not
        // lines clipped by an earlier collapsed state.
        tvContent.setMaxLines(Integer.MAX_VALUE);
        tvContent.setText(text);
        tvToggle.setVisibility(GONE);
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the first pass after setText probes the text; once the toggle is visible, or the
        // text is expanded, measuring goes straight to the normal pass.
        if (tvToggle.getVisibility() == GONE && collapsed) {
            // Measure the whole text once to learn whether it needs the toggle.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // With 5 lines the toggle appears, max lines become 3 and the label is "展开", then the
            // second pass measures the cut text plus the toggle. With 2 lines the first
            // measurement stands.
            if (tvContent.getLineCount() > COLLAPSED_LINES) {
                tvToggle.setVisibility(VISIBLE);
                applyState();
            } else {
                return;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The line limit and the label both come from collapsed, so they always change together.
     */
    private void applyState() {
        tvContent.setMaxLines(collapsed ? COLLAPSED_LINES : Integer.MAX_VALUE);
        tvToggle.setText(collapsed ? "展开" : "收起");
    }
}
