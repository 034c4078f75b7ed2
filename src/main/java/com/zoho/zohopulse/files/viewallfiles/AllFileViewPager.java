/*
 * Supplies the fragments and tab titles for a ViewPager from two parallel lists filled by
 * addFragment, where index i of one list pairs with index i of the other. When CommonUtils reports
 * a right-to-left language, getItem and getPageTitle both map a position p to count - 1 - p. The
 * first page shown is then the last one added, and each title still matches its fragment.
 */
package com.zoho.zohopulse.files.viewallfiles;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;

import java.util.ArrayList;
import java.util.List;

class AllFileViewPager extends FragmentPagerAdapter {
    private List<Fragment> mFragmentList;
    private List<String> mFragmentTitleList;

    public AllFileViewPager(FragmentManager fm) {
        super(fm);
        try {
            mFragmentList = new ArrayList<>();
            mFragmentTitleList = new ArrayList<>();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Appends to both lists in one step so a fragment and its title share an index.
     */
    public void addFragment(Fragment fragment, String title) {
        try {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null instead of propagating if the base adapter throws while creating or
        // reattaching the fragment.
        try {
            return super.instantiateItem(container, position);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        try {
            if(CommonUtils.isRTLLanguage()){
                // Example: with three pages in a right-to-left language, position 0 maps to index
                // 2 and position 2 to index 0.
                position = getCount() - position - 1;
            }
            return mFragmentTitleList.get(position);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public Fragment getItem(int position) {
        try {
            // Pages are shown in reverse order for right-to-left languages
            if(CommonUtils.isRTLLanguage()){
                position = getCount() - position - 1;
            }
            return mFragmentList.get(position);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    @Override
    public int getCount() {
        try {
            // Reports zero pages if the fragment list was never created.
            return mFragmentList != null ? mFragmentList.size() : 0;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }
}
