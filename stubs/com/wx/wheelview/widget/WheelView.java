// Stand-in for wx WheelView 1.3.x: a vertical wheel that keeps its items (through its adapter) and the selected position, draws the selected item in the middle row between its neighbours, and moves the selection one row per row-height dragged.
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.wx.wheelview.adapter.ArrayWheelAdapter;

import java.util.List;

public class WheelView<T> extends View {

    public enum Skin { None, Common }

    private final Paint linePaint = new Paint();
    private ArrayWheelAdapter<T> adapter;
    private Skin skin = Skin.None;
    private int selection;
    private float lastY;
    private float dragged;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setWheelAdapter(ArrayWheelAdapter<T> adapter) {
        this.adapter = adapter;
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setWheelData(List<T> data) {
        if (adapter == null) {
            throw new IllegalStateException("set a wheel adapter first");
        }
        adapter.setData(data);
        setSelection(selection);
    }

    public void setSelection(int position) {
        int count = adapter == null ? 0 : adapter.getCount();
        selection = Math.max(0, Math.min(position, count - 1));
        invalidate();
    }

    public int getCurrentPosition() {
        return selection;
    }

    public T getSelectionItem() {
        return adapter == null || adapter.getCount() == 0 ? null : adapter.getItem(selection);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int row = adapter == null ? 0 : (int) adapter.getItemHeight();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(row * 3, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (adapter == null) {
            return;
        }
        float row = adapter.getItemHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        if (skin == Skin.Common) {
            canvas.drawLine(0, cy - row / 2, getWidth(), cy - row / 2, linePaint);
            canvas.drawLine(0, cy + row / 2, getWidth(), cy + row / 2, linePaint);
        }
        int around = (int) Math.ceil(cy / row);
        for (int i = selection - around; i <= selection + around; i++) {
            if (i >= 0 && i < adapter.getCount()) {
                adapter.drawItem(canvas, i, cx, cy + (i - selection) * row, i == selection);
            }
        }
    }

    /**
     * The wheel moves only in whole rows while the finger drags, with no fling or settling, unlike
     * the library's list-based wheel, which scrolls freely and then snaps to a row.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = 0;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                dragged += lastY - event.getY();
                int rows = (int) (dragged / adapter.getItemHeight());
                if (rows != 0) {
                    dragged -= rows * adapter.getItemHeight();
                    setSelection(selection + rows);
                }
                break;
        }
        lastY = event.getY();
        return true;
    }
}
