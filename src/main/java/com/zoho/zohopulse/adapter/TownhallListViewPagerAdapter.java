/*
 * Supplies the fragments for a townhall tab pager, building a new fragment for each requested
 * position and telling it which list to show through a "listType" string argument. Position 0
 * yields a dashboard fragment, and positions 1 to 4 yield list fragments for live, upcoming,
 * completed and bookmarked items. In a right-to-left language the position is mirrored first, so
 * the tab order reverses.
 */
package com.zoho.zohopulse.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.main.townhall.TownHallDashboardFragment;
import com.zoho.zohopulse.main.townhall.TownhallListFragment;

public class TownhallListViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Tab count supplied by the caller. getCount returns it and the right-to-left mirroring uses
     * it, so it should match the number of tabs the pager actually shows.
     */
    int numOfTabs;

    public TownhallListViewPagerAdapter(FragmentManager fm, int numOfTabs) {
        super(fm);
        this.numOfTabs = numOfTabs;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    @Override
    public Fragment getItem(int position) {
        // Mirroring example with five tabs: position 0 becomes 5 - 0 - 1 = 4, the bookmarked list,
        // and position 4 becomes 0, the dashboard.
        if (CommonUtils.isRTLLanguage()){
            position = (getCount() - position)-1; // Positions are indexed from 0, hence one is subtracted
        }

        Bundle bundle;
        switch (position) {
            case 0:
                TownHallDashboardFragment streamTabViewPagerFragment = new TownHallDashboardFragment();
                 bundle = new Bundle();
                bundle.putString("listType", "dashboardTownhalls");
                streamTabViewPagerFragment.setArguments(bundle);
                return streamTabViewPagerFragment;
            case 1:
                TownhallListFragment townhallListFragment = new TownhallListFragment();
                 bundle = new Bundle();
                bundle.putString("listType", "liveTownhalls");
                townhallListFragment.setArguments(bundle);
                return townhallListFragment;
            case 2:
                TownhallListFragment upcomingListFragment = new TownhallListFragment();
                 bundle = new Bundle();
                bundle.putString("listType", "upcomingTownhalls");
                upcomingListFragment.setArguments(bundle);
                return upcomingListFragment;
            case 3:
                TownhallListFragment completedListFragment = new TownhallListFragment();
                 bundle = new Bundle();
                bundle.putString("listType", "completedTownhalls");
                completedListFragment.setArguments(bundle);
                return completedListFragment;
            case 4:
                TownhallListFragment bookmarkTownhallStreams = new TownhallListFragment();
                 bundle = new Bundle();
                bundle.putString("listType", "bookmarkedTownhallStreams");
                bookmarkTownhallStreams.setArguments(bundle);
                return bookmarkTownhallStreams;

            // Any position outside 0 to 4 falls back to a dashboard fragment with the same
            // argument as case 0.
            default:
                TownHallDashboardFragment townhallDashboardFragment = new TownHallDashboardFragment();
                 bundle = new Bundle();
                bundle.putString("listType", "dashboardTownhalls");
                townhallDashboardFragment.setArguments(bundle);
                return townhallDashboardFragment;
        }
    }
}
