/*
 * Supplies the three pages of the location help pager: LocationHelpSecFragment at position 0,
 * LocationHelpMainFragment at 1 and SideBarFragment at 2, with getCount keeping positions within 0
 * to 2.
 */
package com.telratix.ViewController.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telratix.ViewController.Fragment.LocationHelpMainFragment;
import com.telratix.ViewController.Fragment.LocationHelpSecFragment;
import com.telratix.ViewController.Fragment.SideBarFragment;

//define the fragment for location help pages
public class LocationHelpFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    final int PAGE_COUNT = 3;

    public LocationHelpFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    /**
     * Unlike the switch-based pagers, this one returns SideBarFragment for any position other than
     * 0 or 1, rather than falling back to the main page.
     */
    @Override
    public Fragment getItem(int position) {

        //init the three fragment
        return position == 0 ? new LocationHelpSecFragment() :
                position == 1 ? new LocationHelpMainFragment() :
                        new SideBarFragment();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
