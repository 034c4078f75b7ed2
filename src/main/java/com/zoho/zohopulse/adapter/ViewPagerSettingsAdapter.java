/*
 * Turns a list of tab titles into settings fragments for ModuleSettingsActivity's ViewPager,
 * choosing which SettingsFragment subclass to create by matching each title against localized
 * strings. The page count and titles come from tabTitles. getItem mirrors the position for
 * right-to-left languages, builds the fragment and gives it a bundle with the position and the
 * activity's general intent data. It stores the fragment in fragmentList for getFragmentAtIndex.
 * Permission pages also get the activity's closed and private flags, and POSITION_NONE forces all
 * pages to rebuild on notifyDataSetChanged.
 */
package com.zoho.zohopulse.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.fragment.AdvancedFragment;
import com.zoho.zohopulse.fragment.GeneralFragment;
import com.zoho.zohopulse.fragment.GroupModerationFragment;
import com.zoho.zohopulse.fragment.MembersFragment;
import com.zoho.zohopulse.fragment.PermissionFragment;
import com.zoho.zohopulse.fragment.SettingsFragment;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class ViewPagerSettingsAdapter extends FragmentStatePagerAdapter
{
    int position;
    ArrayList<String> tabTitles = new ArrayList<>();

    ModuleSettingsActivity activity;
    int type;
    public ViewPagerSettingsAdapter(ModuleSettingsActivity activity, FragmentManager fm, int type,ArrayList<String> titles) {
        super(fm);
        try
        {
            this.activity = activity;
            this.type = type;
            // The titles list is held by reference, so the caller's later edits change the titles
            // and the page count.
            setTabTitles(titles);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setTabTitles(ArrayList<String> tabTitles) {
        this.tabTitles = tabTitles;
    }

    public ArrayList<String> getTabTitles() {
        return tabTitles;
    }


    @Override
    public CharSequence getPageTitle(int position) {

        try
        {
            return getTabTitles().get(position);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return "";
    }

    @Override
    public Fragment getItem(int position) {
        try
        {
            if(CommonUtils.isRTLLanguage()){
                position=getCount()-position-1;
            }

            SettingsFragment fragment = null;

            // Titles are compared case-insensitively with the activity's resource strings, so each
            // title must equal one of those localized strings; the moderation check compares the
            // upper-cased forms instead.
            if (tabTitles.get(position).equalsIgnoreCase(activity.getString(R.string.general)))
            {
                fragment = new GeneralFragment();
            }
            else if (tabTitles.get(position).equalsIgnoreCase(activity.getString(R.string.members)))
            {
                fragment = new MembersFragment();
            }
            else if (tabTitles.get(position).equalsIgnoreCase(activity.getString(R.string.advanced)))
            {
                fragment = new AdvancedFragment();
            }
            else if (tabTitles.get(position).equalsIgnoreCase(activity.getString(R.string.permission)))
            {
                fragment = new PermissionFragment();
                if(activity instanceof ModuleSettingsActivity)
                {
                    ((PermissionFragment) fragment).setClosed(activity.isClosed());
                    ((PermissionFragment) fragment).setPrivate(activity.isPrivate());
                }
            }
            else if(tabTitles.get(position).toUpperCase().equals((activity.getString(R.string.moderation)).toUpperCase()))
            {
                fragment = new GroupModerationFragment();
            }
            // The bundle carries the mirrored position, the same key used in fragmentList.
            Bundle bundle=getArgs(position);
            fragment.setArguments(bundle);
            // A later getItem for the same position replaces the stored fragment.
            fragmentList.put(position, fragment);


            return fragment;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


    /**
     * "position" is always set; "generalInfo" holds the activity's general data as a JSON string
     * only when that data is non-null.
     */
    public Bundle getArgs(int position) {
        Bundle bundle=new Bundle();
        try
        {
            bundle.putInt("position", position);

            JSONObject generalIntentData= activity.getGeneralIntentData();

            if(generalIntentData != null)
            {
                bundle.putString("generalInfo", generalIntentData.toString());
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return bundle;
    }

    @Override
    public int getCount() {
        try
        {
            if(getTabTitles() != null)
            {
                return getTabTitles().size();
            }
            else
                return 0;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * Keyed by the mirrored position; only fragments created by getItem are stored.
     */
    private HashMap<Integer, Fragment> fragmentList = new HashMap<>();

    public HashMap<Integer, Fragment> getFragmentList()
    {
        return fragmentList;
    }

    /**
     * Returns null for a position that getItem has not built yet, or if the cast fails.
     */
    public SettingsFragment getFragmentAtIndex(int position) {
        try {
            return (SettingsFragment) getFragmentList().get(position);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
