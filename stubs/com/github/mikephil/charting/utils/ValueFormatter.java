// Stand-in for MPAndroidChart 2.0.x ValueFormatter: turns a chart value into its label text.
package com.github.mikephil.charting.utils;

public interface ValueFormatter {
    String getFormattedValue(float value);
}
