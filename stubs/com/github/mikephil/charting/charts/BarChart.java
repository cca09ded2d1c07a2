// Stand-in for MPAndroidChart 2.0.x BarChart: keeps its bar data and axis settings and draws bars, grid, labels, legend and description on its Canvas; animateY grows the bars.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.text.DecimalFormat;
import java.util.List;

public class BarChart extends View {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    /**
     * The right axis keeps its settings but is never drawn in this stub, while MPAndroidChart
     * draws a right-hand axis unless it is disabled.
     */
    private final YAxis axisRight = new YAxis();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private BarData data;
    private String noDataText = "No chart data available.";
    private String description = "Description";
    private boolean drawGridBackground = true;
    private float phaseY = 1f;
    private float min, max;
    private RectF area;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
        invalidate();
    }

    public BarData getData() {
        return data;
    }

    public void clear() {
        data = null;
        invalidate();
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * The touch, scale, drag and highlight settings are all ignored, since the stub handles no
     * touches, while in MPAndroidChart they switch tap highlighting, pinch zoom and panning on or
     * off.
     */
    public void setTouchEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public Legend getLegend() {
        return legend;
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Bars grow to the right, x index 0 at the bottom, instead of upwards. */
    protected boolean isHorizontal() {
        return false;
    }

    private float valuePos(float v) {
        float f = (v - min) / (max - min);
        return isHorizontal() ? area.left + f * area.width() : area.bottom - f * area.height();
    }

    private float slotPos(float s) {
        return isHorizontal() ? area.bottom - s : area.left + s;
    }

    private void line(Canvas c, float slot0, float slot1, float v0, float v1) {
        if (isHorizontal()) {
            c.drawLine(v0, slot0, v1, slot1, paint);
        } else {
            c.drawLine(slot0, v0, slot1, v1, paint);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        float text = 10 * dp;
        paint.setTextSize(text);
        if (data == null || data.getDataSets().isEmpty()) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        boolean h = isHorizontal();
        float yMin = data.getYMin(), yMax = data.getYMax();
        boolean zero = axisLeft.isStartAtZeroEnabled();
        min = !Float.isNaN(axisLeft.getAxisMinValue()) ? axisLeft.getAxisMinValue() : zero ? Math.min(0, yMin) : yMin;
        max = !Float.isNaN(axisLeft.getAxisMaxValue()) ? axisLeft.getAxisMaxValue() : zero ? Math.max(0, yMax) : yMax;
        if (max <= min) {
            max = min + 1;
        }
        List<String> xVals = data.getXVals();
        int slots = Math.max(1, xVals.size());
        for (BarDataSet set : data.getDataSets()) {
            for (BarEntry e : set.getYVals()) {
                slots = Math.max(slots, e.getXIndex() + 1);
            }
        }
        boolean yLabels = axisLeft.isEnabled() && axisLeft.isDrawLabelsEnabled();
        boolean xLabels = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled();
        float left = 0;
        if (h && xLabels) {
            for (String s : xVals) {
                left = Math.max(left, paint.measureText(s) + 4 * dp);
            }
        } else if (!h && yLabels) {
            left = Math.max(paint.measureText(axisLeft.getFormattedLabel(min)), paint.measureText(axisLeft.getFormattedLabel(max))) + 4 * dp;
        }
        float footer = legend.isEnabled() || !description.isEmpty() ? text * 1.5f : 0;
        area = new RectF(getPaddingLeft() + left, getPaddingTop() + text * 1.5f,
                getWidth() - getPaddingRight() - text, getHeight() - getPaddingBottom() - text * 1.5f - footer);
        if (drawGridBackground) {
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(area, paint);
        }
        float slot = (h ? area.height() : area.width()) / slots;
        float length = h ? area.height() : area.width();

        paint.setColor(Color.GRAY);
        if (axisLeft.isEnabled()) {
            int n = axisLeft.getLabelCount();
            for (int k = 0; k < n; k++) {
                float v = min + (max - min) * k / (n - 1);
                float p = valuePos(v);
                if (axisLeft.isDrawGridLinesEnabled()) {
                    line(canvas, slotPos(0), slotPos(length), p, p);
                }
                if (yLabels) {
                    paint.setTextAlign(h ? Paint.Align.CENTER : Paint.Align.RIGHT);
                    canvas.drawText(axisLeft.getFormattedLabel(v), h ? p : area.left - 2 * dp, h ? area.top - 2 * dp : p + text / 3, paint);
                }
            }
            if (axisLeft.isDrawAxisLineEnabled()) {
                float at = slotPos(h ? length : 0);
                line(canvas, at, at, valuePos(min), valuePos(max));
            }
        }
        if (xAxis.isEnabled()) {
            boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
            for (int i = 0; i < slots; i++) {
                float p = slotPos((i + 0.5f) * slot);
                if (xAxis.isDrawGridLinesEnabled()) {
                    line(canvas, p, p, valuePos(min), valuePos(max));
                }
                if (xLabels && i < xVals.size()) {
                    paint.setTextAlign(h ? Paint.Align.RIGHT : Paint.Align.CENTER);
                    canvas.drawText(xVals.get(i), h ? area.left - 2 * dp : p,
                            h ? p + text / 3 : bottom ? area.bottom + text * 1.2f : area.top - 2 * dp, paint);
                }
            }
            if (xAxis.isDrawAxisLineEnabled()) {
                float v = h || bottom ? min : max;
                line(canvas, slotPos(0), slotPos(length), valuePos(v), valuePos(v));
            }
        }

        List<BarDataSet> sets = data.getDataSets();
        float group = slot / sets.size();
        float base = Math.max(min, Math.min(max, 0));
        DecimalFormat defaultFormat = new DecimalFormat("###,###,##0.#");
        for (int d = 0; d < sets.size(); d++) {
            BarDataSet set = sets.get(d);
            List<BarEntry> entries = set.getYVals();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                float s0 = e.getXIndex() * slot + d * group + group * set.getBarSpace() / 2;
                float s1 = s0 + group * (1 - set.getBarSpace());
                float v = base + (Math.max(min, Math.min(max, e.getVal())) - base) * phaseY;
                float a = slotPos(s0), b = slotPos(s1), c = valuePos(base), top = valuePos(v);
                paint.setColor(set.getColor(j));
                if (h) {
                    canvas.drawRect(Math.min(c, top), Math.min(a, b), Math.max(c, top), Math.max(a, b), paint);
                } else {
                    canvas.drawRect(Math.min(a, b), Math.min(c, top), Math.max(a, b), Math.max(c, top), paint);
                }
                if (set.isDrawValuesEnabled()) {
                    paint.setColor(Color.BLACK);
                    paint.setTextSize(set.getValueTextSize() * dp);
                    String label = set.getValueFormatter() != null
                            ? set.getValueFormatter().getFormattedValue(e.getVal()) : defaultFormat.format(e.getVal());
                    paint.setTextAlign(h ? Paint.Align.LEFT : Paint.Align.CENTER);
                    canvas.drawText(label, h ? top + 2 * dp : (a + b) / 2, h ? (a + b) / 2 + text / 3 : top - 2 * dp, paint);
                    paint.setTextSize(text);
                }
            }
        }

        float y = getHeight() - getPaddingBottom() - text / 2;
        if (legend.isEnabled()) {
            float x = getPaddingLeft();
            paint.setTextAlign(Paint.Align.LEFT);
            for (BarDataSet set : sets) {
                paint.setColor(set.getColor(0));
                canvas.drawRect(x, y - text, x + text, y, paint);
                x += text * 1.5f;
                paint.setColor(Color.BLACK);
                canvas.drawText(set.getLabel() == null ? "" : set.getLabel(), x, y, paint);
                x += paint.measureText(set.getLabel() == null ? "" : set.getLabel()) + text;
            }
        }
        if (!description.isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - getPaddingRight(), y, paint);
        }
    }
}
