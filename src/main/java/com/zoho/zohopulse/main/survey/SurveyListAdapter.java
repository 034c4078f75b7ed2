/*
 * Shows surveys in a RecyclerView. Each row has a name, a partition and time line, an optional
 * status label and a more-options icon, and an extra progress row is appended when the footer flag
 * is on. Tapping a row opens a centred detail popup: a take-survey version for published surveys
 * that are still running, and a read-only version for ended ones. Tapping the more-options icon
 * stores the row position and shows a menu built from the survey's publish and delete permissions.
 * A chosen option posts a request through updateSurveyList; on a success reply the adapter edits
 * its shared list and, when the owning fragment is a SurveyListActivity, passes the change on.
 */
package com.zoho.zohopulse.main.survey;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.files.FileMainActivity;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.survey.model.SurveyModel;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SurveyListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>  implements View.OnClickListener, StringConstants {
    /**
     * View type codes returned by getItemViewType: survey rows use 1 and the trailing loading
     * footer uses 0.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    /**
     * Backing list held by reference; publish, delete, deleteFileUsingID and addPublishedItem
     * change it in place, so a caller holding the same list sees these removals and insertions.
     */
    private ArrayList<SurveyModel> surveryModelArrayList;
    private Context context;
    private Activity activity;
    /**
     * Screen mode set by the caller: 0 turns on the status label in setViewItemValue, and 3 makes
     * a successful publish only drop the row instead of forwarding it to SurveyListActivity.
     */
    private int viewType;
    /**
     * More-options icon, scaled once by setDrawable and then shared by every row holder.
     */
    Drawable dr;
    /**
     * When true, getItemCount reserves one extra slot and that last position becomes the progress
     * footer.
     */
    public boolean isFooterEnabled=false;
    private String partitionID;
    private String fileID;
    /**
     * Rebuilt by setPopupWindow on each more-options tap; menuItemClickLis reads popupWindow again
     * through getPopupWindow to dismiss the menu.
     */
    private View popUpView;
    private PopupWindow popupWindow;
    private Fragment fragment;
    /**
     * Row position from the most recent more-options tap; menuItemClickLis reads it to find the
     * survey the chosen option applies to.
     */
    private int selectedItemPos;
    private SurveyListFragment surveyListFragment;

    /**
     * Stores the two owning objects first, then hands the data fields to setValue, which also
     * derives the Activity from the context.
     */
    public SurveyListAdapter(ArrayList<SurveyModel> surveryModelArrayList, Context context, Fragment fragment, int viewType, String partitionID, SurveyListFragment surveyListFragment){
        this.surveyListFragment = surveyListFragment;
        this.fragment = fragment;
        setValue(surveryModelArrayList,context,viewType,partitionID,fileID);
    }

    /**
     * Replaces all data fields at once. The context must be an Activity because it is cast to one
     * here, and popups and dialogs are later shown from it.
     */
    public void setValue(ArrayList<SurveyModel> surveryModelArrayList, Context context, int viewType, String partitionID ,String fileID) {
        this.surveryModelArrayList = surveryModelArrayList;
        this.context = context;
        this.viewType = viewType;
        this.partitionID = partitionID;
        this.fileID = fileID;
        this.activity = (Activity) context;
    }

    public void setPartitionId( String partitionId){
        this.partitionID = partitionId;
    }

    /**
     * Swaps in a new list and partition and redraws every row; the adapter keeps no reference to
     * the old list.
     */
    public void updateValue(ArrayList<SurveyModel> surveryModelArrayList, String partitionId) {
        this.partitionID = partitionId;
        this.surveryModelArrayList = surveryModelArrayList;
        notifyDataSetChanged();
    }

    /**
     * Inflates the survey row layout for type 1 and the footer progress layout for type 0. Any
     * other type returns null, and onBindViewHolder then returns early.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == VIEW_ITEM) {
            View v= LayoutInflater.from(parent.getContext()).inflate(R.layout.survey_view_details_item, parent, false);
            viewHolder = new Holder(v,viewType);
        }
        else if (viewType == VIEW_PROG) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
            viewHolder =new ProgressHolder(v);
        }
        return viewHolder;
    }

    /**
     * Position stored by the last more-options tap, or 0 if no tap has happened yet.
     */
    public int getSelectedItemPos() {
        return selectedItemPos;
    }

    private void setSelectedItemPos(int selectedItemPos) {
        this.selectedItemPos = selectedItemPos;
    }

    /**
     * Only the more-options icon uses this listener, and its tag holds the row position set in
     * setMoreOptionVisibility. A new popup is built before it is shown, so each menu lists only
     * the options of the tapped survey.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.more_options_file){
            setPopupWindow();
            setSelectedItemPos((int)view.getTag());
            CommonUtilUI.showPopup((Activity) context, view, getPopupWindow(), popUpView, optionList((int) view.getTag()), null, menuItemClickLis, true, false, -1);
        }
    }

    /**
     * Builds the menu labels in a fixed order: publish first when allowed, then delete. A survey
     * with neither permission gives an empty list, but setViewItemValue hides the icon in that
     * case. menuItemClickLis matches the chosen label by its text, so these strings must stay the
     * same as the ones it compares.
     */
    private List<String> optionList(int position) {
        List<String> optionList = new ArrayList<>();
        SurveyModel surveyModel = surveryModelArrayList.get(position);
        if (surveyModel.isCanPublish()) {
            optionList.add(context.getString(R.string.publish));
        }
        if (surveyModel.isCanDelete()) {
            optionList.add(context.getString(R.string.delete));
        }
        return optionList;
    }

    /**
     * Inflates a new menu layout and window on every call, replacing the previous pair. If
     * inflation throws, the fields keep their old values.
     */
    public void setPopupWindow() {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView = inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(context, popUpView);
        } catch (Exception e) {

        }
    }

    /**
     * Read-only popup for an ended survey. It shows the organizer, partition, survey name and end
     * date, and a tap on the outer layout closes it. Tapping the organizer area opens their
     * profile. Any exception during setup is swallowed, so the popup may simply not appear.
     */
    public void openPopUpForSurveyDetailClosed(SurveyModel surveyModel, View view) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.survey_popup_expired, null, false);
            RelativeLayout main_layout = popupView.findViewById(R.id.main_layout);
            CustomTextView organized_text = popupView.findViewById(R.id.organized_text);
            CustomTextView info_title = popupView.findViewById(R.id.info_title);
            CustomTextView for_txt = popupView.findViewById(R.id.for_txt);
            ImageView survey_created_img = popupView.findViewById(R.id.survey_created_img);
            LinearLayout user_profile_lay = popupView.findViewById(R.id.user_profile_lay);
            CustomTextView closing_txt = popupView.findViewById(R.id.closing_txt);

            organized_text.setText(surveyModel.getUserDetailName());
            for_txt.setText(surveyModel.getPartitionName());
            info_title.setText(surveyModel.getSurveyName());
            closing_txt.setText(surveyModel.getEndDate());

            // The window is created per call and held in a local, so the more-options menu window
            // stored in the field is not touched.
            final PopupWindow popupWindow = CommonUtilUI.getPopupWindow(context, popupView);
            int[] location = new int[2];
            if (view != null) {
                view.getLocationInWindow(location);
                popupWindow.setAnimationStyle(R.style.animationPopupWindow);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                popupWindow.setAnimationStyle(R.style.animationPopupWindow);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }


            main_layout.setOnClickListener(view1 -> {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            });

            // When a user ID is present, loads either the custom image or the default user image,
            // depending on the model's flag, with no_img as placeholder and error image. Without
            // an ID the placeholder is set directly.
            if (!StringUtils.isEmpty(surveyModel.getUserDetailZuid())) {
                ApiUtils.setBitmapImage(surveyModel.isHasCustomImg() ? CommonUtils.getCustomUserImage(surveyModel.getUserDetailZuid()) : CommonUtils.getZohoUserImage(surveyModel.getUserDetailZuid()), survey_created_img, R.drawable.no_img, R.drawable.no_img, false , null , false);
            } else {
                survey_created_img.setImageResource(R.drawable.no_img);
            }

            user_profile_lay.setOnClickListener(view12 -> loadProfileActivity(surveyModel.getUserDetailZuid() , surveyModel.getUserDetailName(), view12));
        } catch (Exception e) {

        }
    }

    /**
     * Detail popup for a published survey that is still running. It has the same fields as the
     * closed popup, plus cancel and take-survey buttons.
     */
    public void openPopUpForSurveyDetail(SurveyModel surveyModel, View view) {
        try {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.survey_popup_details, null, false);
            RelativeLayout main_layout = popupView.findViewById(R.id.main_layout);
            RelativeLayout options_list = popupView.findViewById(R.id.options_list);
            CustomTextView organized_text = popupView.findViewById(R.id.organized_text);
            CustomTextView cancel_btn = popupView.findViewById(R.id.cancel_btn);
            CustomTextView take_survey = popupView.findViewById(R.id.take_survey);
            CustomTextView info_title = popupView.findViewById(R.id.info_title);
            CustomTextView for_txt = popupView.findViewById(R.id.for_txt);
            ImageView survey_created_img = popupView.findViewById(R.id.survey_created_img);
            LinearLayout user_profile_lay = popupView.findViewById(R.id.user_profile_lay);
            CustomTextView closing_txt = popupView.findViewById(R.id.closing_txt);

            organized_text.setText(surveyModel.getUserDetailName());
            for_txt.setText(surveyModel.getPartitionName());
            info_title.setText(surveyModel.getSurveyName());
            closing_txt.setText(surveyModel.getEndDate());

            // Setting a click listener, even a null one, marks an Android view as clickable, so
            // taps on this area are consumed by it.
            options_list.setOnClickListener(null);
            final PopupWindow popupWindow = CommonUtilUI.getPopupWindow(context, popupView);
            int[] location = new int[2];

            if (view != null) {
                view.getLocationInWindow(location);
                popupWindow.setAnimationStyle(R.style.animationPopupWindow);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            } else {
                popupWindow.setAnimationStyle(R.style.animationPopupWindow);
                popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
            }


            // A tap on the outer layout dismisses the popup, like the cancel button below.
            main_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });


            cancel_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            take_survey.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The value from isUniqueUrl is used as the survey link. When it is empty, the
                    // button does nothing and the popup stays open.
                    if (!StringUtils.isEmpty(surveyModel.isUniqueUrl())) {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }

                        // The link is passed to TakeSurveyWebView as the link_url extra, after the
                        // popup has been dismissed.
                        Intent intent2 = new Intent(context, TakeSurveyWebView.class);
                        intent2.putExtra("link_url", surveyModel.isUniqueUrl());
                        context.startActivity(intent2);
                    }
                }
            });
            if (!StringUtils.isEmpty(surveyModel.getUserDetailZuid())) {
                ApiUtils.setBitmapImage(surveyModel.isHasCustomImg() ? CommonUtils.getCustomUserImage(surveyModel.getUserDetailZuid()) : CommonUtils.getZohoUserImage(surveyModel.getUserDetailZuid()), survey_created_img, R.drawable.no_img, R.drawable.no_img, false , null , false);
            } else {
                survey_created_img.setImageResource(R.drawable.no_img);
            }

            user_profile_lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadProfileActivity(surveyModel.getUserDetailZuid() , surveyModel.getUserDetailName(), view);
                }
            });
        } catch (Exception e) {

        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Posts requestBody to the updateCustomFieldRecord endpoint. On success the callback gets the
     * reply JSON as text, and callers tell it apart from the empty failure value by checking for
     * braces. If building the request throws, the exception is swallowed and the callback never
     * runs.
     */
    private void updateSurveyList(String requestBody, CallBackString callBackString){
        try {
            JsonRequest jsonRequest = new JsonRequest();
            // With no network or a failed request the callback runs with an empty body, so a
            // caller's progress dialog is dismissed.
            if (NetworkUtil.isInternetavailable(context))
                jsonRequest.requestPost(context, "updateCustomFieldRecord", requestBody, new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (callBackString != null) {
                            callBackString.getStringValue(jsonObject.toString());
                        }
                    }

                    @Override
                    public void onError(String accessDenied) {
                        Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                        if (callBackString != null) {
                            callBackString.getStringValue("");
                        }
                    }
                });
            else {
                Toast.makeText(context, context.getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                if (callBackString != null)
                    callBackString.getStringValue("");
            }
        }catch (Exception e){

        }
    }

    /**
     * When the context is a BaseActivity, looks up the fragment in fragment_container. If that
     * fragment is a FileMainActivity, it is told to refresh for this adapter's viewType. Nothing
     * happens for other contexts or when the manager holds no fragments.
     */
    public void setUpdatePos() {
        if(context instanceof BaseActivity) {
            FragmentManager fragmentManager = ((BaseActivity) context).getSupportFragmentManager();
            if (fragmentManager != null) {
                fragmentManager.getFragments();
                if (fragmentManager.getFragments().size() > 0) {
                    String name = fragmentManager.findFragmentById(R.id.fragment_container).getClass().getName();
                    if (name.equals(FileMainActivity.class.getName())) {
                        ((FileMainActivity) fragmentManager.findFragmentById(R.id.fragment_container)).favUpdatedWithChange(viewType);
                    }
                }
            }
        }
    }

    /**
     * Returns early for a null holder, which comes from an unknown view type. Survey rows get
     * their data and listeners bound, and the footer spinner is set to indeterminate.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        if (viewHolder== null)
            return;
       if (getItemViewType(position)==VIEW_ITEM) {
           setViewItemValue((Holder) viewHolder, position);
        }
       if(getItemViewType(position)==VIEW_PROG){
           final ProgressHolder progressHolder=(ProgressHolder)viewHolder;
           progressHolder.progressBar.setIndeterminate(true);
       }
    }

    /**
     * With the footer on, the count is the list size plus one. For example, 5 surveys give 6
     * positions: 0 to 4 are rows and 5 is the footer.
     */
    @Override
    public int getItemCount() {
       if(isFooterEnabled){
           return surveryModelArrayList.size()+1;
       }
        return (surveryModelArrayList==null?0:surveryModelArrayList.size());
    }

    /**
     * When the footer is enabled, any position at or past the list size is the footer. With 5
     * surveys, position 5 returns 0 and positions 0 to 4 return 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(isFooterEnabled && position >= surveryModelArrayList.size()){
            return VIEW_PROG;
        }
        return VIEW_ITEM;
    }

    /**
     * Builds the icon only once: takes the bitmap of ic_more_vertical, scales it to a 22 by 22 dp
     * square using Utils.int2dp, and caches the result in dr. The resource must resolve to a
     * BitmapDrawable for the cast to succeed.
     */
    public void setDrawable() {
        if (dr == null) {
            Bitmap bitmap2 = ((BitmapDrawable) CommonUtils.getDrawable(context, R.drawable.ic_more_vertical)).getBitmap();
            dr = new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(bitmap2, Utils.int2dp(context, 22), Utils.int2dp(context, 22), true));
        }
    }

    /**
     * Holder for one survey row. Its fields are filled by initViewItem; if that throws, the
     * exception is swallowed and any fields not yet set remain null.
     */
    public class Holder extends RecyclerView.ViewHolder {

        CustomTextView surveyName, statusText, surveyPartition;
        View view;
        ImageView fileImg, moreOptionsImg;

        public Holder(View v, int type) {
            super(v);
            if(type==VIEW_ITEM) {
                try {
                    initViewItem(this,v);
                }catch (Exception e){

                }
            }
        }
    }

    /**
     * Gives the row the shared icon before any binding happens. The other fields map the layout's
     * file_name, status_text, file_size and groups_end_line views to the survey name, status,
     * partition line and separator.
     */
    private void initViewItem(Holder holder, View v) {

        holder.moreOptionsImg     =v.findViewById(R.id.more_options_file);
            setDrawable();
        holder.moreOptionsImg.setImageDrawable(dr);
        holder.surveyName        =v.findViewById(R.id.file_name);
        holder.statusText        =v.findViewById(R.id.status_text);
        holder.surveyPartition    =v.findViewById(R.id.file_size);
        holder.view                =v.findViewById(R.id.groups_end_line);
    }

    /**
     * The tag carries the row position to onClick, and the adapter itself is the listener. The tag
     * is set on every bind, so it follows the holder as it is recycled.
     */
    public void setMoreOptionVisibility(Holder holder, int pos) {
        holder.moreOptionsImg.setVisibility(View.VISIBLE);
        holder.moreOptionsImg.setTag(pos);
        holder.moreOptionsImg.setOnClickListener(this);
    }

    /**
     * Binds one row: name, partition and time text, more-options icon, row tap, status label and
     * separator. It does nothing when the list is null or empty.
     */
    private void setViewItemValue(final Holder holder, int position) {
        if(surveryModelArrayList!=null && surveryModelArrayList.size()>0) {
            final SurveyModel surveyModel = surveryModelArrayList.get(position);
            holder.surveyName.setText(surveyModel.getSurveyName());
            // Joins the partition name and the formatted time with a comma, so "Team A" and "2h"
            // display as "Team A, 2h".
            holder.surveyPartition.setText(surveyModel.getPartitionName() + ", " + surveyModel.getFormatedTime());

            setMoreOptionVisibility(holder, position);
            // INVISIBLE rather than GONE keeps the icon's space, so rows stay aligned whether or
            // not the menu is offered.
            if (surveyModel.isCanPublish() || surveyModel.isCanDelete())
                holder.moreOptionsImg.setVisibility(View.VISIBLE);
            else
                holder.moreOptionsImg.setVisibility(View.INVISIBLE);

            // A row tap reads its position from the tag. Running published surveys open the
            // take-survey popup and ended surveys open the closed popup. A survey that is neither
            // published nor ended opens nothing.
            holder.itemView.setTag(position);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = (int) view.getTag();
                    if (!surveryModelArrayList.get(position).getIsEnded() && surveryModelArrayList.get(position).isPublished()) {
                        openPopUpForSurveyDetail(surveryModelArrayList.get(position), holder.itemView);
                    } else if (surveryModelArrayList.get(position).getIsEnded()) {
                        openPopUpForSurveyDetailClosed(surveryModelArrayList.get(position), holder.itemView);
                    }
                }
            });

            // Only view type 0 shows a status label; in every other mode the label is hidden.
            if (viewType == 0) {
                String status = getStatus(surveyModel, holder);
                if (!TextUtils.isEmpty(status)) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText(status);
                } else
                    holder.statusText.setVisibility(View.GONE);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }

            setVisibilityBottomView(holder, position);
        }
    }

    /**
     * Picks the label and its colour in order: published is checked before ended, so a survey
     * flagged as both shows as published. A survey that is neither shows draft in orange. The
     * colour is set on the holder's status view, and the label text is returned for the caller to
     * show.
     */
    public String getStatus(SurveyModel surveyModel, Holder holder) {
        String status = "";

        if (surveyModel.isPublished()) {
            status = context.getString(R.string.published);
            holder.statusText.setTextColor(CommonUtils.getColor(this.context, R.color.survey_published));

        } else if (surveyModel.getIsEnded()) {
            status = context.getString(R.string.closed);
            holder.statusText.setTextColor(CommonUtils.getColor(this.context, R.color.survey_closed));
        } else if (!surveyModel.isPublished() && !surveyModel.getIsEnded()) {
            status = context.getString(R.string.draft);
            holder.statusText.setTextColor(CommonUtils.getColor(this.context, R.color.event_orange));
        } else {
            holder.statusText.setTextColor(CommonUtils.getColor(this.context, R.color.event_orange));
        }
        return status;
    }

    /**
     * Hides the separator under the last survey only. With 4 surveys, position 3 loses its line
     * and positions 0 to 2 keep theirs.
     */
    private void setVisibilityBottomView(Holder holder, int position) {
        try {
            if (holder.view != null) {
                if (position == surveryModelArrayList.size() - 1) {
                    holder.view.setVisibility(View.GONE);
                } else {
                    holder.view.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Removes surveys whose ID matches fileId, ignoring case, and redraws after each removal. If
     * the list becomes empty, the fragment shows its empty message. fileId must not be null.
     */
    public void deleteFileUsingID(String fileId) {
        for (int i = 0; i < surveryModelArrayList.size(); i++) {
            if (fileId.equalsIgnoreCase(surveryModelArrayList.get(i).getSurveyId())) {
                surveryModelArrayList.remove(i);
                notifyDataSetChanged();
            }
        }
        if (surveryModelArrayList.size() == 0) {
            if(surveyListFragment!=null){
                surveyListFragment.setNoFileMsg(null);
            }
        }
    }

    /**
     * Removes entries whose ID matches the given survey, ignoring case, then inserts the model at
     * index 0, so a published survey moves to the top of the list.
     */
    public void addPublishedItem(SurveyModel surveyModel){
        for (int i = 0; i < surveryModelArrayList.size(); i++) {
            if (surveyModel.getSurveyId().equalsIgnoreCase(surveryModelArrayList.get(i).getSurveyId())) {
                surveryModelArrayList.remove(i);
            }
        }
        surveryModelArrayList.add(0,surveyModel);
        notifyDataSetChanged();
    }

    /**
     * Only sets the flag; the footer row appears or disappears the next time the list is
     * refreshed.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        isFooterEnabled = footerEnabled;
    }


    /**
     * Footer holder whose progressBar1 spinner is made indeterminate on bind.
     */
    class ProgressHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public ProgressHolder(View v) {
            super(v);
            progressBar=(ProgressBar)v.findViewById(R.id.progressBar1);
        }

    }

    /**
     * Handles a tap in the more-options menu. It dismisses the menu, reads the tapped label and
     * compares it, ignoring case, with the publish and delete strings. Any exception in this path
     * is swallowed.
     */
    private AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                if (getPopupWindow() != null && getPopupWindow().isShowing())
                    getPopupWindow().dismiss();

                TextView optionText = view.findViewById(R.id.option_text);
                String option = optionText.getText().toString().trim();

                // The position comes from the field set when the more-options icon was tapped; the
                // callbacks below capture this local copy, so a later tap on another row does not
                // change which survey they act on.
                int selectedPosition = selectedItemPos;

                SurveyModel surveyModel = surveryModelArrayList.get(selectedPosition);

                if (option.equalsIgnoreCase(context.getString(R.string.publish))) {
                    // The progress dialog stays up until updateSurveyList calls back, and that
                    // happens on success, on error and when there is no network.
                    final ProgressDialog progressDialog = new ProgressDialog(context, R.style.ProgressDialogStyle);
                    progressDialog.setTitle("");
                    progressDialog.setMessage(context.getString(R.string.publishing_survey));
                    progressDialog.show();
                    // The scope ID comes from the app-wide current scope, not from this adapter's
                    // partitionID.
                    Bundle inputBundle = new Bundle();
                    inputBundle.putString("scopeID", AppController.getInstance().currentScopeId);
                    inputBundle.putString("surveyId", surveyModel.getSurveyId());
                    String requestBody = ConnectAPIHandler.INSTANCE.publishSurvey(inputBundle);
                    updateSurveyList(requestBody, new CallBackString() {
                        @Override
                        public void getStringValue(String stringValue) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }

                            // An empty or non-object reply fails this brace check, so a failed
                            // request only dismisses the dialog.
                            if(stringValue.startsWith("{") && stringValue.endsWith("}")){
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(stringValue);
                                    // Success means the reply has a publishSurvey object whose
                                    // result equals success, ignoring case. Any other reply leaves
                                    // the list unchanged.
                                    if (jsonObject.has("publishSurvey") && jsonObject.optJSONObject("publishSurvey").has("result") && jsonObject.optJSONObject("publishSurvey").getString("result").equalsIgnoreCase("success")) {
                                        JSONObject jsonObject1 = jsonObject.optJSONObject("publishSurvey");
                                        // surveyModel1 refers to the same object as surveyModel,
                                        // so these setters change the shared model in place. It
                                        // becomes published, not publishable and not ended, and
                                        // takes the new link and end date from the reply.
                                        SurveyModel surveyModel1 = surveyModel;
                                        surveyModel1.setPublished(true);
                                        surveyModel1.setCanPublish(false);
                                        surveyModel1.setUniqueUrl(jsonObject1.optString("uniqueUrl"));
                                        surveyModel1.setEndDate(jsonObject1.optString("surveyEndDate"));
                                        surveyModel1.setIsEnded(false);

                                        // Removes the published model itself, so a list that was
                                        // replaced or shifted while the request was in flight
                                        // does not lose a different survey.
                                        surveryModelArrayList.remove(surveyModel);
                                        Toast.makeText(context, context.getString(R.string.survey_published), Toast.LENGTH_SHORT).show();
                                        // In view type 3 the row only leaves the list, and an
                                        // emptied list shows the empty message. In other modes
                                        // SurveyListActivity receives the updated model, adds it
                                        // to its published items and removes it from its closed
                                        // list.
                                        if (viewType == 3) {
                                            if (surveryModelArrayList.size() == 0) {
                                                if(surveyListFragment!=null){
                                                    surveyListFragment.setNoFileMsg(null);
                                                }
                                            }
                                        } else if (fragment != null && fragment instanceof SurveyListActivity) {
                                            ((SurveyListActivity) fragment).addPublishedItem(surveyModel);
                                            ((SurveyListActivity) fragment).deleteClosedPublish(surveyModel);
                                        }
                                        notifyDataSetChanged();
                                    }
                                } catch (JSONException e) {

                                }
                            }

                        }
                    });
                } else if (option.equalsIgnoreCase(context.getString(R.string.delete))) {
                    // The delete request is sent only after the user confirms; cancel and dismiss
                    // do nothing.
                    AlertDialogCallback alertDialogCallback = new AlertDialogCallback() {
                        @Override
                        public void positiveCallback() {
                            Bundle inputBundle = new Bundle();
                            inputBundle.putString("scopeID", AppController.getInstance().currentScopeId);
                            inputBundle.putString("surveyId", surveyModel.getSurveyId());
                            String requestBody = ConnectAPIHandler.INSTANCE.deleteSurvey(inputBundle);
                            updateSurveyList(requestBody, new CallBackString() {
                                @Override
                                public void getStringValue(String stringValue) {

                                    // Uses the same brace check as publish, so a failure with an
                                    // empty body does nothing here. Delete shows no progress
                                    // dialog.
                                    if(stringValue.startsWith("{") && stringValue.endsWith("}")){
                                        JSONObject jsonObject = null;
                                        try {
                                            jsonObject = new JSONObject(stringValue);

                                            // Success uses the same test as publish, but with the
                                            // deleteSurvey key; any other reply leaves the list as
                                            // it was.
                                            if (jsonObject.has("deleteSurvey") && jsonObject.optJSONObject("deleteSurvey").has("result") && jsonObject.optJSONObject("deleteSurvey").getString("result").equalsIgnoreCase("success")) {
                                                // Same rule as publish: the removal uses the model
                                                // captured when the menu opened, not its position.
                                                surveryModelArrayList.remove(surveyModel);
                                                if (fragment != null && fragment instanceof SurveyListActivity) {
                                                    ((SurveyListActivity) fragment).deleteItem(surveyModel);
                                                }
                                                notifyDataSetChanged();
                                            }
                                        } catch (JSONException e) {

                                        }
                                }
                            }
                            });
                        }

                        @Override
                        public void negativeCallback() {

                        }

                        @Override
                        public void onCancelClickedCallback() {

                        }
                    };
                    // Replaces the placeholder token in both the message and the title templates
                    // with the survey label string. Dismissing the dialog outside its buttons is
                    // turned off by the false argument.
                    CommonUtils.showAlertDialog(context, context.getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.survey)), context.getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.survey)), context.getString(R.string.delete), context.getString(R.string.dialog_button_cancel), false, alertDialogCallback);
                }

            } catch (Exception e) {
            }
        }
    };

    /**
     * Opens ProfileDetailActivity for userId unless it is "-1", passing the username as
     * selectedPartitionName. A null userId throws inside the try, the exception is swallowed, and
     * nothing opens.
     */
    public void loadProfileActivity(String userId, String username , View view){
        try {
            if(!userId.equals("-1")){
                Intent intent = new Intent(context, ProfileDetailActivity.class);
                intent.putExtra("user_id",userId);
                intent.putExtra("selectedPartitionName", username);
                if (view == null) {
                    context.startActivity(intent);
                } else {
                    context.startActivity(intent);
                }
            }
        } catch (Exception e){
        }
    }
}
