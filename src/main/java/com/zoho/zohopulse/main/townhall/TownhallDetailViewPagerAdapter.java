/*
 * Builds the pages of a townhall detail pager, one question-list fragment per tab position, each
 * told by its arguments which filter to show ("all", "unanswered", "answered", "townhallPolls" or
 * "townhallAnnouncements"). The tab titles list sets both the page count and each page's label.
 * The townhall id or URL and the anonymous flag given to the constructor are copied into every new
 * fragment's argument Bundle. In right-to-left languages getItem maps each position to its
 * mirrored case before choosing the filter.
 */
package com.zoho.zohopulse.main.townhall;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;

import java.util.ArrayList;

public class TownhallDetailViewPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Sets the page count and the page labels; when null, the pager has no pages.
     */
    ArrayList<String> tabTitles;
    private String townhallId, townhallUrl;
    private boolean isAnonymousEnabled;
    public TownhallDetailViewPagerAdapter(@NonNull FragmentManager fm, ArrayList<String> tabTitles, String townhallId, String townhallUrl, boolean isAnonymousEnabled) {
        // With this behavior, only the visible page reaches the resumed state and neighbouring
        // pages stay started.
        super(fm, FragmentStatePagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabTitles = tabTitles;
        this.townhallId = townhallId;
        this.townhallUrl = townhallUrl;
        this.isAnonymousEnabled = isAnonymousEnabled;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        // Tabs run in reverse order for right-to-left languages
        if (CommonUtils.isRTLLanguage()) {
            // With five titles, position 0 becomes 5 - 0 - 1 = 4 (announcements) and position 4
            // becomes 0 (all).
            i = getCount() - i - 1;
        }
        // Every case creates the same fragment class and differs only in the filterType value, so
        // adding a tab means adding a case here and a title to tabTitles.
        switch (i) {
            case 0:
                Fragment fragment = new TownhallDetailQuestionListFragment();
                Bundle bundle = new Bundle();
                bundle.putString("filterType", "all");
                bundle.putBoolean("isAnonymousEnabled", isAnonymousEnabled);
                // The id is preferred over the URL; when both are empty, neither key is put, and
                // the fragment gets only the filter and the anonymous flag.
                if (!StringUtils.isEmpty(townhallId)) {
                    bundle.putString("townhallId", townhallId);
                } else if (!StringUtils.isEmpty(townhallUrl)) {
                    bundle.putString("townhallUrl", townhallUrl);
                }
                fragment.setArguments(bundle);
                return fragment;

            case 1:
                fragment = new TownhallDetailQuestionListFragment();
                bundle = new Bundle();
                bundle.putBoolean("isAnonymousEnabled", isAnonymousEnabled);
                bundle.putString("filterType", "unanswered");
                if (!StringUtils.isEmpty(townhallId)) {
                    bundle.putString("townhallId", townhallId);
                } else if (!StringUtils.isEmpty(townhallUrl)) {
                    bundle.putString("townhallUrl", townhallUrl);
                }
                fragment.setArguments(bundle);
                return fragment;

            case 2:
                fragment = new TownhallDetailQuestionListFragment();
                bundle = new Bundle();
                bundle.putBoolean("isAnonymousEnabled", isAnonymousEnabled);
                bundle.putString("filterType", "answered");
                if (!StringUtils.isEmpty(townhallId)) {
                    bundle.putString("townhallId", townhallId);
                } else if (!StringUtils.isEmpty(townhallUrl)) {
                    bundle.putString("townhallUrl", townhallUrl);
                }
                fragment.setArguments(bundle);
                return fragment;

            case 3:
                fragment = new TownhallDetailQuestionListFragment();
                bundle = new Bundle();
                bundle.putBoolean("isAnonymousEnabled", isAnonymousEnabled);
                bundle.putString("filterType", "townhallPolls");
                if (!StringUtils.isEmpty(townhallId)) {
                    bundle.putString("townhallId", townhallId);
                } else if (!StringUtils.isEmpty(townhallUrl)) {
                    bundle.putString("townhallUrl", townhallUrl);
                }
                fragment.setArguments(bundle);
                return fragment;
            case 4:
                fragment = new TownhallDetailQuestionListFragment();
                bundle = new Bundle();
                bundle.putBoolean("isAnonymousEnabled", isAnonymousEnabled);
                bundle.putString("filterType", "townhallAnnouncements");
                if (!StringUtils.isEmpty(townhallId)) {
                    bundle.putString("townhallId", townhallId);
                } else if (!StringUtils.isEmpty(townhallUrl)) {
                    bundle.putString("townhallUrl", townhallUrl);
                }
                fragment.setArguments(bundle);
                return fragment;

        }
        // Positions outside 0 to 4 reach this return.
        return null;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Reads the title at the raw position, without the right-to-left remapping that getItem
        // applies.
        return tabTitles.get(position);
    }

    /**
     * getItem reads this flag only when it builds a fragment, so fragments that already exist keep
     * the value they were given in their arguments.
     */
    public void setAnonymousEnabled(boolean enable) {
        this.isAnonymousEnabled = enable;
    }

    @Override
    public int getCount() {
        // A null list gives zero pages instead of throwing.
        if (tabTitles != null) {
            return tabTitles.size();
        }
        return 0;
    }
}
