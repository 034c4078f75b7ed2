/*
 * Serves a caller-built list of ForumListFragment pages to a ViewPager, reversing page order for
 * right-to-left languages. The page count comes from mnumoftabs, not from the list size. Returning
 * POSITION_NONE makes every page be rebuilt on notifyDataSetChanged. categoryId is only stored and
 * returned here.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.main.blog.ForumListFragment;

import java.util.ArrayList;

public class ViewPagerBlogAdapter extends FragmentStatePagerAdapter
{
    Context context;
    String categoryId;
    /**
     * getItem indexes fragments with positions 0 to mnumoftabs-1, so the list needs at least that
     * many entries.
     */
    int mnumoftabs;
    ArrayList<ForumListFragment> fragments;

    public ViewPagerBlogAdapter(Context context,FragmentManager fm, int mnumoftabs,ArrayList<ForumListFragment> fragments) {
        super(fm);
        try
        {
            this.context=context;
            this.mnumoftabs = mnumoftabs;
            this.fragments = fragments;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    // Overriding method getItem
    @Override
    public Fragment getItem(int position)
    {
        if(CommonUtils.isRTLLanguage()){
            // Example with 3 tabs in RTL: position 0 maps to 2 and 2 maps to 0.
            position=getCount()-position-1;
        }

        return this.fragments.get(position);
    }

    // Overriding method getCount
    @Override
    public int getCount() {
        return this.mnumoftabs;
    }


    public void setCategoryId(String categoryId)
    {
        try
        {
            this.categoryId = categoryId;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }
    public String getCategoryId()
    {
        return categoryId;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
