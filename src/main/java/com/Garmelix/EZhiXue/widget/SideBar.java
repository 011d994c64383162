/*
 * Draws 27 index letters in equal vertical slots and maps touches to them. ACTION_DOWN and
 * ACTION_MOVE pick the slot under the finger, highlight it, show it in the optional header
 * TextView and scroll the optional ListView; ACTION_UP or ACTION_CANCEL clear the highlight and
 * hide the header. Scrolling goes through the list's adapter, unwrapped from HeaderViewListAdapter
 * when needed, which must be a SectionIndexer whose sections print as the letters.
 */
package com.Garmelix.EZhiXue.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

/**
 * Letter index beside a list (A-Z and #). Touching a letter shows it in the header view
 * (setHeader) and scrolls the list (setListView) to the first row of that letter. The list's
 * adapter supplies the rows per letter as a SectionIndexer whose sections are the letters.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView listView;
    private TextView header;
    /**
     * Index into LETTERS of the highlighted letter, or -1 while the bar is not touched.
     */
    private int choose = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#666666"));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setHeader(TextView header) {
        this.header = header;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.parseColor("#1E90FF") : Color.parseColor("#666666"));
            // Baseline is the slot bottom minus half the gap between slot height and text size;
            // e.g. a 1080px bar has 40px slots, and with 24px text the first letter's baseline is
            // 40 - 8 = 32.
            canvas.drawText(LETTERS[i], getWidth() / 2f, height * (i + 1) - (height - paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // y 500 on a 1080px bar gives 500 / 1080 * 27 = 12.5, slot 12, which is "M"; a
                // finger dragged above or below the bar gives an out-of-range slot, clamped to 0
                // or 26 on the next line.
                int index = (int) (event.getY() / getHeight() * LETTERS.length);
                index = Math.max(0, Math.min(LETTERS.length - 1, index));
                // Only a change of slot updates the header and the list, so moving within one
                // letter does not scroll again.
                if (index != choose) {
                    choose = index;
                    if (header != null) {
                        header.setText(LETTERS[index]);
                        header.setVisibility(VISIBLE);
                    }
                    scrollListTo(LETTERS[index]);
                    invalidate();
                }
                // Returning true for ACTION_DOWN is what makes the view receive the following
                // ACTION_MOVE and ACTION_UP events.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (header != null) {
                    header.setVisibility(INVISIBLE);
                }
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void scrollListTo(String letter) {
        if (listView == null) return;
        ListAdapter adapter = listView.getAdapter();
        int headers = 0;
        // ListView wraps its adapter once header views are added; positions from the wrapped
        // indexer exclude those headers, so their count is added back before setSelection.
        if (adapter instanceof HeaderViewListAdapter) {
            headers = ((HeaderViewListAdapter) adapter).getHeadersCount();
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        if (!(adapter instanceof SectionIndexer)) return;
        SectionIndexer indexer = (SectionIndexer) adapter;
        Object[] sections = indexer.getSections();
        if (sections == null) return;
        for (int i = 0; i < sections.length; i++) {
            // String.valueOf lets the indexer use Character or String sections; a letter with no
            // matching section leaves the list where it is.
            if (letter.equals(String.valueOf(sections[i]))) {
                int position = indexer.getPositionForSection(i);
                if (position >= 0) {
                    listView.setSelection(position + headers);
                }
                return;
            }
        }
    }
}
