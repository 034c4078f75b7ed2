/*
 * Supplies profile tabs to a ViewPager from a fragment list given by the caller. The tab count is
 * the number passed to the constructor, not the list size, and positions are mirrored for
 * right-to-left languages.
 */
package com.zoho.zohopulse.main.profile;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.ArrayList;

public class ViewPagerProfileAdapter extends FragmentStatePagerAdapter {

    private int numOfTabs;
    private Context mContext;
    private String userID;
    ArrayList<Fragment> fragments;

    public ViewPagerProfileAdapter(ArrayList<Fragment> fragments, FragmentManager fm, Context context, int numberOfTabs, String userID) {
        super(fm);
        try {
            this.fragments = fragments;
            mContext = context;
            numOfTabs = numberOfTabs;
            this.userID = userID;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Reverse the tab order for RTL languages
        if(CommonUtils.isRTLLanguage()){
            // With three tabs, position 0 maps to 2 and position 2 maps to 0.
            position = getCount() - position -1;
        }
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        // If this count is larger than the fragment list, getItem throws for the extra positions.
        return numOfTabs;
    }
}
