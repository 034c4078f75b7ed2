/*
 * Shows a selectable list of groups passed in as a JSON array string, puts a checkmark on the one
 * whose id equals the selected id, and reports a tapped group to the host activity. Arguments are
 * parsed in onCreate. Views are bound and the blank state is chosen in onViewCreated. The adapter
 * is attached in onActivityCreated, which runs after both. The fragment's groupsArray and
 * selectedGroupId hold all the data: the inner adapter reads them on every bind, and its click
 * listener rewrites selectedGroupId before rebinding all rows.
 */
package com.zoho.zohopulse.main.event;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.EmptyCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONArray;
import org.json.JSONException;

public class GroupSelectionFragment extends Fragment {

    LinearLayout blankStateOuterLayout;
    ImageView blankStateImage;
    CustomTextView blankstateText;
    ImageView backBtn;
    CustomTextView title;
    RecyclerView recyclerView;
    /**
     * Stays null when the argument is missing, not bracketed or not valid JSON; every reader
     * checks for null and treats it as no groups.
     */
    JSONArray groupsArray;
    LinearLayout loadingLayout;
    /**
     * Id of the checked group; while it is null every checkmark stays hidden until a row is
     * tapped.
     */
    String selectedGroupId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArgumentValues();
    }

    /**
     * Only a "groups" string that starts with "[" and ends with "]" is parsed. A JSONException is
     * logged and leaves groupsArray null, which onViewCreated shows as the blank state.
     * "selectedGroupId" is copied as is and may be null.
     */
    private void getArgumentValues(){
        if(getArguments()!=null)
        {
            if(getArguments().containsKey("groups")){
                if(getArguments().getString("groups")!=null) {
                    if (getArguments().getString("groups").startsWith("[") && getArguments().getString("groups").endsWith("]")){
                        try {
                            groupsArray=new JSONArray(getArguments().getString("groups"));
                        }catch (JSONException e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            }
            if(getArguments().containsKey("selectedGroupId")){
                selectedGroupId=getArguments().getString("selectedGroupId");
            }

        }
    }

    /**
     * Reuses the member-list layout: the title is replaced, the loading layout is hidden because
     * nothing here loads data, and only the blank-state text is shown, not its image.
     */
    private void initViews(View v){
        backBtn=v.findViewById(R.id.back_btn);
        title=v.findViewById(R.id.title_member_list);
        title.setText(getString(R.string.select_group));
        recyclerView=v.findViewById(R.id.liked_member_list);
        loadingLayout=v.findViewById(R.id.loading_layout);
        loadingLayout.setVisibility(View.GONE);
        blankStateOuterLayout=v.findViewById(R.id.no_item_lay);
        blankStateImage=v.findViewById(R.id.blank_state_image);
        blankStateImage.setVisibility(View.GONE);
        blankstateText=v.findViewById(R.id.blank_state_text);
        blankstateText.setText(R.string.no_group_found);
        // The null check covers a tap after the fragment has been detached from its activity.
        backBtn.setOnClickListener(view -> {
            if(getActivity()!=null)
                getActivity().onBackPressed();
        });
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_liked_member_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run first, since the visibility toggles below use the fields it assigns.
        initViews(view);
        // A missing or empty array shows the "no group found" text in place of the list.
        if(groupsArray==null  || groupsArray.length()==0){
            blankStateOuterLayout.setVisibility(View.VISIBLE);
            blankstateText.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }else {
            blankStateOuterLayout.setVisibility(View.GONE);
            blankstateText.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onViewCreated, so recyclerView is normally bound already; the null check
        // skips setup if it is not.
        initRecyclerView();


    }

    private void initRecyclerView(){
        if(recyclerView!=null){
            LinearLayoutManager linearLayoutManager=new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            GroupItemAdapter groupItemAdapter=new GroupItemAdapter();
            recyclerView.setAdapter(groupItemAdapter);
        }
    }

    /**
     * Holds no data of its own: the row count, binding and clicks all read the fragment's
     * groupsArray and selectedGroupId.
     */
    class GroupItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view= LayoutInflater.from(getContext()).inflate(R.layout.people_list_view,parent,false);
            return new GroupItemHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if(holder instanceof GroupItemHolder){
                try{
                    if(groupsArray!=null && groupsArray.length()>0){
                        // A non-empty "logo" is shown as text on a circle; otherwise the row falls
                        // back to the group image.
                        if(!StringUtils.isEmpty(groupsArray.getJSONObject(position).optString("logo",""))){
                            ((GroupItemHolder)holder).groupLogo.setText(groupsArray.getJSONObject(position).optString("logo",""));
                            ((GroupItemHolder)holder).userImageLayout.setVisibility(View.GONE);
                            ((GroupItemHolder)holder).groupLogo.setVisibility(View.VISIBLE);
                            // "bgColor" is read without a leading hash, so "#" is prepended; an
                            // empty value uses the accent color instead.
                            if(!StringUtils.isEmpty(groupsArray.getJSONObject(position).optString("bgColor",""))){
                                ((GroupItemHolder)holder).groupLogo.setBackground(CommonUtils.customBackgroundDrawable(
                                        "circle", 0,"#"+groupsArray.getJSONObject(position).optString("bgColor",""), "", Color.WHITE));
                            }else {
                                ((GroupItemHolder)holder).groupLogo.setBackground(CommonUtils.customBackgroundDrawable(
                                        "circle", 0,CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.colorAccent), "", Color.WHITE));

                            }
                        }else{
                            if(!StringUtils.isEmpty(groupsArray.getJSONObject(position).optString("id",""))) {
                                // The image address is derived from the group id, and no load
                                // starts when that address is empty.
                                String image=CommonUtils.getPartitionImage(groupsArray.getJSONObject(position).optString("id", ""));
                                if(!StringUtils.isEmpty(image))
                                    ApiUtils.setBitmapImage(image, ((GroupItemHolder) holder).userImage, R.drawable.no_grp, R.drawable.no_grp, true, new EmptyCallback() {
                                        // A failed load resets the view to the no-group drawable;
                                        // success needs nothing further here.
                                        @Override
                                        public void onError() {
                                            ((GroupItemHolder)holder).userImage.setImageResource(R.drawable.no_grp);
                                        }

                                        @Override
                                        public void onSuccess() {

                                        }
                                    });
                                ((GroupItemHolder)holder).userImageLayout.setVisibility(View.VISIBLE);
                                ((GroupItemHolder)holder).groupLogo.setVisibility(View.GONE);
                            }else {
                                ((GroupItemHolder)holder).userImage.setImageResource(R.drawable.no_grp);
                                ((GroupItemHolder)holder).userImageLayout.setVisibility(View.VISIBLE);
                                ((GroupItemHolder)holder).groupLogo.setVisibility(View.GONE);
                            }
                        }
                        // An empty name is written as an empty string so a recycled holder does
                        // not keep the previous row's name.
                        if(!StringUtils.isEmpty(groupsArray.getJSONObject(position).optString("name",""))){
                            ((GroupItemHolder)holder).userName.setText(groupsArray.getJSONObject(position).optString("name",""));
                        }else {
                            ((GroupItemHolder)holder).userName.setText("");
                        }
                        // The checkmark shows only when both ids are present and equal; every
                        // other case hides it explicitly because holders are reused.
                        if(!StringUtils.isEmpty(groupsArray.getJSONObject(position).optString("id","")) && selectedGroupId!=null){
                            if(groupsArray.getJSONObject(position).optString("id","").equals(selectedGroupId)){
                                ((GroupItemHolder)holder).selectedImage.setVisibility(View.VISIBLE);
                            }else{
                                ((GroupItemHolder)holder).selectedImage.setVisibility(View.GONE);
                            }
                        }else {
                            ((GroupItemHolder)holder).selectedImage.setVisibility(View.GONE);
                        }

                        ((GroupItemHolder)holder).clickLayout.setTag(holder);
                        ((GroupItemHolder)holder).topParentLayout.setTag(holder);
                        ((GroupItemHolder)holder).innerLayout.setTag(holder);
                        ((GroupItemHolder)holder).clickLayout.setOnClickListener(groupSelecListener);
                        ((GroupItemHolder)holder).topParentLayout.setOnClickListener(groupSelecListener);
                        ((GroupItemHolder)holder).innerLayout.setOnClickListener(groupSelecListener);

                    }
                }catch (Exception e){
                    // A JSONException, such as one from an entry that is not an object, is logged
                    // and leaves the row partly bound.
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }

        @Override
        public int getItemCount() {
            // Returns zero rows when the arguments held no usable array.
            return groupsArray != null ? groupsArray.length() : 0;
        }

        /**
         * Shared by the three row layouts, each tagged with its holder in onBindViewHolder, so a
         * tap anywhere on the row recovers the holder and its current position.
         */
        private View.OnClickListener groupSelecListener=new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.getTag() instanceof GroupItemHolder){
                    // A holder with no current position yields -1, which getJSONObject rejects
                    // with a JSONException that is logged below.
                    int position=((GroupItemHolder)view.getTag()).getAdapterPosition();
                    try{
                        if(groupsArray!=null && groupsArray.length()>0){
                            // Storing the new id before notifyDataSetChanged lets the rebind hide
                            // the previous row's checkmark, while the tapped row's tick is also
                            // shown at once.
                            selectedGroupId=groupsArray.getJSONObject(position).optString("id","");
                            ((GroupItemHolder)view.getTag()).selectedImage.setVisibility(View.VISIBLE);
                            notifyDataSetChanged();

                            // Only a ConnectEventSingleViewActivity context receives the chosen
                            // group's JSON object; with any other host the selection stays within
                            // this list.
                            if(getContext() instanceof ConnectEventSingleViewActivity){
                                ((ConnectEventSingleViewActivity)getContext()).setSelectedPartitionId(groupsArray.getJSONObject(position));
                            }



                        }
                    }catch (JSONException e){
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
        };
    }

    /**
     * Looks up the people-list row views and tints the tick drawable with the accent color once
     * per holder rather than on every bind.
     */
    class GroupItemHolder extends RecyclerView.ViewHolder{

        CustomTextView groupLogo;
        CircularImageView userImage;
        RelativeLayout innerLayout,topParentLayout,clickLayout;
        RelativeLayout userImageLayout;
        CustomTextView userName;
        ImageView selectedImage;
        public GroupItemHolder(@NonNull View itemView) {
            super(itemView);
            topParentLayout=itemView.findViewById(R.id.tagPplLayout_parent);
            innerLayout=itemView.findViewById(R.id.tagPplLayout);
            clickLayout=itemView.findViewById(R.id.click_layout);
            userImageLayout=itemView.findViewById(R.id.image_layout);
            userImage=itemView.findViewById(R.id.userImage);
            groupLogo=itemView.findViewById(R.id.icon_group_cap);
            userName=itemView.findViewById(R.id.userName);
            selectedImage=itemView.findViewById(R.id.can_follow_img);
            Drawable drawable = getResources().getDrawable(R.drawable.ic_task_filtertick);
            selectedImage.setImageDrawable(
                    CommonUtils.getTintedDrawable(drawable, CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.colorAccent)));

        }
    }
}
