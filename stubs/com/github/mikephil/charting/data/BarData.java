// Stand-in for MPAndroidChart 2.0.x BarData: the x labels and the bar data sets of a chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public class BarData {

    private final List<String> xVals;
    private final List<BarDataSet> dataSets;

    /**
     * Any sizes are accepted here, unlike MPAndroidChart, which throws when a data set holds more
     * entries than there are x labels.
     */
    public BarData(List<String> xVals, List<BarDataSet> dataSets) {
        this.xVals = xVals;
        this.dataSets = dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }

    public void setValueFormatter(ValueFormatter formatter) {
        for (BarDataSet set : dataSets) {
            set.setValueFormatter(formatter);
        }
    }

    public float getYMin() {
        float min = Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getYVals()) {
                min = Math.min(min, e.getVal());
            }
        }
        return min == Float.MAX_VALUE ? 0 : min;
    }

    public float getYMax() {
        float max = -Float.MAX_VALUE;
        for (BarDataSet set : dataSets) {
            for (BarEntry e : set.getYVals()) {
                max = Math.max(max, e.getVal());
            }
        }
        return max == -Float.MAX_VALUE ? 0 : max;
    }
}
