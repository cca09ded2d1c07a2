/*
 * Supplies the three pages of the user blood sugar information pager: UserBSInformationSecFragment
 * at position 0, UserBSInformationMainFragment at 1 and SideBarFragment at 2. FragmentPagerAdapter
 * keeps created fragments in the FragmentManager, so getItem runs only for a position without one.
 */
package com.telratix.ViewController.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telratix.ViewController.Fragment.SideBarFragment;
import com.telratix.ViewController.Fragment.UserBSInformationMainFragment;
import com.telratix.ViewController.Fragment.UserBSInformationSecFragment;

//create the fragment for the user blood sugar information
public class UserBSInformationFragmentPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    final int PAGE_COUNT = 3;

    public UserBSInformationFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            case 0:
                return new UserBSInformationSecFragment();
            case 1:
                return new UserBSInformationMainFragment();
            case 2:
                return new SideBarFragment();
        }
        // Positions beyond the listed cases get the main page, and the pager never requests them
        // while PAGE_COUNT stays at 3.
        return new UserBSInformationMainFragment();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }


}
