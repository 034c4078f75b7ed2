/*
 * Supplies the survey list pages for a ViewPager. Each position maps to a new SurveyListFragment
 * with a filter name ("All", "published", "closed" or "draft") and, when they are non-empty, the
 * partition id and URL. In right-to-left languages the positions are mirrored.
 * openRequestPermissionResult forwards permission results to the fragment that getItem last
 * created for an index, so getItem must already have run for that index.
 */
package com.zoho.zohopulse.main.survey;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.StringUtils;

public class ViewPagerSurveyAdapter extends FragmentStatePagerAdapter {
    /**
     * numOfTabs drives both getCount and the right-to-left mirroring in getItem.
     */
    int numOfTabs;
    String partitionId, partitionUrl;
    SurveyListFragment allSurveyFragment, publishedSurveyFragment, closedSurveyFragment, draftSurveyFragment;
    Context mContext;

    public ViewPagerSurveyAdapter(FragmentManager fm, Context context, int numOfTabs, String partitionIdPass, String partitionUrlPass) {
        super(fm);
        try {
            mContext = context;
            this.numOfTabs = numOfTabs;
            partitionId = partitionIdPass;
            partitionUrl = partitionUrlPass;
        } catch (Exception ignored) {
        }

    }

    @Override
    public Fragment getItem(int position) {
        try {
            if (CommonUtils.isRTLLanguage()) {
                // Mirroring example with 4 tabs: position 0 becomes 3 (draft) and position 3
                // becomes 0 (All). With 3 tabs, position 0 becomes 2 (closed), so the draft page
                // is never produced.
                position = getCount() - position - 1;
            }
            // Each call creates a new fragment and overwrites the stored field, so the field
            // always holds the latest fragment for that index. Indexes outside 0 to 3 return null.
            if (position == 0) {
                allSurveyFragment = new SurveyListFragment();
                allSurveyFragment.setApiName("All");
                // Empty partition values are skipped, so the fragment keeps its own defaults for
                // them.
                if (!StringUtils.isEmpty(partitionId))
                    allSurveyFragment.setPartitionId(partitionId);
                if (!StringUtils.isEmpty(partitionUrl))
                    allSurveyFragment.setPartitionUrl(partitionUrl);
                return allSurveyFragment;
            } else if (position == 1) {
                publishedSurveyFragment = new SurveyListFragment();
                publishedSurveyFragment.setApiName("published");
                if (!StringUtils.isEmpty(partitionId))
                    publishedSurveyFragment.setPartitionId(partitionId);
                if (!StringUtils.isEmpty(partitionUrl))
                    publishedSurveyFragment.setPartitionUrl(partitionUrl);
                return publishedSurveyFragment;
            } else if (position == 2) {
                closedSurveyFragment = new SurveyListFragment();
                closedSurveyFragment.setApiName("closed");
                if (!StringUtils.isEmpty(partitionId))
                    closedSurveyFragment.setPartitionId(partitionId);
                if (!StringUtils.isEmpty(partitionUrl))
                    closedSurveyFragment.setPartitionUrl(partitionUrl);
                return closedSurveyFragment;
            } else if (position == 3) {
                draftSurveyFragment = new SurveyListFragment();
                draftSurveyFragment.setApiName("draft");
                if (!StringUtils.isEmpty(partitionId))
                    draftSurveyFragment.setPartitionId(partitionId);
                if (!StringUtils.isEmpty(partitionUrl))
                    draftSurveyFragment.setPartitionUrl(partitionUrl);
                return draftSurveyFragment;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    @Override
    public int getCount() {
        return numOfTabs;
    }

    /**
     * mPos is the filter index and is not mirrored as it is in getItem. If the fragment for that
     * index has not been created yet, its field is still null.
     */
    public void openRequestPermissionResult(int mPos, int requestCode, String[] permissions, int[] grantResult) {
        if (mPos == 0) {
            allSurveyFragment.onRequestPermissionsResult(requestCode, permissions, grantResult);
        } else if (mPos == 1) {
            publishedSurveyFragment.onRequestPermissionsResult(requestCode, permissions, grantResult);
        } else if (mPos == 2) {
            closedSurveyFragment.onRequestPermissionsResult(requestCode, permissions, grantResult);
        } else if (mPos == 3) {
            draftSurveyFragment.onRequestPermissionsResult(requestCode, permissions, grantResult);
        }
    }
}
