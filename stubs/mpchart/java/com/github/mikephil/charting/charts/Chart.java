// Stands in for MPAndroidChart 3.0.3's Chart (com.github.mikephil.charting.charts.Chart): the base of the chart
// views. It keeps the data, description, legend, x axis, marker and selection listener the app sets; draws the
// no-data text, the legend and, at the selected value, the marker; and turns a tap into a Highlight for the
// OnChartValueSelectedListener (a tap beside the values, or on the selected value again, selects nothing).
// Animations are not played: animateX/Y/XY draw the finished chart at once. Drag, scale, pinch and rotation
// settings are kept but the chart does not move.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {

    protected T mData;
    /**
     * Empty by default, so a chart without data and without setNoDataText shows nothing;
     * MPAndroidChart's default text is "No chart data available.".
     */
    private String mNoDataText = "";
    /**
     * Kept for the app to configure but never drawn; MPAndroidChart writes an enabled
     * description's text in the chart's bottom right corner.
     */
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    protected final XAxis mXAxis = new XAxis();
    private IMarker mMarker;
    private OnChartValueSelectedListener mSelectionListener;
    protected Highlight mHighlight;
    protected Entry mHighlightEntry;
    private boolean mTouchEnabled = true;
    private boolean mHighlightPerTapEnabled = true;
    private float mDragDecelerationFrictionCoef = 0.9f;
    /** Extra space around the chart in dp: left, top, right, bottom. */
    private final float[] mExtraOffsets = new float[4];
    protected final ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> mLegendLabels = new ArrayList<>();
    private final List<Integer> mLegendColors = new ArrayList<>();
    private float[] mLegendPositions = new float[0];
    private float mDownX, mDownY;

    /** Writes a value with up to one decimal. */
    private final IValueFormatter mDefaultValueFormatter = new IValueFormatter() {
        private final DecimalFormat format = new DecimalFormat("###,###,##0.#");

        @Override
        public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            return format.format(value);
        }
    };

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(T data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        if (data != null) {
            data.calcMinMax();
        }
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Drops the data and the selection; the chart shows its no-data text. */
    public void clear() {
        mData = null;
        mHighlight = null;
        mHighlightEntry = null;
        invalidate();
    }

    /** Takes in changes made to the data after setData. */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.calcMinMax();
        }
        invalidate();
    }

    public void setNoDataText(String text) {
        mNoDataText = text;
        invalidate();
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public void setMarker(IMarker marker) {
        mMarker = marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        mSelectionListener = listener;
    }

    /** Selects the first of these values, or nothing for null; the listener is not told. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight is kept; MPAndroidChart highlights every entry in the array.
        mHighlight = highs == null || highs.length == 0 ? null : highs[0];
        mHighlightEntry = mHighlight == null ? null : getEntryForHighlight(mHighlight);
        invalidate();
    }

    public void animateX(int durationMillis) {
        invalidate();
    }

    public void animateY(int durationMillis) {
        invalidate();
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighlightPerTapEnabled = enabled;
    }

    public void setDragDecelerationFrictionCoef(float coef) {
        // Stored without the range check MPAndroidChart applies (below 0 becomes 0, 1 or more
        // becomes 0.999), and never read, since there is no fling here.
        mDragDecelerationFrictionCoef = coef;
    }

    /** Extra space in dp around the chart. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        mExtraOffsets[0] = left;
        mExtraOffsets[1] = top;
        mExtraOffsets[2] = right;
        mExtraOffsets[3] = bottom;
        invalidate();
    }

    /** Sets the area for the values around the axes and labels (and the ranges they need). */
    protected abstract void calcContent(RectF content);

    protected abstract void drawChart(Canvas canvas);

    /** The value at this point of the view, or null if there is none. */
    public abstract Highlight getHighlightByTouchPoint(float x, float y);

    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null || h.getDataSetIndex() >= mData.getDataSetCount()) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == h.getX()) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            if (!TextUtils.isEmpty(mNoDataText)) {
                mTextPaint.setTypeface(null);
                mTextPaint.setTextSize(dp(12f));
                mTextPaint.setColor(Color.GRAY);
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            }
            return;
        }
        prepare();
        drawLegend(canvas);
        drawChart(canvas);
        if (mMarker != null && mHighlight != null && mHighlightEntry != null) {
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, mHighlight.getXPx(), mHighlight.getYPx());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            mDownY = event.getY();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            if (Math.abs(event.getX() - mDownX) <= slop && Math.abs(event.getY() - mDownY) <= slop) {
                if (mHighlightPerTapEnabled) {
                    tap(event.getX(), event.getY());
                }
                performClick();
            }
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void tap(float x, float y) {
        prepare();
        Highlight h = getHighlightByTouchPoint(x, y);
        if (h == null || h.equalTo(mHighlight)) {
            mHighlight = null;
            mHighlightEntry = null;
            if (mSelectionListener != null) {
                mSelectionListener.onNothingSelected();
            }
        } else {
            mHighlight = h;
            mHighlightEntry = getEntryForHighlight(h);
            if (mSelectionListener != null) {
                mSelectionListener.onValueSelected(mHighlightEntry, h);
            }
        }
        invalidate();
    }

    /** Lays out the legend and the area left for the chart. */
    private void prepare() {
        RectF content = mViewPortHandler.getContentRect();
        content.set(dp(mExtraOffsets[0]), dp(mExtraOffsets[1]),
                getWidth() - dp(mExtraOffsets[2]), getHeight() - dp(mExtraOffsets[3]));
        mLegendLabels.clear();
        mLegendColors.clear();
        if (mLegend.isEnabled()) {
            for (IDataSet<? extends Entry> set : mData.getDataSets()) {
                if (!TextUtils.isEmpty(set.getLabel())) {
                    mLegendLabels.add(set.getLabel());
                    mLegendColors.add(set.getColor(0));
                }
            }
        }
        int n = mLegendLabels.size();
        mLegendPositions = new float[n * 2];
        if (n > 0) {
            setLegendPaint();
            boolean vertical = mLegend.getOrientation() == Legend.LegendOrientation.VERTICAL;
            boolean wrap = vertical || mLegend.isWordWrapEnabled();
            float lineHeight = mTextPaint.getFontSpacing();
            float[] itemX = new float[n];
            int[] rowOf = new int[n];
            List<Float> rowWidths = new ArrayList<>();
            float rowWidth = 0;
            for (int i = 0; i < n; i++) {
                float w = dp(11f) + mTextPaint.measureText(mLegendLabels.get(i));
                if (i > 0 && (vertical || (wrap && rowWidth + dp(6f) + w > content.width()))) {
                    rowWidths.add(rowWidth);
                    rowWidth = 0;
                } else if (i > 0) {
                    rowWidth += dp(6f);
                }
                itemX[i] = rowWidth;
                rowOf[i] = rowWidths.size();
                rowWidth += w;
            }
            rowWidths.add(rowWidth);
            float height = rowWidths.size() * lineHeight + dp(4f);
            boolean top = mLegend.getVerticalAlignment() == Legend.LegendVerticalAlignment.TOP;
            float y = top ? content.top + dp(2f) : content.bottom - height + dp(2f);
            for (int i = 0; i < n; i++) {
                float left = mLegend.getHorizontalAlignment() == Legend.LegendHorizontalAlignment.LEFT
                        ? content.left + dp(4f) : content.right - dp(4f) - rowWidths.get(rowOf[i]);
                mLegendPositions[2 * i] = left + itemX[i];
                mLegendPositions[2 * i + 1] = y + rowOf[i] * lineHeight;
            }
            if (!mLegend.isDrawInsideEnabled()) {
                if (top) {
                    content.top += height;
                } else {
                    content.bottom -= height;
                }
            }
        }
        calcContent(content);
    }

    private void setLegendPaint() {
        mTextPaint.setTypeface(null);
        mTextPaint.setTextSize(dp(mLegend.getTextSize()));
        mTextPaint.setColor(mLegend.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void drawLegend(Canvas canvas) {
        if (mLegendLabels.isEmpty()) {
            return;
        }
        setLegendPaint();
        float lineHeight = mTextPaint.getFontSpacing();
        for (int i = 0; i < mLegendLabels.size(); i++) {
            float x = mLegendPositions[2 * i];
            float middle = mLegendPositions[2 * i + 1] + lineHeight / 2f;
            mPaint.setColor(mLegendColors.get(i));
            if (mLegend.getForm() == Legend.LegendForm.LINE) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setStrokeWidth(dp(2f));
                canvas.drawLine(x, middle, x + dp(8f), middle, mPaint);
            } else {
                mPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(x, middle - dp(4f), x + dp(8f), middle + dp(4f), mPaint);
            }
            drawTextCentredVertically(canvas, mLegendLabels.get(i), x + dp(11f), middle);
        }
    }

    /** Sets the text paint for the values written on the chart. */
    protected void setValuePaint() {
        mTextPaint.setTypeface(mData.getValueTypeface());
        mTextPaint.setTextSize(dp(mData.getValueTextSize()));
        mTextPaint.setColor(mData.getValueTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /** The value's text from the data set's formatter, or with up to one decimal if it has none. */
    protected String formatValue(IDataSet<? extends Entry> set, float value, Entry entry, int dataSetIndex) {
        IValueFormatter formatter = set.getValueFormatter();
        if (formatter == null) {
            formatter = mDefaultValueFormatter;
        }
        return formatter.getFormattedValue(value, entry, dataSetIndex, mViewPortHandler);
    }

    protected void drawTextCentredVertically(Canvas canvas, String text, float x, float centreY) {
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        canvas.drawText(text, x, centreY - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
