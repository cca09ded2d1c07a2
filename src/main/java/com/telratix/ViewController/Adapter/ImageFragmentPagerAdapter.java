/*
 * Supplies the two pages of an image pager: ImageFragmentOne at position 0 and ImageFragmentTwo at
 * 1. getItem is called only when no fragment for a position is held yet.
 */
package com.telratix.ViewController.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telratix.ViewController.Fragment.ImageFragmentOne;
import com.telratix.ViewController.Fragment.ImageFragmentTwo;

//image fragment adapter
public class ImageFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    /**
     * Must equal the number of cases in getItem; a larger count would make the fallback fill extra
     * pages with ImageFragmentOne.
     */
    final int PAGE_COUNT = 2;

    public ImageFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new ImageFragmentOne();
            case 1:
                return new ImageFragmentTwo();
        }
        return new ImageFragmentOne();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
