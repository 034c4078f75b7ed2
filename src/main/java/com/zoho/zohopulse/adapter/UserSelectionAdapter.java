/*
 * Shows a list of TagPeople rows in a RecyclerView and turns a tap on a row into navigation or a
 * search-filter choice. onBindViewHolder stores each row's position as the item view's tag, and
 * the click listener and both load methods read that tag back to find the tapped entry. Boards
 * open BoardSectionsActivity, users open a profile and groups open a group screen, except inside
 * SearchResultActivity without the "fromSearchList" origin, where the choice is handed to that
 * activity's searchFilterFragment. Rows get edge margins outside the search screens, and
 * getItemCount caps the list at four rows when built for the main search.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.model.TagPeople;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.search.SearchActivity;
import com.zoho.zohopulse.main.search.SearchResultActivity;

import java.util.ArrayList;

public class UserSelectionAdapter extends RecyclerView.Adapter<SearchViewHolder>
{
    /**
     * Layout inflated for every row in onCreateViewHolder.
     */
    private int itemResource;
    /**
     * Held by reference, not copied; a null list makes getItemCount return zero and
     * onBindViewHolder skip all work.
     */
    public ArrayList<TagPeople> arrayDataList;
    private Context context;
    /**
     * When true, getItemCount shows at most four rows whatever the list size.
     */
    boolean isFromMainSearch=false;
    /**
     * One-shot switch: the next user tap in the filter flow goes to setAssigneeData and clears
     * this flag, so later taps fall back to setSearchById and setSearchBy.
     */
    public boolean isAssignee=false;
    /**
     * Only the value "fromSearchList" (case-insensitive) is checked; with it, taps inside
     * SearchResultActivity navigate instead of filling the filter fragment.
     */
    String from;


    /**
     * Swaps in the given list without copying and redraws every row; passing null leaves the
     * adapter showing zero rows.
     */
    public void updateAdapterValues(ArrayList<TagPeople> results)
    {
        try
        {
            arrayDataList=results;
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void setIsFromAssignee(boolean isFromAssignee)
    {
        this.isAssignee=isFromAssignee;
    }
    /**
     * Leaves from null, so inside SearchResultActivity user and group taps always feed the filter
     * fragment rather than opening a profile or group.
     */
    public UserSelectionAdapter(final Context context, @LayoutRes final int itemResource, ArrayList<TagPeople> objects,boolean isFromMainSearch)
    {
        try
        {
            this.arrayDataList=objects;
            this.context=context;
            this.itemResource = itemResource;
            this.isFromMainSearch=isFromMainSearch;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public UserSelectionAdapter(final Context context, @LayoutRes final int itemResource, ArrayList<TagPeople> objects,boolean isFromMainSearch,String from)
    {
        try
        {

            this.arrayDataList=objects;
            this.context=context;
            this.itemResource = itemResource;
            this.isFromMainSearch=isFromMainSearch;
            this.from=from;
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Empties the held list in place, so the list the caller passed in is emptied as well; a null
     * list throws here and the error is only logged.
     */
    public void clear()
    {
        try
        {
            this.arrayDataList.clear();
            notifyDataSetChanged();
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * The row's user id and name are passed as the group stream id and name; the row index comes
     * from the tag set in onBindViewHolder.
     */
    public void loadGroupActivity(View v)
    {
        try
        {
            Intent intent = new Intent(context, GroupDetailTabActivity.class);
            intent.putExtra("partitionstreamId",arrayDataList.get((int) v.getTag()).getUserId());
            intent.putExtra("partitionstream",arrayDataList.get((int) v.getTag()).getName());

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public void loadProfileActivity(View v)
    {
        try
        {
            // A row whose user id is "-1" does nothing when tapped.
            if(arrayDataList.get((int) v.getTag()).getUserId().equals("-1"))
                return;

            Intent intent = new Intent(context, ProfileDetailActivity.class);
            intent.putExtra("user_id",arrayDataList.get((int) v.getTag()).getUserId());
            intent.putExtra("selectedPartitionName",arrayDataList.get((int) v.getTag()).getName());

            context.startActivity(intent);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }

    }

    @Override
    public SearchViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType)
    {
        try
        {
            // attachToRoot is false because RecyclerView attaches the row view itself.
            final View view = LayoutInflater.from(parent.getContext()).inflate(itemResource, parent, false);
            return new SearchViewHolder(context,view);
        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only when inflation or holder creation throws.
        return null;
    }

    @Override
    public void onBindViewHolder(final SearchViewHolder holder, final int position)
    {
        try
        {

            if (arrayDataList != null)
            {
                holder.followImage.setVisibility(View.GONE);
                // The position tag is the only link from a clicked view back to its data;
                // rebinding a recycled holder overwrites it with the new position.
                holder.itemView.setTag(position);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try
                        {
                            if(context instanceof Activity){
                                // The keyboard is hidden only when the context is an Activity.
                                CommonUtilUI.hideKeyboard((Activity) context);
                            }
                            // The list may have been cleared or replaced since this row was bound,
                            // so the tap is dropped when nothing is left.
                            if (arrayDataList==null)
                                return;

                            if(arrayDataList.size()<=0)
                                return;

                            // The board check wins over the group/user split: getIsBoard()==1
                            // opens board sections whatever getIsGroup returns, and errors here
                            // are swallowed without logging.
                            if(arrayDataList.get((int)v.getTag()).getIsBoard()==1)
                            {
                                try {
                                    Intent boardIntent=new Intent(context,BoardSectionsActivity.class);
                                    boardIntent.putExtra("id",arrayDataList.get((int)v.getTag()).getUserId());
                                    boardIntent.putExtra("name",arrayDataList.get((int)v.getTag()).getName());
                                    context.startActivity(boardIntent);
                                } catch (Exception e2) {
                                }
                            }
                            else
                            {
                                //normal flow
                                if (arrayDataList.get((int)v.getTag()).getIsGroup() == 0)
                                {
                                    // Users: from the search list, open the profile; otherwise, in
                                    // SearchResultActivity, fill the filter; anywhere else, open
                                    // the profile.
                                    if(context instanceof SearchResultActivity)
                                    {
                                        if(from!=null && from.equalsIgnoreCase("fromSearchList"))
                                        {
                                            loadProfileActivity(v);
                                        }
                                        else
                                        {
                                            if(((SearchResultActivity)context).searchFilterFragment!=null)
                                            {
                                                // Example: after setIsFromAssignee(true), the first
                                                // tapped user goes to setAssigneeData(name, id); a
                                                // second tap sets searchById and searchBy instead.
                                                if(isAssignee)
                                                {
                                                    isAssignee=false;
                                                    ((SearchResultActivity)context).searchFilterFragment.setAssigneeData(arrayDataList.get((int)v.getTag()).getName(),arrayDataList.get((int)v.getTag()).getUserId());
                                                }
                                                else
                                                {
                                                    ((SearchResultActivity)context).searchFilterFragment.setSearchById(arrayDataList.get((int)v.getTag()).getUserId());
                                                    ((SearchResultActivity)context).searchFilterFragment.setSearchBy(arrayDataList.get((int)v.getTag()).getName());
                                                }
                                            }

                                        }
                                    }
                                    else
                                    {
                                        loadProfileActivity(v);
                                    }

                                }
                                else
                                {
                                    // Groups follow the same split: the search list opens the
                                    // group, the filter flow calls setSearchIn(name, id), and
                                    // other hosts open the group.
                                    if(context instanceof SearchResultActivity)
                                    {
                                        if(from!=null && from.equalsIgnoreCase("fromSearchList"))
                                        {
                                            loadGroupActivity(v);
                                        }
                                        else
                                        {
                                            if(((SearchResultActivity)context).searchFilterFragment!=null)
                                            {
                                                ((SearchResultActivity) context).searchFilterFragment.setSearchIn(arrayDataList.get((int) v.getTag()).getName(),arrayDataList.get((int) v.getTag()).getUserId());
                                            }

                                        }
                                    }
                                    else
                                    {
                                        loadGroupActivity(v);
                                    }

                                }
                            }
                        }
                        catch (Exception e)
                        {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });



                holder.lltp.setBackgroundColor(context.getResources().getColor(R.color.white,null));
                // Fresh params on every bind, so margins from a view's earlier position do not
                // carry over when it is recycled.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);


                // Search screens keep the inflated layout params, padding and margins untouched.
                if (context instanceof SearchActivity || context instanceof SearchResultActivity)
                {
                    //DONT DO DECORATION IF CALLING FROM SEARCH ACTIVITY ACTIVITY OR SEARCH RESULT ACTIVITY
                }
                else
                {

                    // Example with 3 rows: position 0 gets an 8dp top margin, 1 gets none, 2 gets
                    // an 8dp bottom margin; a single row gets both. Because getItemCount is
                    // capped, in the main search the fourth row counts as the last.
                    if(getItemCount()==1)
                    {
                        //SINGLE ITEM
                        layoutParams.setMargins(0, Utils.int2dp(context,8),0, Utils.int2dp(context,8));

                    }
                    else
                    {
                        if (position == 0)
                        {
                            //TOP CORNERS
                            layoutParams.setMargins(0, Utils.int2dp(context,8),0,0);

                        }
                        else if (position == getItemCount() - 1)
                        {
                            //BOTTOM CORNERS
                            layoutParams.setMargins(0, 0,0, Utils.int2dp(context,8));
                        }
                        else
                        {
                            //MIDDLE
                            layoutParams.setMargins(0, 0,0, 0);
                        }
                    }

                    layoutParams.setMarginStart(0);
                    layoutParams.setMarginEnd(0);


                    // 16dp start padding and 8dp top and bottom; the end padding is zero.
                    holder.lltp.setPaddingRelative(Utils.int2dp(context,16), Utils.int2dp(context,8), 0, Utils.int2dp(context,8));
                    holder.lltp.setLayoutParams(layoutParams);

                }

                // The position is always inside arrayDataList because getItemCount never exceeds
                // its size.
                TagPeople people = arrayDataList.get(position);

                holder.textView.setText(people.getName());
                // Visibility is reset on every bind because a recycled holder may come from a
                // group row that was showing the letter cap.
                holder.imageView.setVisibility(View.VISIBLE);
                holder.commonImageButton.setVisibility(View.GONE);
                holder.groupIconCap.setVisibility(View.GONE);


                // The phone line is shown only for a non-empty number and is hidden otherwise, so
                // a recycled row never shows an old number.
                if(!TextUtils.isEmpty(people.getPhoneNumber()))
                {
                    holder.userPhone.setVisibility(View.VISIBLE);
                    holder.userPhone.setText(people.getPhoneNumber());
                }
                else
                {
                    holder.userPhone.setVisibility(View.GONE);
                }

                // Group avatar order: an image URL if present, otherwise the placeholder when
                // there is no logo, otherwise the logo text in groupIconCap tinted with bgColor
                // when one is given.
                if (people.getIsGroup() == 1)
                {
                    //for group
                    if (!StringUtils.isEmpty(people.getImgUrl()))
                    {
                        holder.imageView.setVisibility(View.VISIBLE);
                        holder.groupIconCap.setVisibility(View.GONE);
                        holder.commonImageButton.setVisibility(View.GONE);
                        // The placeholder is set before loading so a recycled row does not show
                        // the previous row's image meanwhile.
                        holder.imageView.setImageResource(R.drawable.no_img);
                        ApiUtils.setBitmapImage(people.getImgUrl(), holder.imageView, R.drawable.no_img, R.drawable.no_img, false, null);
                    }
                    else
                    {
                        if (StringUtils.isEmpty(people.getLogo()))
                        {
                            holder.imageView.setImageResource(R.drawable.no_img);
                            holder.imageView.setVisibility(View.VISIBLE);
                            holder.groupIconCap.setVisibility(View.GONE);
                            holder.commonImageButton.setVisibility(View.GONE);
                            ApiUtils.setBitmapImage(null, holder.imageView, R.drawable.no_img, R.drawable.no_img, false, null);
                        }
                        else
                        {
                            holder.imageView.setVisibility(View.GONE);
                            holder.groupIconCap.setVisibility(View.VISIBLE);
                            holder.commonImageButton.setVisibility(View.GONE);
                            holder.groupIconCap.setText(people.getLogo());

                            if (!StringUtils.isEmpty(people.getBgColor()))
                            {


                                // mutate() gives this row its own drawable state, so tinting does
                                // not recolor other rows that share the background.
                                holder.groupIconCap.setBackground(CommonUtils.changeDrawableBgColor(context,holder.groupIconCap.getBackground().mutate(), people.getBgColor()));
                            }
                        }
                    }
                }
                else
                {
                    //for user
                    holder.imageView.setImageResource(R.drawable.no_img);
                    holder.imageView.setVisibility(View.VISIBLE);
                    holder.groupIconCap.setVisibility(View.GONE);
                    holder.commonImageButton.setVisibility(View.GONE);
                    // Users with a custom image load it from the custom URL built from their id;
                    // otherwise the default user image URL is used.
                    ApiUtils.setBitmapImage(people.isHasCustomImg()?CommonUtils.getCustomUserImage(people.getUserId()):CommonUtils.getZohoUserImage(people.getUserId()), holder.imageView, R.drawable.no_img, R.drawable.no_img, false, null);


                }

            }

        }
        catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public int getItemCount()
    {
        try
        {
            if (arrayDataList != null)
            {

                // Example: 10 results in the main search show 4 rows; 3 results show all 3.
                if(isFromMainSearch)
                {
                    if(arrayDataList.size()>4)
                    {
                        return 4;
                    }
                }

                return arrayDataList.size();
            }
            else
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
}
