// Stands in for MPAndroidChart 3.0.3's PieChart (com.github.mikephil.charting.charts.PieChart): draws the
// slices of its one data set from the rotation angle clockwise, each sized by its share of the total, with the
// hole, the translucent ring around it and the centre text; each slice's value (its percentage with
// setUsePercentValues) is written by the data set's formatter inside or outside the slice, and its label inside.
// A tap on a slice selects it (the Highlight's pixels are the tap's) and shifts it out.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues;
    private boolean mDrawHole = true;
    private int mHoleColor = Color.WHITE;
    private float mHoleRadius = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadius = 55f;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private Typeface mCenterTextTypeface;
    private float mRotationAngle = 270f;
    private boolean mRotationEnabled = true;
    private float mCentreX, mCentreY, mRadius;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slices' values are shown as their percentage of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** The hole's radius in percent of the pie's. */
    public void setHoleRadius(float percent) {
        mHoleRadius = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** The translucent ring's radius in percent of the pie's. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadius = percent;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
        invalidate();
    }

    public void setCenterTextTypeface(Typeface typeface) {
        mCenterTextTypeface = typeface;
    }

    /** Degrees clockwise from three o'clock at which the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    public void setRotationEnabled(boolean enabled) {
        // The flag is only stored and never read here, so dragging never turns the pie, while in
        // the library an enabled rotation lets the user turn the chart by dragging.
        mRotationEnabled = enabled;
    }

    @Override
    protected void calcContent(RectF content) {
        PieDataSet set = (PieDataSet) mData.getDataSet();
        mCentreX = content.centerX();
        mCentreY = content.centerY();
        float half = Math.min(content.width(), content.height()) / 2f;
        mRadius = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE ? half * 0.7f : half * 0.95f;
    }

    private float total() {
        float total = 0;
        for (int j = 0; j < mData.getDataSet().getEntryCount(); j++) {
            total += Math.abs(mData.getDataSet().getEntryForIndex(j).getY());
        }
        return total;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = (PieDataSet) mData.getDataSet();
        float total = total();
        float holeRadius = mDrawHole ? mRadius * mHoleRadius / 100f : 0f;
        float angle = mRotationAngle;
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < set.getEntryCount() && total > 0; j++) {
            PieEntry e = set.getEntryForIndex(j);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float shift = e == mHighlightEntry ? dp(set.getSelectionShift()) : 0f;
            float dx = (float) Math.cos(middle) * shift;
            float dy = (float) Math.sin(middle) * shift;
            float space = (float) Math.toDegrees(dp(set.getSliceSpace()) / mRadius);
            mPaint.setColor(set.getColor(j));
            canvas.drawArc(new RectF(mCentreX - mRadius + dx, mCentreY - mRadius + dy, mCentreX + mRadius + dx,
                    mCentreY + mRadius + dy), angle + space / 2f, Math.max(0f, sweep - space), true, mPaint);
            angle += sweep;
        }
        if (mDrawHole) {
            mPaint.setColor(mTransparentCircleColor);
            mPaint.setAlpha(mTransparentCircleAlpha);
            canvas.drawCircle(mCentreX, mCentreY, mRadius * mTransparentCircleRadius / 100f, mPaint);
            mPaint.setColor(mHoleColor);
            canvas.drawCircle(mCentreX, mCentreY, holeRadius, mPaint);
            // The centre text is written only inside a drawn hole, while the library also writes
            // it when the hole is disabled, sized to the whole pie.
            if (mDrawCenterText && !TextUtils.isEmpty(mCenterText) && holeRadius > 0) {
                TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
                paint.setTypeface(mCenterTextTypeface);
                paint.setTextSize(dp(12f));
                int width = (int) (holeRadius * 1.6f);
                StaticLayout layout = new StaticLayout(mCenterText, paint, width, Layout.Alignment.ALIGN_CENTER,
                        1f, 0f, false);
                int count = canvas.save();
                canvas.translate(mCentreX - width / 2f, mCentreY - layout.getHeight() / 2f);
                layout.draw(canvas);
                canvas.restoreToCount(count);
            }
        }
        drawValues(canvas, set, total, holeRadius);
    }

    private void drawValues(Canvas canvas, PieDataSet set, float total, float holeRadius) {
        float angle = mRotationAngle;
        float inner = (holeRadius + mRadius) / 2f;
        boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
        for (int j = 0; j < set.getEntryCount() && total > 0; j++) {
            PieEntry e = set.getEntryForIndex(j);
            float sweep = Math.abs(e.getY()) / total * 360f;
            double middle = Math.toRadians(angle + sweep / 2f);
            float cos = (float) Math.cos(middle);
            float sin = (float) Math.sin(middle);
            angle += sweep;
            if (!TextUtils.isEmpty(e.getLabel())) {
                mTextPaint.setTypeface(null);
                mTextPaint.setTextSize(dp(10f));
                mTextPaint.setColor(Color.WHITE);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float offset = outside ? 0f : mTextPaint.getFontSpacing() / 2f;
                drawTextCentredVertically(canvas, e.getLabel(), mCentreX + cos * inner, mCentreY + sin * inner + offset);
            }
            if (!mData.isDrawValuesEnabled()) {
                continue;
            }
            float value = mUsePercentValues ? Math.abs(e.getY()) / total * 100f : e.getY();
            String text = formatValue(set, value, e, 0);
            setValuePaint();
            if (outside) {
                // The offset is measured from the centre whether or not there is a hole, while the
                // library, when the hole is drawn, measures it across the ring between the hole
                // and the rim.
                float r1 = mRadius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = mRadius * (1f + set.getValueLinePart1Length());
                float x2 = mCentreX + cos * r2;
                float y2 = mCentreY + sin * r2;
                float x3 = x2 + (cos >= 0 ? 1 : -1) * mRadius * set.getValueLinePart2Length();
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(1f));
                mPaint.setColor(set.getColor(j));
                canvas.drawLine(mCentreX + cos * r1, mCentreY + sin * r1, x2, y2, mPaint);
                canvas.drawLine(x2, y2, x3, y2, mPaint);
                mTextPaint.setTextAlign(cos >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
                drawTextCentredVertically(canvas, text, x3 + (cos >= 0 ? 1 : -1) * dp(2f), y2);
            } else {
                float offset = TextUtils.isEmpty(e.getLabel()) ? 0f : -mTextPaint.getFontSpacing() / 2f;
                drawTextCentredVertically(canvas, text, mCentreX + cos * inner, mCentreY + sin * inner + offset);
            }
        }
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public Highlight getHighlightByTouchPoint(float x, float y) {
        float dx = x - mCentreX;
        float dy = y - mCentreY;
        float total = total();
        if (Math.sqrt(dx * dx + dy * dy) > mRadius || total <= 0) {
            return null;
        }
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - mRotationAngle;
        angle = (angle % 360f + 360f) % 360f;
        float start = 0;
        for (int j = 0; j < mData.getDataSet().getEntryCount(); j++) {
            PieEntry e = mData.getDataSet().getEntryForIndex(j);
            start += Math.abs(e.getY()) / total * 360f;
            if (angle < start) {
                // The Highlight's x is the entry's own x here, while the library's pie highlighter
                // puts the slice index there.
                return new Highlight(e.getX(), e.getY(), x, y, 0);
            }
        }
        return null;
    }
}
