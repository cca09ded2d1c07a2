/*
 * Supplies the three pages of the event reminder pager: EventRemindSecFragment at position 0,
 * EventRemindMainFragment at 1 and SideBarFragment at 2. FragmentPagerAdapter keeps each created
 * fragment in the FragmentManager, so getItem builds a page only when no fragment for that
 * position is held yet.
 */
package com.telratix.ViewController.Adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telratix.ViewController.Fragment.EventRemindMainFragment;
import com.telratix.ViewController.Fragment.EventRemindSecFragment;
import com.telratix.ViewController.Fragment.SideBarFragment;

//create the fragment for the eventRemind
public class EventRemindFragmentAdapter extends FragmentPagerAdapter {

    private Context context;
    final int PAGE_COUNT = 3;

    public EventRemindFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {

        switch (position) {
            //first page
            case 0:
                return new EventRemindSecFragment();
            case 1:
                return new EventRemindMainFragment();
            case 2:
                return new SideBarFragment();
        }
        // Reached only for a position outside 0 to 2, which the pager does not request while
        // getCount returns 3.
        return new EventRemindMainFragment();
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }
}
