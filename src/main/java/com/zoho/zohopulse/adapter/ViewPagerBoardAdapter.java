/*
 * Builds one SectionFragment per entry of a JSON sections array for the board screen's ViewPager,
 * mirroring positions for right-to-left languages. Each getItem bundles the board name, id,
 * section-creation permission and active filters from BoardSectionsActivity with that section's
 * JSON. It then gives the fragment the shared custom flag, view type and a task count looked up by
 * section id, and records it in fragmentList so getFragmentAtIndex can find it. Setters only
 * affect fragments created afterwards, and POSITION_NONE makes notifyDataSetChanged rebuild every
 * page.
 */
package com.zoho.zohopulse.adapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.taskBoards.SectionFragment;

import java.util.HashMap;

import org.json.JSONArray;

public class ViewPagerBoardAdapter extends FragmentStatePagerAdapter {

    private BoardSectionsActivity activity;
    private JSONArray sections;


    private JSONArray customFields;
    private String viewType;

    private boolean isCustom = false;

    public ViewPagerBoardAdapter(BoardSectionsActivity activity, FragmentManager fm, JSONArray sections)
    {
        super(fm);
        try
        {
            this.activity = activity;
            this.sections = sections;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setSections(JSONArray sections)
    {
        this.sections = sections;
    }

    public JSONArray getSections()
    {
        return sections;
    }


    //  Overriding method getItem
    @Override
    public Fragment getItem(int position) {

        // With null sections no fragment is built, and getCount is zero.
        if(getSections()!=null ) {

            if (CommonUtils.isRTLLanguage()) {
                // Example with 5 sections: position 1 becomes 3; the mirrored index is used for
                // the bundle, the section lookup and fragmentList.
                position = getCount() - position - 1;
            }

            SectionFragment fragment=new SectionFragment();

            try
            {
                Bundle bundle = new Bundle();
                bundle.putInt("pos", position);
                bundle.putString("name", activity.getBoardName());
                bundle.putBoolean("canCreateSection", activity.getCanCreateSection());
                bundle.putString("id", activity.getBoardId());

                if(activity.getFilterModelArrayList()!=null && activity.getFilterModelArrayList().size()>0)
                {
                    // Filters are put only when non-empty, so fragments see a missing key rather
                    // than an empty list.
                    bundle.putSerializable("selectedFilters", activity.getFilterModelArrayList());
                }

                // If the array is shorter than the position, the section JSON and task count are
                // left out and the fragment keeps its defaults.
                if (sections != null && sections.length() > position)
                {
                    bundle.putString("sectionObj", sections.getJSONObject(position).toString());

                    fragment.setTaskCount(getTaskCount(sections.getJSONObject(position).optString("id","")));

                }
                fragment.setCustom(isCustom);
                fragment.setViewType(viewType);


                if(customFields != null)
                    bundle.putString("customFields", customFields.toString());

                fragment.setArguments(bundle);

                // A later getItem for the same position replaces the stored fragment, so the map
                // holds only the newest one.
                fragmentList.put(position, fragment);

            }
            catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
            return fragment;
        }
        return null;
    }

    /**
     * Keyed by the mirrored section index; entries are only ever replaced, never removed.
     */
    private HashMap<Integer, SectionFragment> fragmentList = new HashMap<>();

    //Overriding method getCount
    @Override
    public int getCount() {
        try
        {
            if (getSections() != null) {
                return getSections().length();
            } else
            {
                return 0;
            }
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    public HashMap<Integer, SectionFragment> getFragmentList() {
        return fragmentList;
    }

    public SectionFragment getFragmentAtIndex(int position) {
        try
        {
            return getFragmentList().get(position);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    public JSONArray getCustomFields() {
        return  customFields;
    }

    public void setCustomFields(JSONArray customFields) {
        this.customFields = customFields;
    }



    public String getViewType() {
        return viewType;
    }

    public void setViewType(String viewType) {
        this.viewType = viewType;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    private JSONArray tasksCountArray;

    public JSONArray getTasksCountArray() {
        return tasksCountArray;
    }

    public void setTasksCountArray(JSONArray tasksCountArray) {
        this.tasksCountArray = tasksCountArray;
    }


    /**
     * Returns the "count" of the first matching entry, or 0 when there is none or the array is
     * empty. An entry matches the id case-insensitively; in "dueDateView" it also matches the id
     * with spaces removed (e.g. "Next Week" matches "NextWeek"); and "unassigned" matches an entry
     * whose id is "-1".
     */
    private int getTaskCount(String id) {

        try
        {
            if(tasksCountArray==null || tasksCountArray.length()<=0)
                return 0;

            for (int i=0;i<tasksCountArray.length();i++)
            {
                if((!StringUtils.isEmpty(viewType) && viewType.equals("dueDateView") && tasksCountArray.getJSONObject(i).optString("id","").equalsIgnoreCase(id.replace(" ", ""))) || tasksCountArray.getJSONObject(i).optString("id","").equalsIgnoreCase(id) || (id.equalsIgnoreCase("unassigned") && tasksCountArray.getJSONObject(i).optString("id","").equalsIgnoreCase("-1")))
                {
                    return tasksCountArray.getJSONObject(i).optInt("count",0);
                }
            }

        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        return  0;
    }

    public boolean isCustom() {
        return isCustom;
    }

    public void setCustom(boolean custom) {
        isCustom = custom;
    }

}
