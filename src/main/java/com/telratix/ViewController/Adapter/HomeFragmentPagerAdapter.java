/*
 * Supplies the three pages of the home pager: HomeFragmentSec at position 0, HomeFragmentMain at 1
 * and SideBarFragment at 2, so the main page sits between the other two.
 */
package com.telratix.ViewController.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telratix.ViewController.Fragment.HomeFragmentMain;
import com.telratix.ViewController.Fragment.HomeFragmentSec;
import com.telratix.ViewController.Fragment.SideBarFragment;

//create the fragment for the home pages
public class HomeFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    final int PAGE_COUNT = 3;

    public HomeFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            //first page
            case 0:
                return new HomeFragmentSec();
            case 1:
                return new HomeFragmentMain();
            case 2:
                return new SideBarFragment();
        }
        // Reached only for a position outside the cases; the pager asks only for positions below
        // getCount, so PAGE_COUNT has to match the switch.
        return new HomeFragmentMain();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
