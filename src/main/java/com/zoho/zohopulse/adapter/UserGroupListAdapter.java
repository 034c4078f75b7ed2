/*
 * Shows a mixed list of JSON rows in a RecyclerView: rows flagged isHeader become section titles,
 * and every other row becomes a user or group entry with a name and an icon. getItemViewType,
 * onBindViewHolder and getItemCount all read the displayed rows from filterArray.
 * finalFilteredArray keeps the full list that the Filter searches, and each filter result replaces
 * filterArray before notifyDataSetChanged. Binding a row tags its layout with the row object; the
 * shared click listener parses that tag again and hands the copy to the supplied
 * CallBackGroupSelected or, without one, to a receiver chosen by the type of the context. Nearly
 * every method catches and logs its own exceptions, so a malformed row is left partly bound and
 * the rest of the list still shows.
 */
package com.zoho.zohopulse.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.callback.CallBackGroupSelected;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.files.FileMainActivity;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.BlogListActivity;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.EventActivity;
import com.zoho.zohopulse.main.NewPollActivity;
import com.zoho.zohopulse.main.StatusActivity;
import com.zoho.zohopulse.main.customApps.CustomAppListActivity;
import com.zoho.zohopulse.main.survey.SurveyListActivity;
import com.zoho.zohopulse.socialcampaign.CreateSocialCampaign;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class UserGroupListAdapter extends RecyclerView.Adapter implements Filterable {
    /**
     * Rows currently displayed; every position given to the binding and view-type methods indexes
     * this list. It is public, and setFilterArray and each published filter result replace it as a
     * whole.
     */
    public ArrayList<JSONObject> filterArray = new ArrayList<>();
    /**
     * Unfiltered source that the filter searches. Only the constructor and setFilterArray set it,
     * and both make it the same list object as filterArray.
     */
    ArrayList<JSONObject> finalFilteredArray = new ArrayList<>();
    Context context;
    /**
     * View-type ids returned by getItemViewType and checked in onCreateViewHolder: 0 for header
     * rows, 1 for user or group rows.
     */
    final int headerView = 0, userGroupView = 1;
    /**
     * Semibold font loaded once in the constructor and applied to each row title; it stays null if
     * loading throws.
     */
    Typeface typeface;
    /**
     * When non-null, the click listener sends every selection here and skips the dispatch based on
     * the context type.
     */
    CallBackGroupSelected callBackGroupSelected;

    /**
     * Same as the two-argument form, then stores the callback, so clicks go to it whatever the
     * host screen is.
     */
    public UserGroupListAdapter(Context context, ArrayList<JSONObject> jsonObjects, CallBackGroupSelected callBackGroupSelected) {
        this(context, jsonObjects);
        this.callBackGroupSelected = callBackGroupSelected;
    }

    public UserGroupListAdapter(Context context, ArrayList<JSONObject> jsonObjects) {
        this(context, -1, "", jsonObjects);
    }

    // The position and title arguments are not used.
    public UserGroupListAdapter(Context context, int position, String title, ArrayList<JSONObject> jsonObjects) {
        // Both fields take the caller's list reference itself, so later changes the caller makes
        // to that list show up here too, but without a notify call. The context and lists are
        // assigned before the font lookup, so a failed font load only leaves typeface null.
        try {
            this.context = context;
            filterArray = jsonObjects;
            finalFilteredArray = jsonObjects;
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + context.getResources().getString(R.string.semibold_font));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * optBoolean treats a missing isHeader flag as false. Any exception, such as a position
     * outside filterArray or a null list, falls back to the user/group type.
     */
    @Override
    public int getItemViewType(int position) {
        try {
            if (filterArray.get(position).optBoolean("isHeader")) {
                return headerView;
            } else {
                return userGroupView;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return userGroupView;
    }


    /**
     * Points both the displayed rows and the filter source at the same list. It does not call
     * notifyDataSetChanged, so the caller must do so to redraw.
     */
    public void setFilterArray(ArrayList<JSONObject> array) {
        filterArray = array;
        finalFilteredArray = array;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Headers inflate user_group_header; every other type, including the fallback type,
        // inflates people_list_view.
        if (viewType == headerView) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_group_header, parent, false);
            return new HeaderViewHolder(v);
        } else {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_list_view, parent, false);
            return new UserGroupViewHolder(v);
        }
    }

    private void setHeaderDetails(HeaderViewHolder headerViewHolder, int position) {
        try {
            // The divider line is hidden only when the header is the first row, so the list does
            // not open with a line. The name is read by the position argument, and a row without a
            // name throws, leaving the recycled text in place.
            if (headerViewHolder.getAdapterPosition() == 0) {
                headerViewHolder.viewLine.setVisibility(View.GONE);
            } else {
                headerViewHolder.viewLine.setVisibility(View.VISIBLE);
            }
            headerViewHolder.headerName.setText(filterArray.get(position).getString("name"));
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    String headerTitle = "";
    /**
     * One listener is shared by every user/group row. checkAndSetPositions stores the row's
     * JSONObject as the view tag, and its toString() JSON text is parsed here into a new object,
     * so receivers get a separate copy and their changes do not reach the adapter's row. A null
     * tag throws and is only logged. The first matching branch wins, so the order callback,
     * BoardSectionsActivity, BaseActivity, NewPollActivity, StatusActivity, CreateSocialCampaign
     * decides the receiver when a context matches several types.
     */
    View.OnClickListener groupClickLis= new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            try {
                JSONObject jsonObject=new JSONObject(view.getTag().toString());
                if(callBackGroupSelected!=null)
                {
                    callBackGroupSelected.onGroupSelected(jsonObject);
                }
                else if(context instanceof BoardSectionsActivity)
                {
                    try {
                        ((BoardSectionsActivity)context).onSectionClick(jsonObject);
                    }
                    catch (Exception e)
                    {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                else if(context instanceof BaseActivity)
                {
                    try {
                        // For a BaseActivity host, the loop walks its fragments and notifies each
                        // visible one whose class name equals one of the five listed classes
                        // exactly. A subclass of those classes does not match, and if several
                        // visible fragments match, each one receives the click.
                        FragmentManager mFragmentManager = ((BaseActivity) context).getSupportFragmentManager();
                        if(mFragmentManager.getFragments()!=null)
                        {
                            for(int i = 0; i < mFragmentManager.getFragments().size(); i++){
                                if(mFragmentManager.getFragments().get(i).isVisible())
                                {
                                    if(mFragmentManager.getFragments().get(i).getClass().getName().equals(BlogListActivity.class.getName()))
                                    {
                                        ((BlogListActivity)mFragmentManager.getFragments().get(i)).onCategoryClick(jsonObject);
                                    }
                                    else if(mFragmentManager.getFragments().get(i).getClass().getName().equals(EventActivity.class.getName()))
                                    {
                                        ((EventActivity)mFragmentManager.getFragments().get(i)).onGroupSelected(jsonObject);
                                    }
                                    else if(mFragmentManager.getFragments().get(i).getClass().getName().equals(CustomAppListActivity.class.getName()))
                                    {
                                        ((CustomAppListActivity)mFragmentManager.getFragments().get(i)).onGroupClick(jsonObject);
                                    }
                                    else if(mFragmentManager.getFragments().get(i).getClass().getName().equals(FileMainActivity.class.getName()))
                                    {
                                        ((FileMainActivity)mFragmentManager.getFragments().get(i)).onGroupClick(jsonObject);
                                    } else if(mFragmentManager.getFragments().get(i).getClass().getName().equals(SurveyListActivity.class.getName())) {
                                        ((SurveyListActivity)mFragmentManager.getFragments().get(i)).onGroupClick(jsonObject);
                                    }
                                }
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        PrintStackTrack.printStackTrack(e);
                    }
                } else if (context instanceof NewPollActivity) {
                    try {
                        ((NewPollActivity) context).onGroupSelected(jsonObject);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                } else if (context instanceof StatusActivity) {
                    try {
                        if (callBackGroupSelected != null) {
                            callBackGroupSelected.onGroupSelected(jsonObject);
                        } else {
                            ((StatusActivity) context).onGroupSelected(jsonObject, true);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                } else if (context instanceof CreateSocialCampaign) {
                    try {
                        ((CreateSocialCampaign)context).onGroupSelected(jsonObject);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };
    void setPaddings(int paddingLeft, int topPadding, int rightPadding, int visible, UserGroupViewHolder userGroupViewHolder) {
        try {
            userGroupViewHolder.profileImgLayout.setVisibility(visible);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds click handling and the icon for one row. The tag and listener are set first, so the
     * row stays clickable even if the icon checks below throw. Rows with type "default" (any
     * case), or with a name of "all" or the on_your_wall string, take the generic accent-circle
     * icon. All other rows get a transparent imageView background and then a group or user image.
     */
    void checkAndSetPositions(UserGroupViewHolder userGroupViewHolder, int position) {
        try {
            JSONObject tempObj = filterArray.get(position);
            userGroupViewHolder.parentLayout.setTag(tempObj);
            userGroupViewHolder.parentLayout.setOnClickListener(groupClickLis);
            if ((tempObj.has("type") && tempObj.getString("type").equalsIgnoreCase("default"))
                    || (tempObj.has("name")
                    && (tempObj.getString("name").equalsIgnoreCase("all") || tempObj.getString("name").equalsIgnoreCase(context.getString(R.string.on_your_wall))))) {
                setZerothPosLayout(userGroupViewHolder, tempObj);
            } else {
                userGroupViewHolder.imageView.setBackgroundColor(Color.TRANSPARENT);
                checkAndSetGroup(userGroupViewHolder, tempObj);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A row without a name throws JSONException, which is logged, and the recycled view keeps its
     * previous title.
     */
    void setTitle(UserGroupViewHolder userGroupViewHolder, JSONObject onject) {

        try {
            userGroupViewHolder.textView.setText(onject.getString("name"));
            userGroupViewHolder.textView.setTypeface(typeface);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Hides the divider, then sets the title and the icon. The separate second try lets
     * checkAndHideImages run even when the first block throws. Because it runs last, its GONE
     * settings for all four image views are the ones left on screen.
     */
    void setUserGroupDetails(UserGroupViewHolder userGroupViewHolder, int position) {
        try {

            userGroupViewHolder.dividerLine.setVisibility(View.GONE);
            JSONObject tempObj = filterArray.get(position);
            setTitle(userGroupViewHolder, tempObj);
            checkAndSetPositions(userGroupViewHolder, position);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        try {
            checkAndHideImages(userGroupViewHolder);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the image URL from zuid: hasCustomImg true (false when absent) selects
     * CommonUtils.getCustomUserImage, otherwise getZohoUserImage is used. A missing zuid throws,
     * after the image slot has already been made visible, and no image is loaded.
     */
    void setUserDetails(UserGroupViewHolder userGroupViewHolder, JSONObject user) {
        try {
            showImageView(userGroupViewHolder);
            loadImageUrl(userGroupViewHolder, user.optBoolean("hasCustomImg", false) ? CommonUtils.getCustomUserImage(user.getString("zuid")) : CommonUtils.getZohoUserImage(user.getString("zuid")), R.drawable.no_img);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Priority is a non-empty logoUrl loaded as an image, otherwise a non-empty logo shown as text
     * on the coloured cap, otherwise the no_img drawable. An empty string counts as absent, so
     * {logoUrl:"", logo:"AB"} shows the text AB.
     */
    void setGroupDetails(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {

        try {
            if (tempObj.has("logoUrl") && tempObj.getString("logoUrl") != null && tempObj.getString("logoUrl").length() > 0) {
                showImageView(userGroupViewHolder);
                loadImageUrl(userGroupViewHolder, tempObj.getString("logoUrl"), R.drawable.no_img);
            } else if (tempObj.has("logo") && tempObj.getString("logo") != null && tempObj.getString("logo").length() > 0) {
                showLogo(userGroupViewHolder);
                setLogo(userGroupViewHolder, tempObj);

            } else {
                showImageView(userGroupViewHolder);
                loadNoImage(userGroupViewHolder, R.drawable.no_img);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A row is a group when type equals "GROUP" exactly (case-sensitive, unlike the "default"
     * check) or when isGroup is true. Otherwise it counts as a user only if it has zuid. A row
     * with neither leaves the image views as the recycled holder had them.
     */
    void checkAndSetGroup(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {
        try {
            if ((tempObj.has("type") && tempObj.getString("type").contentEquals("GROUP")) || (tempObj.has("isGroup") && tempObj.getBoolean("isGroup"))) {
                setGroupDetails(userGroupViewHolder, tempObj);
            } else {
                if (tempObj.has("zuid")) {
                    setUserDetails(userGroupViewHolder, tempObj);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Loads the URL into imageView through ApiUtils and passes defaultImage in both drawable
     * arguments.
     */
    void loadImageUrl(UserGroupViewHolder userGroupViewHolder, String url, int defaultImage) {
        try {
            ApiUtils.setBitmapImage(url, userGroupViewHolder.imageView, defaultImage, defaultImage, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Same ApiUtils call with a null URL, used for groups that have neither logoUrl nor logo.
     */
    void loadNoImage(UserGroupViewHolder userGroupViewHolder, int defaultImage) {
        try {
            ApiUtils.setBitmapImage(null, userGroupViewHolder.imageView, defaultImage, defaultImage, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The four show/hide helpers put the icon slot into one of four states: showImageView shows
     * the image, showLogo the text cap, showGenericTitle the common button, and hideImageIcons
     * nothing. Each sets all four views, so no visibility from a recycled holder survives.
     */
    void showImageView(UserGroupViewHolder userGroupViewHolder) {
        try {
            userGroupViewHolder.imageLayout.setVisibility(View.VISIBLE);
            userGroupViewHolder.imageView.setVisibility(View.VISIBLE);
            userGroupViewHolder.groupIconCap.setVisibility(View.GONE);
            userGroupViewHolder.commonImageButton.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * mutate() gives this cap its own drawable state before it is recoloured, so the colour change
     * does not spread to other views that share the same background resource. A blank or missing
     * bgColor keeps the current background.
     */
    void setBgColor(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {
        try {
            if (tempObj.has("bgColor") && tempObj.getString("bgColor") != null && tempObj.getString("bgColor").length() > 0) {
                Drawable circleDrawable = userGroupViewHolder.groupIconCap.getBackground().mutate();
                userGroupViewHolder.groupIconCap.setBackground(CommonUtils.changeDrawableBgColor(context, circleDrawable, tempObj.getString("bgColor")));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Shows the logo text, or, when logo is absent, the text CommonUtils.getNameLogo builds from
     * name, and then applies bgColor.
     */
    void setLogo(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {
        try {
            userGroupViewHolder.groupIconCap.setText(tempObj.has("logo") ? tempObj.getString("logo") : CommonUtils.getNameLogo(tempObj.getString("name")));
            setBgColor(userGroupViewHolder, tempObj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void showLogo(UserGroupViewHolder userGroupViewHolder) {
        try {
            userGroupViewHolder.imageLayout.setVisibility(View.VISIBLE);
            userGroupViewHolder.imageView.setVisibility(View.GONE);
            userGroupViewHolder.groupIconCap.setVisibility(View.VISIBLE);
            userGroupViewHolder.commonImageButton.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void checkAndHideImages(UserGroupViewHolder userGroupViewHolder) {
        try {
            hideImageIcons(userGroupViewHolder);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    void hideImageIcons(UserGroupViewHolder userGroupViewHolder) {
        try {
            userGroupViewHolder.imageLayout.setVisibility(View.GONE);
            userGroupViewHolder.imageView.setVisibility(View.GONE);
            userGroupViewHolder.groupIconCap.setVisibility(View.GONE);
            userGroupViewHolder.commonImageButton.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Draws an accent-coloured circle behind the button, then picks the icon. The name test comes
     * first, so a row such as {"type":"default","name":"All"} gets the member icon instead of the
     * company-wall icon. Only the company-wall icon is tinted white.
     */
    void setGenericImage(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {
        try {
            userGroupViewHolder.commonImageButton.setBackground(CommonUtils.customBackgroundDrawable("circle", 0, CommonUtils.getHtmlColorCodeFromColor(context, R.color.colorAccent), "", Color.WHITE));
            if ((tempObj.has("name") && (tempObj.getString("name").equalsIgnoreCase("all") || tempObj.getString("name").equalsIgnoreCase(context.getString(R.string.on_your_wall))))) {
                userGroupViewHolder.commonImageButton.setImageResource(R.drawable.ic_groupmemeber_white);
            } else if(tempObj.has("type") && tempObj.getString("type").equalsIgnoreCase("default")) {
                userGroupViewHolder.commonImageButton.setImageResource(R.drawable.ic_sidemenu_companywall);
                CommonUtils.setTintColor(userGroupViewHolder.commonImageButton,CommonUtils.getHtmlColorCodeFromColor(context,R.color.white),null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Handles the generic rows chosen in checkAndSetPositions: the icon is set first, then
     * visibility is changed so that only commonImageButton shows.
     */
    void setZerothPosLayout(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {
        try {
            setGenericImage(userGroupViewHolder, tempObj);
            showGenericTitle(userGroupViewHolder, tempObj);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Changes visibility only: the image slot, the image and the cap are hidden and
     * commonImageButton is shown. setTitle sets the row text.
     */
    void showGenericTitle(UserGroupViewHolder userGroupViewHolder, JSONObject tempObj) {
        try {
            userGroupViewHolder.imageLayout.setVisibility(View.GONE);
            userGroupViewHolder.imageView.setVisibility(View.GONE);
            userGroupViewHolder.groupIconCap.setVisibility(View.GONE);
            userGroupViewHolder.commonImageButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Dispatches on the holder's class, not on getItemViewType's value. Any holder that is not a
     * UserGroupViewHolder is cast to HeaderViewHolder.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        try {
            if (viewHolder instanceof UserGroupViewHolder) {
                UserGroupViewHolder userGroupViewHolder = (UserGroupViewHolder) viewHolder;
                setUserGroupDetails(userGroupViewHolder, position);
            } else {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                setHeaderDetails(headerViewHolder, position);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A null filterArray, which happens if the constructor or setFilterArray received null, counts
     * as zero rows.
     */
    @Override
    public int getItemCount() {
        try {
            return filterArray != null ? filterArray.size() : 0;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return 0;
    }

    /**
     * A non-static inner class, so it can read the adapter's context for the background colour.
     * Views are looked up once per inflated row and reused on each rebind. The follow icon is
     * always hidden, and the row background is set here once instead of on every bind.
     */
    public class UserGroupViewHolder extends RecyclerView.ViewHolder {
        CustomTextView textView;
        ImageButton commonImageButton;
        CustomTextView groupIconCap;
        RelativeLayout imageLayout;
        ImageView imageView;
        ImageView followImage;
        RelativeLayout profileImgLayout;
        RelativeLayout lltp, parentLayout;
        View dividerLine;

        public UserGroupViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                textView = itemView.findViewById(R.id.userName);
                commonImageButton = itemView.findViewById(R.id.image_button_list);
                groupIconCap = itemView.findViewById(R.id.icon_group_cap);
                imageLayout = itemView.findViewById(R.id.image_layout);
                imageView = itemView.findViewById(R.id.userImage);
                followImage = itemView.findViewById(R.id.can_follow_img);
                followImage.setVisibility(View.GONE);
                lltp = itemView.findViewById(R.id.tagPplLayout);
                profileImgLayout = itemView.findViewById(R.id.group_image_rl);
                parentLayout = itemView.findViewById(R.id.tagPplLayout_parent);
                parentLayout.setBackgroundColor(CommonUtils.getColor(context, R.color.dropdown_list_bgcolor));
                dividerLine = itemView.findViewById(R.id.members_list_view);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    /**
     * Holds the header layout, its divider line and its title, and gives the layout the same
     * dropdown background as user rows.
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        LinearLayout headerLayout;
        View viewLine;
        CustomTextView headerName;

        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            try {
                headerLayout = itemView.findViewById(R.id.user_group_header_layout);
                headerLayout.setBackgroundColor(CommonUtils.getColor(context, R.color.dropdown_list_bgcolor));
                headerName = itemView.findViewById(R.id.header_name);
                viewLine = itemView.findViewById(R.id.header_view_line);

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }


    /**
     * Returns a new Filter on each call. Android's Filter runs performFiltering off the main
     * thread and publishResults on it, so filterArray is replaced only on the main thread while
     * the search reads finalFilteredArray.
     */
    @Override
    public Filter getFilter() {
        try {
            return new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    ArrayList<JSONObject> filterList = new ArrayList<>();
                    // An empty or null query returns the source list object itself, headers
                    // included, so clearing the search restores the full list.
                    if (charSequence == null || charSequence.length() == 0) {
                        filterList = finalFilteredArray;
                    } else {
                        for (int i = 0; i < finalFilteredArray.size(); i++) {
                            try {
                                // Header rows are always dropped from non-empty queries. The match
                                // ignores case: the name starts with the query or contains it, or
                                // the mailId contains it, so for example "an"
                                // matches both "Anna" and "Joanne". A row without a name throws,
                                // is logged and is skipped.
                                if (!finalFilteredArray.get(i).optBoolean("isHeader") && ((finalFilteredArray.get(i).getString("name").toLowerCase().startsWith(charSequence.toString().toLowerCase()))
                                        || (!finalFilteredArray.get(i).getString("name").toLowerCase().startsWith(charSequence.toString().toLowerCase()) && finalFilteredArray.get(i).getString("name").toLowerCase().contains(charSequence.toString().toLowerCase()))
                                        || (finalFilteredArray.get(i).has("mailId") && finalFilteredArray.get(i).getString("mailId").toLowerCase().contains(charSequence.toString().toLowerCase())))) {
                                    filterList.add(finalFilteredArray.get(i));
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    }
                    // count holds the number of matches, so a query with no matches gives 0.
                    FilterResults results = new FilterResults();
                    results.values = filterList;
                    results.count = filterList != null ? filterList.size() : 0;

                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                    notifyResults(filterResults);
                }

                void notifyResults(FilterResults filterResults) {
                    try {
                        // A zero count installs a fresh empty list instead of the results object,
                        // so an empty source searched with an empty query also ends up as a new
                        // empty list. notifyDataSetChanged then redraws every row.
                        if (filterResults != null && filterResults.count > 0) {
                            filterArray = (ArrayList<JSONObject>) filterResults.values;
                        } else {
                            filterArray = new ArrayList<>();
                        }
                        notifyDataSetChanged();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }

    /**
     * Every position reports the same id, 0.
     */
    @Override
    public long getItemId(int position) {
        return 0L;
    }

}
