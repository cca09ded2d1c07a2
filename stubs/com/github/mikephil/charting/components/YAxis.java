// Stand-in for MPAndroidChart 2.0.x YAxis: the value axis, with its range, label count and label formatter.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis extends AxisBase {

    private float axisMax = Float.NaN;
    private float axisMin = Float.NaN;
    private boolean startAtZero = true;
    private int labelCount = 6;
    private ValueFormatter valueFormatter;

    public void setAxisMaxValue(float max) {
        axisMax = max;
    }

    /** NaN when the data decide. */
    public float getAxisMaxValue() {
        return axisMax;
    }

    public void setAxisMinValue(float min) {
        axisMin = min;
    }

    /** NaN when the data (and startAtZero) decide. */
    public float getAxisMinValue() {
        return axisMin;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    public boolean isStartAtZeroEnabled() {
        return startAtZero;
    }

    public void setLabelCount(int count) {
        labelCount = Math.max(2, count);
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value) : String.valueOf(value);
    }
}
