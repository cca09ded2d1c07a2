// Stand-in for wx WheelView 1.3.x ArrayWheelAdapter: keeps the wheel's items and draws one as text.
package com.wx.wheelview.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

public class ArrayWheelAdapter<T> {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<T> data = new ArrayList<>();

    public ArrayWheelAdapter(Context context) {
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    /** Height of one row, in pixels. */
    public float getItemHeight() {
        return paint.getTextSize() * 2.5f;
    }

    public void drawItem(Canvas canvas, int position, float centerX, float centerY, boolean selected) {
        paint.setColor(selected ? Color.BLACK : Color.GRAY);
        paint.setFakeBoldText(selected);
        canvas.drawText(String.valueOf(getItem(position)), centerX, centerY - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
