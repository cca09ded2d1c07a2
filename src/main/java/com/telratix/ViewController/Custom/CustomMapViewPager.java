package com.telratix.ViewController.Custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.baidu.mapapi.map.MapView;

/**
 * Pager of LocationHelpActivity. A drag that starts on the map pans the map; anywhere else it
 * swipes the pages.
 */
public class CustomMapViewPager extends ViewPager {

    public CustomMapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v instanceof MapView) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }
}
