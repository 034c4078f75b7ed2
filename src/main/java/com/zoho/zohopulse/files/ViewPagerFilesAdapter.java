/*
 * Supplies the file browser's pager with its tab fragments. Each of up to three tab positions gets
 * its own RecentFilesFragment, set up with a different API name and with the partition id when one
 * is given. Under a right-to-left language every position is mirrored, so that logical tab 0 sits
 * at the far end of the pager. instantiateItem records the fragment that the pager actually shows
 * at each position. This matters because FragmentStatePagerAdapter can hand back a fragment it
 * already holds without calling getItem, and openRequestPermissionResult needs the live fragment
 * to forward permission results to.
 */
package com.zoho.zohopulse.files;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.files.fragment.RecentFilesFragment;

public class ViewPagerFilesAdapter extends FragmentStatePagerAdapter {

    Context mContext;
    /**
     * Hold the fragment last created or attached for each logical tab (0, 1, 2);
     * openRequestPermissionResult reads them.
     */
    RecentFilesFragment recentFilesFragment, favouriteFilesFragment, foldersFilesFragment;
    /**
     * The tab count returned by getCount; it also sets the RTL mirroring, since the mirror is
     * computed from getCount.
     */
    int numOfTabs;
    String partitionId;

    public ViewPagerFilesAdapter(FragmentManager fragmentManager, Context mContext, int number, String partitionId) {
        super(fragmentManager);
        try {
            this.mContext = mContext;
            this.numOfTabs = number;
            this.partitionId = partitionId;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    @Override
    public Fragment getItem(int position) {
        try {
            if (CommonUtils.isRTLLanguage()) {
                // Turns a pager position into a logical tab. With 3 tabs, 0 becomes 2, 2 becomes 0
                // and 1 stays 1; with 2 tabs, 0 and 1 swap.
                position = getCount() - position - 1;
            }

            // A mirrored position outside 0 to 2, or an exception thrown while building the
            // fragment, falls through to the null return.
            if (position == 0) {
                recentFilesFragment = new RecentFilesFragment();
                recentFilesFragment.setApiName("recentFiles");
                // Left unset when partitionId is empty, so the fragment keeps its own default.
                if (!StringUtils.isEmpty(partitionId))
                    recentFilesFragment.setPartitionId(partitionId);
                return recentFilesFragment;
            } else if (position == 1) {
                favouriteFilesFragment = new RecentFilesFragment();
                favouriteFilesFragment.setApiName("favoriteFiles");
                if (!StringUtils.isEmpty(partitionId))
                    favouriteFilesFragment.setPartitionId(partitionId);
                return favouriteFilesFragment;
            } else if (position == 2) {
                foldersFilesFragment = new RecentFilesFragment();
                foldersFilesFragment.setApiName("folderFiles");
                if (!StringUtils.isEmpty(partitionId))
                    foldersFilesFragment.setPartitionId(partitionId);
                return foldersFilesFragment;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return null;
    }


    @Override
    public int getCount() {
        return numOfTabs;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The super call either reuses a fragment the pager already holds or calls getItem, so
        // both cases pass through here.
        Object item = super.instantiateItem(container, position);
        if (item instanceof RecentFilesFragment) {
            // Uses the same mirroring as getItem, so the index lines up with the field that
            // getItem would have filled.
            int index = CommonUtils.isRTLLanguage() ? getCount() - position - 1 : position;
            if (index == 0)
                recentFilesFragment = (RecentFilesFragment) item;
            else if (index == 1)
                favouriteFilesFragment = (RecentFilesFragment) item;
            else if (index == 2)
                foldersFilesFragment = (RecentFilesFragment) item;
        }
        return item;
    }


    /**
     * Forwards to whichever fragment the pager last instantiated for the tab; that field stays null
     * until the pager has instantiated that position, and tabs outside 0 to 2 are ignored.
     */
    public void openRequestPermissionResult(int selectedTab, int requestCode, String[] permissions, int[] grantResults) {
        // Callers pass the visible pager position; it is mirrored here the same way as in getItem.
        if (CommonUtils.isRTLLanguage())
            selectedTab = getCount() - selectedTab - 1;
        if (selectedTab == 0)
            recentFilesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else if (selectedTab == 1)
            favouriteFilesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        else if (selectedTab == 2)
            foldersFilesFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
