package com.telratix.ViewController.Custom;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;

import java.util.List;

/**
 * Colours each bar by its value instead of cycling the colours: with two colours set, a heart
 * rate outside 60-100 gets the first colour and a normal one the second. With one colour (the
 * default) every bar gets it.
 */
public class CustomBarDataSet extends BarDataSet {

    public CustomBarDataSet(List<BarEntry> yVals, String label) {
        super(yVals, label);
    }

    @Override
    public int getColor(int index) {
        List<Integer> colors = getColors();
        if (colors.size() < 2 || index >= getEntryCount()) {
            return super.getColor(index);
        }
        float value = getYVals().get(index).getVal();
        return (value < 60 || value > 100) ? colors.get(0) : colors.get(1);
    }
}
