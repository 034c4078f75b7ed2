/*
 * A screen for sharing an existing feed post to a chosen destination with an optional message, or
 * for moving it to a group. onCreateView reads the fragment arguments, binds the views and fills
 * the destination list. onViewCreated shows a one-item preview of the post and wires the back and
 * post buttons. While the user types, mentions picked from suggestions are recorded in
 * contentArray, and a text watcher keeps their offsets in step with edits. getStream later turns
 * the text and mentions into tagged, URL-encoded content for the share request. For idea posts,
 * the categories of the selected partition are fetched, and the chosen category id is sent with a
 * move.
 */
package com.zoho.zohopulse.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.FeedListAdapter;
import com.zoho.zohopulse.adapter.UserGroupListAdapter;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.CallBackGroupSelected;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.main.FeedMainActivity;
import com.zoho.zohopulse.main.feedconversation.ConversationActivity;
import com.zoho.zohopulse.main.groups.GroupDetailTabActivity;
import com.zoho.zohopulse.main.mandatoryReadPost.MandatoryReadListActivity;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.main.streamquestion.StreamQuestionActivity;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MaxHeightScrollView;
import com.zoho.zohopulse.viewutils.MultiContentText;
import com.zoho.zohopulse.viewutils.RichTextEditor;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Needs the arguments "canMove" (boolean) and "selectedObj" (the post as a JSON string) before it
 * is shown. The destination fields partitionId and partitionName are shared by the group picker,
 * the default-selection logic and postStatus.
 */
public class SharePostFragment extends Fragment {

    /**
     * Mention helper bound to sharePostEdit. A new one is built each time initMct runs.
     */
    MultiContentText mct = null;
    ImageView backBtn;
    CustomTextView postBtn;
    FrameLayout sharePostMain;
    public CardView groupSelectionFrame;
    CustomTextView shareTitle;
    MaxHeightScrollView maxHeightScrollView;
    RelativeLayout selectionLay;
    public RichTextEditor sharePostEdit;
    CustomTextView selectedGroupName;
    RichTextEditor searchEditText;
    LinearLayoutManager layoutManager;
    /**
     * Request URL last built by postStatus. The category fetch uses a local variable of the same
     * name instead.
     */
    String url;
    /**
     * The post being shared or moved, parsed from the "selectedObj" argument. Its "id" is the
     * stream sent to the server, and its "type" decides idea handling and whether the personal
     * wall is offered.
     */
    JSONObject selectedObj;
    RecyclerView shareMorePostRecyclerView;
    WrapContentLinearLayoutManager mLayoutManager_feed;
    /**
     * True when the post is moved to a group rather than shared. In that mode the message box is
     * hidden and no content is sent.
     */
    boolean movePost;
    /**
     * Categories of the currently selected partition. The category picker only opens when this
     * list is non-empty.
     */
    ArrayList<JSONObject> arrayList;
    ProgressDialog pDialog;
    UserGroupListAdapter ideaCategoryAdapter;
    RecyclerView userGroupList;
    UserGroupListAdapter groupsAdapter;
    CardView recyclerRelativeLay;
    RelativeLayout headerLayout;
    /**
     * Mention records, each with zuid, name, startIndx, endIndx, count, isGroup and isOrgGroup.
     * getStream only matches a record whose startIndx is one past an '@' in the text.
     */
    ArrayList<JSONObject> contentArray;
    Thread thread;
    /**
     * Written by textWatcher.onTextChanged on every edit. Read by itemClick and by
     * textWatcher.afterTextChanged, so they always describe the most recent edit.
     */
    int startIdx, tagCount;
    /**
     * Set after the first onResume, so initMct runs there only once.
     */
    boolean isExecutedOnce;
    RecyclerView ideaCategoryList;
    CustomEditText ideaCategorySearchEdit;
    CustomTextView selectCategory;
    RelativeLayout ideaCategoryLay;
    /**
     * Current destination and chosen idea category. An empty partitionId blocks posting, and "-1"
     * is treated as no real choice.
     */
    String partitionId,partitionName,selectedCategoryId;
    /**
     * True only when selectedObj has type exactly "IDEA". It turns on the category views and
     * requests.
     */
    boolean isIdea;

    /**
     * Fragments are recreated through a public no-argument constructor, so this must stay.
     */
    public SharePostFragment(){}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Steps run in a fixed order. Views are bound before the arguments are read, groupsAdapter
     * exists before setGroupsList fills it, and isIdea is known before the idea views are bound.
     * Any exception is logged and whatever was inflated is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View itemView = null;
        try{
            itemView = inflater.inflate(R.layout.share_post_fragment,container,false);
            initView(itemView);
            getIntentValue();
            initRecyclerView(itemView);
            // Created before onViewCreated registers the text watcher and mention listener, which
            // both read and write it.
            contentArray = new ArrayList<>();
            // A move needs no message, so the button starts in its active colour. Share mode
            // instead focuses the editor and opens the keyboard.
            if(movePost) {
                postBtn.setText(getString(R.string.move));
                postBtn.setTextColor(CommonUtils.getColor(getContext(), R.color.share_btn_selector));
            }
            else{
                sharePostEdit.requestFocus();
                CommonUtilUI.showKeyboard(getActivity(),sharePostEdit);
                postBtn.setText(getString(R.string.share));
            }
            // initIdeaView must run before setIdeaCategoryLay, because the latter attaches
            // listeners to the views the former looks up.
            if(isIdea){
                initIdeaView(itemView);
                setIdeaCategoryLay();
            }
            // The message scroll area is hidden for a move because postStatus sends no content in
            // that mode.
            if (movePost){
                maxHeightScrollView.setVisibility(View.GONE);
                shareTitle.setText(getString(R.string.move_post));
            }
            else {
                maxHeightScrollView.setVisibility(View.VISIBLE);
                shareTitle.setText(getString(R.string.share_post));
            }
            // Placeholder label. setGroupsList overwrites it as soon as it picks a default
            // destination.
            selectedGroupName.setText(getString(R.string.select_group));
            setGroupsList();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return itemView;
    }


    /**
     * movePost is read before the JSON is parsed, so it keeps its value even if parsing
     * selectedObj throws. The type match for "IDEA" is exact and case-sensitive.
     */
    private void getIntentValue(){
        try{
            movePost = getArguments().getBoolean("canMove",false);
            selectedObj = new JSONObject(getArguments().getString("selectedObj"));
            if(selectedObj.has("type")&&(selectedObj.getString("type").equals("IDEA"))){
                isIdea = true;
            }
        }catch(Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * onViewCreated already calls initMct. This runs it again on the first resume only, and later
     * resumes leave the listeners as they are.
     */
    @Override
    public void onResume() {
        super.onResume();
        if(!isExecutedOnce) {
            initMct();
            isExecutedOnce =true;
        }
    }

    /**
     * Builds the post preview and the button handlers. A missing selectedObj only skips the
     * preview.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            JSONArray streamsData = new JSONArray();
            if (selectedObj != null) {
                try {
                    // Mutates the same object that postStatus later reads. postStatus only uses
                    // its "id", so turning the footer off here does not change the request.
                    selectedObj.put("allowFooter", false);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
                // The preview is a FeedListAdapter over a one-element array holding the post, with
                // the footer disabled.
                streamsData.put(selectedObj);
                FeedListAdapter mFeedListAdapter = new FeedListAdapter(true, streamsData, getActivity(), mLayoutManager_feed);
                mFeedListAdapter.setFooterEnabled(false);
                shareMorePostRecyclerView.setAdapter(mFeedListAdapter);
                // Returns false, so touches are never consumed here and the list handles them
                // normally.
                shareMorePostRecyclerView.setOnTouchListener((v, event) -> {
                    return false;
                });

            }
            // The back button closes the innermost open layer first: the group picker, then the
            // category picker, and only then the fragment itself. Host checks run in order, so the
            // first matching activity type wins. The keyboard is hidden after any branch.
            backBtn.setOnClickListener((view1) -> {
                try{
                    if (groupSelectionFrame.getVisibility()==View.VISIBLE) {
                        goneContainer();
                    } else if (ideaCategoryLay != null && ideaCategoryLay.getVisibility() == View.VISIBLE) {
                        ideaCategoryLay.setVisibility(View.GONE);
                    } else if (getActivity() instanceof BaseActivity) {
                        if(getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedMainActivity){
                            ((FeedMainActivity) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container)).exitShareFragment();
                        }
                    } else if(getActivity() instanceof ConversationActivity){
                        ((ConversationActivity) getActivity()).exitShareFragment();
                    } else if(getActivity() instanceof GroupDetailTabActivity) {
                        getActivity().onBackPressed();
                    }else if(getActivity() instanceof MandatoryReadListActivity){
                        ((MandatoryReadListActivity) getActivity()).exitShareFragment();
                    }else if(getActivity() instanceof StreamQuestionActivity){
                        getActivity().onBackPressed();
                    } else {
                        // Fallback for other hosts. It removes the fragment only if the one in
                        // R.id.content is a SharePostFragment, then pops the back stack.
                        if(getActivity() != null) {
                            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                            FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.zoom_out, R.anim.zoom_out);
                            Fragment fragment = fragmentManager.findFragmentById(R.id.content);
                            if(fragment instanceof SharePostFragment) {
                                transaction.remove(fragmentManager.findFragmentById(R.id.content));
                                transaction.commit();
                                fragmentManager.popBackStack();
                            }
                        }
                    }
                    CommonUtilUI.hideKeyboard(getActivity());
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            });

            // Posting needs both a connection and a non-empty partitionId. Otherwise a toast
            // explains which one is missing.
            postBtn.setOnClickListener((view1) -> {
                try {
                    if (NetworkUtil.isInternetavailable(getContext()))
                    {
                        if(!TextUtils.isEmpty(partitionId)){
                            postStatus();
                        }else{
                            Toast.makeText(getContext(),getString(R.string.group_selection_reminder),Toast.LENGTH_LONG).show();
                        }

                    }
                    else
                        CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            });
            // Wires the mention editor and the group search as soon as the view exists. onResume
            // repeats this once.
            initMct();
            // The category chip is shown only for idea posts. Its list and search are wired here,
            // after initIdeaView has bound them in onCreateView.
            if(isIdea) {
                selectCategory.setVisibility(View.VISIBLE);
                initIdeaRecyclerView();
                initIdeaSearchCategory();
            }
            else
                selectCategory.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sends either a moveStream or a shareStream POST for the post's id to partitionId, under a
     * progress dialog. On success the fragment closes itself and asks the host to refresh. On
     * failure it shows the server's reason.
     */
    private void postStatus(){
        try {
            // Rechecked here because the button handler's check may be stale by the time this
            // runs.
            if (!NetworkUtil.isInternetavailable(getActivity())) {
                CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                return;
            }
            CommonUtilUI.hideKeyboard(getActivity());
            // Without an "id" on the post nothing is sent and no dialog appears.
            if (selectedObj != null&&selectedObj.has("id")) {
                // The dialog is created per request and stored in pDialog so both callbacks can
                // hide it.
                pDialog= new ProgressDialog(getActivity(), R.style.ProgressDialogStyle);
                pDialog.show();
                Bundle bundle = new Bundle();
                bundle.putString("partitionId",partitionId);
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("streamId", selectedObj.getString("id"));
                String serviceId;
                // Move mode sends the group as partitionType GROUP, plus a category for ideas.
                // Share mode sends version 1 and the message content instead.
                if(movePost){
                    if(isIdea&&!TextUtils.isEmpty(selectedCategoryId)){
                        // The key is URL-encoded, so its brackets go out as %5B and %5D. It is
                        // sent only when a category was actually chosen.
                        bundle.putString(URLEncoder.encode("categoryIds[]", "utf-8"),selectedCategoryId);
                    }
                    bundle.putString("partitionType","GROUP");
                    url = ConnectAPIHandler.INSTANCE.moveStream(bundle);
                    serviceId = "moveStream";
                    pDialog.setMessage(getString(R.string.moving_post));
                }else {
                    bundle.putString("version", "1");
                    // getStream already URL-encodes the text. It returns "" for an empty message
                    // or when building the content fails.
                    bundle.putString("content", getStream());
                    url = ConnectAPIHandler.INSTANCE.shareStream(bundle);
                    serviceId = "shareStream";
                    pDialog.setMessage(getString(R.string.sharing_post));
                }
                JsonRequest jsonRequest = new JsonRequest();
                try {
                    RestRequestCallback jsonRequestCallback = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseJsonObject) {
                            try {
                                JSONObject resultObj = null;
                                // The result is nested under the service name, so whichever of
                                // moveStream or shareStream is present is used. If neither is
                                // present, nothing is shown.
                                if (responseJsonObject != null && responseJsonObject.has("moveStream")) {
                                    resultObj = responseJsonObject.getJSONObject("moveStream");
                                } else if (responseJsonObject != null && responseJsonObject.has("shareStream")) {
                                    resultObj = responseJsonObject.getJSONObject("shareStream");
                                }
                                if (resultObj != null) {
                                    // Only a "result" of success, in any case, closes the
                                    // fragment. removeItself runs before the host refresh calls
                                    // below.
                                    if(resultObj.has("result")&&resultObj.getString("result").equalsIgnoreCase("success")) {
                                        CommonUtilUI.hideKeyboard(getActivity());
                                        removeItself();
                                        if (getActivity() instanceof MandatoryReadListActivity) {
                                            ((MandatoryReadListActivity) getActivity()).refreshData();
                                        }
                                        if(getActivity() instanceof BaseActivity) {
                                           if (getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof FeedMainActivity) {
                                               ((FeedMainActivity) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_container)).loadNewActivity();
                                           }
                                        }
                                    }
                                    else{
                                        // Any other result shows the server's "reason". A missing
                                        // reason throws, and the exception is logged.
                                        CommonUtilUI.showToast(resultObj.getString("reason"));
                                    }
                                }
                            }
                            catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                            // Placed outside the try, so the dialog is dismissed after every
                            // successful response, even when parsing fails.
                            CommonUtilUI.hideProgressDialog(pDialog);
                        }

                        @Override
                        public void onError(String errorMessage) {
                            CommonUtilUI.hideProgressDialog(pDialog);
                        }
                    };
                    // Uses requireContext, which throws if the fragment is detached. The catch
                    // below then hides the dialog.
                    jsonRequest.requestPost(requireContext(),serviceId,url,jsonRequestCallback);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                    CommonUtilUI.hideProgressDialog(pDialog);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Binds the common views and attaches the preview list's layout manager. It must run before
     * any other setup that touches these fields.
     */
    public void initView(View itemView) {
        try {
            backBtn = (ImageView) itemView.findViewById(R.id.back_btn);
            postBtn = (CustomTextView) itemView.findViewById(R.id.post_btn);
            sharePostMain = (FrameLayout) itemView.findViewById(R.id.share_post_main);
            groupSelectionFrame = (CardView) itemView.findViewById(R.id.user_groups_card);
            shareTitle = (CustomTextView) itemView.findViewById(R.id.list_title);
            maxHeightScrollView = (MaxHeightScrollView) itemView.findViewById(R.id.share_post_max_scroll);
            selectionLay = (RelativeLayout) itemView.findViewById(R.id.selection_lay);
            sharePostEdit = (RichTextEditor) itemView.findViewById(R.id.share_post_edit);
            selectedGroupName = (CustomTextView) itemView.findViewById(R.id.selected_group_name);
            shareMorePostRecyclerView = (RecyclerView) itemView.findViewById(R.id.share_more_post_recycle);
            searchEditText = (RichTextEditor) itemView.findViewById(R.id.search_edit_text);
            mLayoutManager_feed = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false, null);
            shareMorePostRecyclerView.setLayoutManager(mLayoutManager_feed);
            recyclerRelativeLay = (CardView) itemView.findViewById(R.id.recycler_rl_lay);
            headerLayout = (RelativeLayout) itemView.findViewById(R.id.header_layout);
            // Setting even a null listener makes the root clickable, so taps on empty space are
            // consumed here and don't reach views behind the fragment.
            sharePostMain.setOnClickListener(null);
            selectCategory = (CustomTextView)itemView.findViewById(R.id.select_category);
            // The category chip gets a drawn rectangle background built from two colour resources,
            // rather than one from the layout.
            selectCategory.setBackground(CommonUtils.customBackgroundDrawable("rectangle",4,CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.idea_category_bg_color),CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.idea_category_bg_stroke),1));

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Closes the fragment after a successful request in the way each host expects. Nothing happens
     * when the fragment is already detached.
     */
    public void removeItself() {
        try {
            if(getActivity() !=null) {
                CommonUtilUI.hideKeyboard(getActivity());
                if (getActivity() instanceof ConversationActivity) {
                    ((ConversationActivity) getActivity()).goneFragmentContainer();
                }else if(getActivity() instanceof GroupDetailTabActivity){
                    getActivity().onBackPressed();
                }else if(getActivity() instanceof MandatoryReadListActivity){
                    ((MandatoryReadListActivity) getActivity()).goneFragmentContainer();
                }else if(getActivity() instanceof ProfileDetailActivity){
                    ((ProfileDetailActivity) getActivity()).goneFragmentContainer();
                }else if(getActivity() instanceof StreamQuestionActivity){
                    ((StreamQuestionActivity) getActivity()).onBackPressed();
                }else if(getActivity() instanceof Activity) {
                    // Same removal as the back button's fallback. It removes only when
                    // R.id.content holds a SharePostFragment, then pops the back stack.
                    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction().setCustomAnimations(R.anim.zoom_out, R.anim.zoom_out);
                    Fragment fragment = fragmentManager.findFragmentById(R.id.content);
                    if(fragment instanceof SharePostFragment) {
                        transaction.remove(fragmentManager.findFragmentById(R.id.content));
                        transaction.commit();
                        fragmentManager.popBackStack();
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Attaches the mention helper, the text watcher and the suggestion click handler to the
     * message box. It also wires the group search, its clear icon and the picker toggles.
     */
    private void initMct() {
        try {
            mct = new MultiContentText(getContext(), sharePostEdit, "people_and_groups",true);
            mct.populateMultiContentText(null);
            // Threshold 1 means suggestions are requested from the first typed character.
            sharePostEdit.setThreshold(1);
            // Removing before adding keeps textWatcher registered only once on the editor across
            // repeated calls.
            sharePostEdit.removeTextChangedListener(textWatcher);
            sharePostEdit.addTextChangedListener(textWatcher);
            sharePostEdit.setOnItemClickListener(itemClick);
            searchEditText.setOnTouchListener(clearTextListener);
            searchEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try{
                        // The end (close) icon is shown only while there is search text.
                        // clearTextListener uses that icon to clear the field.
                        searchEditText.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_search_gray,0,s.length()>0?R.drawable.ic_close_small:0,0);
                        // Filters the group list by the typed text.
                        groupsAdapter.getFilter().filter(s); groupsAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e); }
                }
                @Override
                public void afterTextChanged(Editable s) { }
            });

            // Tapping the picker header closes the group picker.
            headerLayout.setOnClickListener(v -> groupSelectionFrame.setVisibility(View.GONE));

            // The selection row toggles the group picker and hides the keyboard first, so the list
            // isn't covered.
            selectionLay.setOnClickListener(view -> {
                try{
                    CommonUtilUI.hideKeyboard(getActivity());
                    if (groupSelectionFrame.getVisibility()==View.GONE)
                        groupSelectionFrame.setVisibility(View.VISIBLE);
                    else
                        groupSelectionFrame.setVisibility(View.GONE);
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Treats a finger lift over the search field's end icon as a clear action. It works in raw
     * screen coordinates because location holds the field's on-screen position.
     */
    View.OnTouchListener clearTextListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                int[] location = new int[2];
                v.getLocationOnScreen(location);

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Index 2 of the relative drawables is the end drawable. It exists only while
                    // there is text. Example (left-to-right): a field at screen x 100, width 400,
                    // with a 48-pixel icon, clears on a lift at raw x 452 or more.
                    Drawable rightDrawable = ((EditText) v).getCompoundDrawablesRelative()[2];
                    if (rightDrawable != null) {
                        if (CommonUtils.isRTLLanguage()) {
                            // In right-to-left layouts the end icon sits on the left. The hit area
                            // runs from the field's left edge across the end padding, the icon
                            // width and 10dp of slack.
                            if (event.getRawX() <= (location[0] + v.getPaddingEnd() + rightDrawable.getBounds().width() + Utils.int2dp(v.getContext(),10))) {
                                searchEditText.setText("");
                                return true;
                            }
                        }else {
                            // LTR check compares the raw screen X with the field's right edge
                            // on screen.
                            if (event.getRawX() >= (location[0] + v.getWidth() - rightDrawable.getBounds().width())) {
                                searchEditText.setText("");
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            // Any other touch returns false, so normal cursor placement and editing still happen.
            return false;
        }
    };

    void goneSelectionFrame() {
        try {
            groupSelectionFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e); }
    }

    /**
     * Builds the "on your wall" list entry in the same name/id shape that the picker callback
     * reads.
     */
    JSONObject getUserWallObj(String name,String id) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name",name);
            jsonObject.put("id", id);
        } catch (Exception e) { PrintStackTrack.printStackTrack(e);
        }
        return jsonObject;
    }

    /**
     * Shared by the group list and the category list. Any scroll-state change hides the keyboard
     * so the list is not covered.
     */
    RecyclerView.OnScrollListener scrollGroupsLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try {
                CommonUtilUI.hideKeyboard(getActivity());
            } catch (Exception e) { PrintStackTrack.printStackTrack(e); }
        }
    };

    /**
     * Adds every partition the user can post to, skipping CATEGORY entries; a missing canPost
     * counts as allowed. If nothing was picked yet, the first partition in the list becomes the
     * default.
     */
    ArrayList<JSONObject> addAllGroups(ArrayList<JSONObject> groupsArray) {
        try{
            // With no cached group list, the entries added by setGroupsList are returned
            // unchanged.
            JSONArray userGroupsJsonArray=CommonUtils.getGroupsList(false);
            if(userGroupsJsonArray==null){
                return groupsArray;
            }
            for (int i=0;i<userGroupsJsonArray.length();i++) {
                try{
                    // optString defaults to "", so an entry with no type is kept. Only an explicit
                    // CATEGORY, or canPost false, is skipped.
                    if(!userGroupsJsonArray.getJSONObject(i).optString("type","").equalsIgnoreCase("CATEGORY")&&userGroupsJsonArray.getJSONObject(i).optBoolean("canPost",true)){
                        groupsArray.add(userGroupsJsonArray.getJSONObject(i));
                    }
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
            }

            // For ideas this only refreshes the label. Because the personal wall is never offered
            // to ideas, any default comes from the company partition in setGroupsList.
            if(selectedObj!=null&&selectedObj.has("type")&&selectedObj.getString("type").equals("IDEA")){
                setPartNameAsGroupText();
            }else if(groupsArray.size()>0&& StringUtils.isEmpty(partitionId)){
                partitionId=groupsArray.get(0).optString("id","");
                partitionName=groupsArray.get(0).optString("name","");
                selectedGroupName.setText(partitionName);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return groupsArray;
    }

    /**
     * Sets up the destination list. Its adapter starts with no data and is filled later by
     * setGroupsList.
     */
    void initRecyclerView(View itemView) {
        try {
            userGroupList = (RecyclerView) itemView.findViewById(R.id.user_group_list);
            userGroupList.addOnScrollListener(scrollGroupsLis);
            layoutManager = new LinearLayoutManager(getContext());
            userGroupList.setLayoutManager(layoutManager);
            // Selecting an entry closes the picker, clears the search and makes that entry the
            // destination.
            groupsAdapter = new UserGroupListAdapter(getContext(), null, object -> {
                try {
                    CommonUtilUI.hideKeyboardUsingView(getActivity(),searchEditText);
                    goneSelectionFrame();
                    searchEditText.setText("");
                    try{
                        // Uses "id", or "zuid" when an entry has no id. The name falls back to "".
                        partitionId = object.getString(object.has("id")?"id":"zuid");
                        partitionName = object.has("name")?object.getString("name"):"";
                        selectedGroupName.setText(partitionName);
                        // Changing the group invalidates the previous category list, so it is
                        // fetched again for the new partition.
                        if(isIdea){
                            getIdeaCategoryValueFromApi(partitionId);
                        }
                    }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            });
            userGroupList.setAdapter(groupsAdapter);

        } catch (Exception e) { PrintStackTrack.printStackTrack(e); }
    }


    /**
     * Builds the destination list as wall, then company, then the user's groups, and picks a
     * default. Example: a status post with a wall id "123" (canPost missing) and a company id
     * "456" makes the wall the default. The company does not replace it because "123" differs from
     * "456".
     */
    void setGroupsList() {
        ArrayList<JSONObject> groupsArray=new ArrayList<>();
        try {
            JSONObject currentUserPartition = CommonUtils.getCurrentUserPartition();
            // The personal wall is offered only when the post is neither "IDEA" (exact match) nor
            // "Announcement" (any case). The current partition must allow posting (missing counts
            // as yes) and have a non-empty id.
            if((selectedObj==null||!selectedObj.has("type")||(!(selectedObj.getString("type").equals("IDEA"))&&!(selectedObj.getString("type").equalsIgnoreCase("Announcement"))))&&(currentUserPartition!=null&&currentUserPartition.optBoolean("canPost",true))&&!StringUtils.isEmpty(currentUserPartition.optString("id"))) {
                groupsArray.add(getUserWallObj(getString(R.string.on_your_wall), currentUserPartition.optString("id")));
                partitionId = currentUserPartition.optString("id");
                partitionName=getString(R.string.on_your_wall);
                selectedGroupName.setText(partitionName);
            }
            JSONObject companyPartitionJson = CommonUtils.getCompanyPartition();
            if(companyPartitionJson!=null&&companyPartitionJson.optBoolean("canPost",true)) {
                groupsArray.add(companyPartitionJson);
                // The company partition becomes the default when nothing is chosen, when the
                // choice is "-1", or when it has the same id as the current choice.
                if (StringUtils.isEmpty(partitionId) || partitionId.equalsIgnoreCase("-1") || partitionId.equalsIgnoreCase(companyPartitionJson.optString("id"))) {
                    partitionName = companyPartitionJson.optString("name");
                    partitionId = companyPartitionJson.optString("id");
                    selectedGroupName.setText(partitionName);
                }
            }
        } catch (Exception e) { PrintStackTrack.printStackTrack(e); }
        try {
            // addAllGroups may still choose the first group if both earlier steps left partitionId
            // empty.
            groupsArray = addAllGroups(groupsArray);
            groupsAdapter.setFilterArray(groupsArray);
            groupsAdapter.notifyDataSetChanged();
            // For ideas, categories are loaded right away for whatever default was picked.
            if(isIdea&&!TextUtils.isEmpty(partitionId)){
                getIdeaCategoryValueFromApi(partitionId);
            }
        } catch (Exception e) { PrintStackTrack.printStackTrack(e); }
    }

    /**
     * Shows the current partition name, or the "select group" placeholder when none is set.
     */
    void setPartNameAsGroupText() {
        try{
            if(!StringUtils.isEmpty(partitionName)){
                selectedGroupName.setText(partitionName);
            }else{
                selectedGroupName.setText(getString(R.string.select_group));
            }
        }catch(Exception e){
        PrintStackTrack.printStackTrack(e);
    }
}

    public void goneContainer() {
        try {
            groupSelectionFrame.setVisibility(View.GONE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public String getStream() {
        String str = "";
        try {
            // Finishing any pending composition ensures getText returns the text the user sees.
            sharePostEdit.clearComposingText();
            String message = sharePostEdit.getText().toString();
            int startPosition = 0;
            for (int i = 0; i < message.length(); i++) {
                if (message.charAt(i) == '@') {
                    for (int j = 0; j < contentArray.size(); j++) {
                        JSONObject jsonObject = contentArray.get(j);
                        // A record matches when its startIndx is one past this '@'. In the
                        // example, the '@' at 3 matches startIndx 4.
                        if (jsonObject.getInt("startIndx") == i + 1) {
                            // Text since the last mention is appended first. An '@' at index 0 has
                            // nothing before it.
                            if (i != 0) {
                                String contentText = message.substring(startPosition, i);
                                if (!StringUtils.isEmpty(contentText)) {
                                    str = str + contentText;
                                }
                            }
                            // isGroup is checked before isOrgGroup, so a record with both set gets
                            // a group tag. A record missing either flag throws, and the method
                            // returns "".
                            if (jsonObject.getBoolean("isGroup")) {
                                String tag = "<group:mention>" + jsonObject.getString("zuid") + ":" + jsonObject.getString("name") + "</group:mention>";
                                str = str + tag;
                            } else if (jsonObject.getBoolean("isOrgGroup")) {
                                String tag = "<orggroup:mention>" + jsonObject.getString("zuid") + ":" + jsonObject.getString("name") + "</orggroup:mention>";
                                str = str + tag;
                            } else {
                                String tag = "<user:mention>" + jsonObject.getString("zuid") + ":" + jsonObject.getString("name") + "</user:mention>";
                                str = str + tag;
                            }
                            // Skips the '@' and the mention's name. In the example, 3 + 3 + 1
                            // gives 7, so copying resumes at " ok".
                            startPosition = i + jsonObject.getString("name").length() + 1;
                        }
                    }
                }
                // On the last character, the remaining text after the final mention is appended.
                // When the message ends with a mention, startPosition equals the length and
                // nothing is added.
                if (i == message.length() - 1 && startPosition != message.length()) {
                    String s = message.substring(startPosition, i + 1);
                    if (!StringUtils.isEmpty(s)) {
                        str = str + s;
                    }
                }
            }
            if (str.length() > 0) {
                // Encoded as UTF-8 only when non-empty. An empty message returns "".
                str = URLEncoder.encode(str, "UTF-8");
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return "";
        }
        return str;
    }

    /**
     * Records each edit's position and size for the mention logic. It also recolours the post
     * button, and after an edit it deletes or shifts the stored mentions.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        private int onValue = 0;
        private int beforeValue = 0;
        private Editable txtEditable;
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                startIdx = start;
                // For an insertion of 2 characters, before is 0 and count is 2, so beforeValue is
                // 2 and onValue is -2. Deleting one character gives beforeValue -1 and onValue 1.
                onValue = before - count;
                tagCount = count;
                beforeValue = count - before;
                // The button looks active only while the message has text. Posting itself does not
                // check this.
                if (s.length() != 0) {
                    postBtn.setTextColor(CommonUtils.getColor(getContext(), R.color.share_btn_selector));
                } else {
                    postBtn.setTextColor(CommonUtils.getColor(getContext(), R.color.share_btn));
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
        @Override
        public void afterTextChanged(Editable s) {
            try {
                txtEditable = s;
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(txtEditable.toString());
                // Called on the UI thread, runOnUiThread runs this at once. A null activity
                // throws, and the exception is logged.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // An edit starting at the last index of the text is skipped. Any other
                            // edit is checked against every mention.
                            if (startIdx != txtEditable.length() - 1) {
                                for (int j = 0; j < contentArray.size(); j++) {
                                    JSONObject jsonObject = contentArray.get(j);
                                    try {
                                        String name = jsonObject.getString("name");
                                        int start = jsonObject.getInt("startIndx");
                                        int end = jsonObject.getInt("endIndx");
                                        int count = jsonObject.getInt("count");
                                        // An edit inside a mention, from its start up to its end,
                                        // removes the whole mention. Later mentions are shifted
                                        // back first, then the record is dropped.
                                        if (startIdx < end && startIdx >= start) {
                                            if (j < contentArray.size()) {
                                                reInitializeContentArray(jsonObject, j + 1);
                                            }
                                            contentArray.remove(j);
                                             // Deletes from one before startIndx, which is the
                                             // '@', up to endIndx - 1. This takes out the '@' and
                                             // the recorded mention text.
                                             s.replace(start - 1, end - 1, "");
                                          // Re-registering after the replace keeps exactly one
                                          // instance of this watcher on the editor.
                                          sharePostEdit.removeTextChangedListener(textWatcher);
                                          sharePostEdit.addTextChangedListener(textWatcher);
                                            // The cursor goes to where the '@' was. break stops
                                            // after one mention, so only one mention is removed
                                            // per edit.
                                            sharePostEdit.setSelection(start - 1); //Make selection Index
                                            break;
                                        } else if (start > startIdx) {
                                            int posBefore  = start;
                                            if (beforeValue > 0) {
                                             posBefore += beforeValue;
                                            } else {
                                                posBefore-= onValue;
                                            }
                                            jsonObject.put("startIndx", posBefore);
                                            jsonObject.put("endIndx", posBefore + name.length());
                                            contentArray.set(j, jsonObject);
                                        }
                                    } catch (Exception e) {
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });


            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public void onStart() {
        super.onStart();
        try {
            setUserVisibleHint(true);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Records the picked suggestion as a mention. It relies on startIdx and tagCount still holding
     * the values from the edit that inserted the suggestion text.
     */
    private AdapterView.OnItemClickListener itemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try {
                MultiContentText.TagPeople item = (MultiContentText.TagPeople) parent.getAdapter().getItem(position);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("zuid", item.getUserId());
                jsonObject.put("name", item.getName());
                jsonObject.put("startIndx", startIdx);
                jsonObject.put("endIndx", startIdx + tagCount);
                jsonObject.put("count", tagCount);
                jsonObject.put("isGroup", item.getIsGroup());
                jsonObject.put("isOrgGroup", item.getIsOrgGroup());
                boolean isDuplicated = false;
                // A record with the same start is replaced rather than duplicated, so picking
                // again at the same spot swaps the mention.
                for (int j = 0; j < contentArray.size(); j++) {
                    JSONObject jsonObject1 = contentArray.get(j);
                    try {
                        if (jsonObject1.getInt("startIndx") == startIdx) {
                            isDuplicated = true;
                            contentArray.set(j, jsonObject);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                if (!isDuplicated) {
                    contentArray.add(jsonObject);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * The latest category callback, replaced on each fetch.
     */
    RestRequestCallback restRequestCallback = null;


    /**
     * Shifts every mention from index onward left by the removed mention's span plus one for its
     * '@'. Example: removing 5..9 gives len 5, so a later mention at 20..24 becomes 15..19.
     */
    public void reInitializeContentArray(JSONObject jsonObject, int index) {
        try {
            int startIndx = jsonObject.getInt("startIndx");
            int endIndx = jsonObject.getInt("endIndx");
            int len = (endIndx - startIndx) + 1;
            for (int i = index; i < contentArray.size(); i++) {
                JSONObject jsonObject1 = contentArray.get(i);
                int oldSIdx = jsonObject1.getInt("startIndx");
                int oldeIdx = jsonObject1.getInt("endIndx");
                jsonObject1.put("startIndx", oldSIdx - len);
                jsonObject1.put("endIndx", oldeIdx - len);
                contentArray.set(i, jsonObject1);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Wires the category picker. Tapping its backdrop closes both pickers, and the chip toggles
     * the picker.
     */
    public void setIdeaCategoryLay(){
        try {
            ideaCategoryLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The close waits 300 ms before hiding both pickers.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                groupSelectionFrame.setVisibility(View.GONE);
                                ideaCategoryLay.setVisibility(View.GONE);
                            }catch (Exception e){
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    }, 300);
                }
            });
            selectCategory.setVisibility(View.VISIBLE);
            selectCategory.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try{
                        if (ideaCategoryLay.getVisibility()==View.GONE) {
                            // A partition id of "-1" counts as no group chosen, so categories
                            // can't be shown yet.
                            if (!TextUtils.isEmpty(partitionId)&&partitionId.equals("-1")){
                                Toast.makeText(getContext(), getString(R.string.group_selection_reminder), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Without braces, the condition guards only the next line. The overlay
                            // opens only when categories are loaded, but the delayed step below
                            // always runs.
                            if(arrayList!=null&&arrayList.size()>0)
                            ideaCategoryLay.setVisibility(View.VISIBLE);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        groupSelectionFrame.setVisibility(View.GONE);
                                        // After 300 ms the group picker is closed, and when
                                        // categories exist the search field is made focusable.
                                        if(arrayList!=null&&arrayList.size()>0)
                                            ideaCategorySearchEdit.setFocusable(true);
                                    }catch (Exception e){
                                        PrintStackTrack.printStackTrack(e);
                                    }
                                }
                            }, 300);
                        } else
                            ideaCategoryLay.setVisibility(View.GONE);
                    } catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            });
        } catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Binds the category overlay, its search field and its list. These exist only for idea posts,
     * and other paths check ideaCategoryLay for null.
     */
    public void initIdeaView(View itemView) {
        try {
            ideaCategoryLay = (RelativeLayout) itemView.findViewById(R.id.idea_category_card_lay);
            ideaCategorySearchEdit = (CustomEditText) itemView.findViewById(R.id.idea_category_search_edit_text);
            ideaCategoryList = (RecyclerView) itemView.findViewById(R.id.idea_category_list);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Filters the category list by the typed text. ideaCategoryAdapter must already exist, which
     * onViewCreated ensures by running initIdeaRecyclerView first.
     */
    public void initIdeaSearchCategory() {
        try {
            ideaCategorySearchEdit.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    try {
                        ideaCategoryAdapter.getFilter().filter(s);
                        ideaCategoryAdapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * The category list reuses the group list adapter type. Picking an item closes the overlay,
     * labels the chip and stores the id for a move.
     */
    void initIdeaRecyclerView() {
        try {
            ideaCategoryList.addOnScrollListener(scrollGroupsLis);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
            ideaCategoryList.setLayoutManager(linearLayoutManager);
            linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
            ideaCategoryAdapter = new UserGroupListAdapter(getActivity(), null, new CallBackGroupSelected() {
                @Override
                public void onGroupSelected(JSONObject jsonObject) {
                    try {
                        ideaCategoryLay.setVisibility(View.GONE);
                        String categoryName="";
                        if(jsonObject != null){
                            // A category without a name shows the "no category" label, and one
                            // without an id stores "" so no category is sent.
                            categoryName = jsonObject.has("name")?jsonObject.getString("name"):getString(R.string.no_category);
                            selectedCategoryId=jsonObject.has("id")?jsonObject.getString("id"):"";
                            selectCategory.setText(categoryName);
                        }
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);

                    }
                }
            });
            ideaCategoryList.setAdapter(ideaCategoryAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
    /**
     * Fetches the categories for one partition, allowing only those that can be posted to. It
     * resets the current choice first, so a category from the previous group is never sent.
     */
    private void getIdeaCategoryValueFromApi(String currentGroupId) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("partitionId",currentGroupId);
            bundle.putString("scopeID", AppController.getInstance().currentScopeId);
            bundle.putBoolean("canPost",true);
            String url = ConnectAPIHandler.INSTANCE.ideaCategories(bundle);
            JsonRequest jsonObjReq = new JsonRequest();
            // The list and selected id are cleared before the request, and the chip shows a
            // loading label even when offline.
            arrayList = new ArrayList<>();
            selectedCategoryId = "";
            selectCategory.setText(getString(R.string.loading_events));
            if (NetworkUtil.isInternetavailable(getContext())) {
                if (ideaCategoryAdapter != null) {
                    // The adapter is emptied immediately, so the old group's categories can't be
                    // picked while loading.
                    ideaCategoryAdapter.setFilterArray(arrayList);
                    ideaCategoryAdapter.notifyDataSetChanged();
                }
                restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Categories are read from ideaCategories.categories. A missing key or
                            // an empty array shows "no category" and leaves the list empty, so the
                            // picker won't open.
                            if (response.has("ideaCategories")) {
                                JSONObject ideaCategories = response.getJSONObject("ideaCategories");
                                if (ideaCategories.has("categories")) {
                                    JSONArray categories = ideaCategories.getJSONArray("categories");
                                    if(categories.length()>0) {
                                        for (int i = 0; i < categories.length(); i++) {
                                            arrayList.add(categories.optJSONObject(i));
                                        }
                                        ideaCategoryAdapter.setFilterArray(arrayList);
                                        ideaCategoryAdapter.notifyDataSetChanged();
                                        selectCategory.setText(getString(R.string.select_category));
                                    }else{
                                        selectCategory.setText(getString(R.string.no_category));
                                    }
                                } else {
                                    selectCategory.setText(getString(R.string.no_category));
                                }
                            } else {
                                selectCategory.setText(getString(R.string.no_category));
                            }
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                    @Override
                    public void onError(String message) {
                        selectCategory.setText(getString(R.string.no_category));
                    }
                };
                // Sends the request with the local url built above, under the service name
                // "ideaCategories".
                jsonObjReq.requestPost(requireContext(), "ideaCategories",new JSONObject(),0, url,restRequestCallback);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
