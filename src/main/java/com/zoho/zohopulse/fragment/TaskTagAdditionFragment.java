/*
 * Shows a board's tags in a searchable list where the user ticks tags for a task, and switches to
 * an add mode where a new tag is named, given a swatch color and created on the server. Mode lives
 * in shouldAddTag, which only setOnAddTag and setOnSearchTag change; they also swap the hint, IME
 * action, icons and swatch row. boardTags is shared by the fragment and the adapter, and rows,
 * filter results and the assignedTags list all point at its JSONObjects, so an "isSelected" flag
 * written through one is seen by all. The color for a new tag is kept as tagSearchView's R.id.tag1
 * tag, and -1 there means search mode. When a streamId is given, each tick is sent at once as an
 * add or remove request and undone if it fails; otherwise choices stay local until the positive
 * button passes them to the host activity.
 */
package com.zoho.zohopulse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.SimpleDividerItemDecoration;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Host callbacks are reached by casting getContext() to ConnectSingleTaskActivity, and each is
 * skipped when the fragment sits in any other activity.
 */
public class TaskTagAdditionFragment extends Fragment {

    ConstraintLayout tagsMainConstraintLayout;
    Barrier barrier;
    RecyclerView tagsRecyclerview;
    CustomEditText tagSearchView;
    ImageView backBtn;
    CustomTextView positiveBtn;
    CustomTextView noResultText;
    CustomTextView addTagBtn;
    View tagsBelowView;
    String streamId;
    TagsRecyclerViewAdapter tagsRecyclerViewAdapter;
    /**
     * Starts empty so lookups work with no "tags" argument; initListView gives this same instance
     * to the adapter, and callAddPartitionTagApi inserts new tags into it.
     */
    JSONArray boardTags = new JSONArray();
    /**
     * True in add mode: the positive button and the Done key then create a tag rather than save or
     * search.
     */
    boolean shouldAddTag = false;
    /**
     * Read from the "canEdit" argument; when false, onBindViewHolder makes every part of a row
     * unclickable, so no tick can change.
     */
    boolean canAddTagToTask = true;
    /**
     * Tags currently on the task. setAssignedTags(JSONObject) checks contains, and JSONObject does
     * not override equals, so only the very same object is kept out twice; removeAssignedTag
     * matches by id instead.
     */
    ArrayList<JSONObject> assignedTags = new ArrayList<>();
    /**
     * Sent with a new tag; when an "isPrivateTag" argument exists it is replaced by the current
     * user's partition id.
     */
    String partitionId;
    boolean isPrivateTag;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.task_tag_addition_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setTagColorsLayout();
        hideTagColorsLayout(true);
        getFragmentArguments();
        initListView();
    }

    /**
     * CommonUtilUI.setBoardTagColors runs first, before any later color lookup here, since
     * setTagColorsLayout, getViewAt and the tinting code all read the board tag palette.
     */
    void initViews(View view) {
        CommonUtilUI.setBoardTagColors(getContext());
        tagsMainConstraintLayout = view.findViewById(R.id.tag_constraint_layout);
        barrier = view.findViewById(R.id.barrier);
        tagsRecyclerview = view.findViewById(R.id.tags_recyclerview);
        tagSearchView = view.findViewById(R.id.search_tags_view);
        backBtn = view.findViewById(R.id.back_btn);
        backBtn.setOnClickListener(backpressLis);
        positiveBtn = view.findViewById(R.id.positive_button);
        addTagBtn = view.findViewById(R.id.add_tag_button);
        noResultText = view.findViewById(R.id.no_result_text);
        tagsBelowView = view.findViewById(R.id.view_2);
        addTagBtn.setOnClickListener(addTagListener);
        tagSearchView.addTextChangedListener(tagsSearchTextWatcher);
        tagSearchView.setOnTouchListener(clearTextLis);
        // Keeps only letters and digits
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // Returning the part before the first rejected character drops the rest of the
            // inserted chunk too, so pasting "ab-cd" leaves "ab"; returning null keeps the input
            // unchanged.
            if (source != null)
                for (int i = start; i < end; i++) {
                    if (!Character.isLetterOrDigit(source.charAt(i)))
                    {
                        return source.subSequence(start, i);
                    }
                }

            return null;
        };

        // Cuts the input at the first whitespace
        InputFilter spaceFilter=((source, start, end, dest, dstart, dend) -> {

            for (int i = start; i < end; i++) {
                if (Character.isWhitespace(source.charAt(i)))
                {
                    return source.subSequence(start, i);
                }
            }

            return null;
        });
        // Filters run in array order, each getting the text the one before it let through.
        tagSearchView.setFilters(new InputFilter[]{filter,spaceFilter});

        positiveBtn.setOnClickListener(positiveBtnLis);
        tagSearchView.setOnEditorActionListener((textView, i, keyEvent) -> {
            // Done creates the tag only in add mode and only when no board tag already has the
            // same name, ignoring case; the color index comes from tagSearchView's R.id.tag1 tag.
            // Returning true consumes the action, so the default handling of Done does not run.
            if(i==EditorInfo.IME_ACTION_DONE){
                if(shouldAddTag && tagsRecyclerViewAdapter!=null && tagsRecyclerViewAdapter.sameNameTagCount==0){
                    callAddPartitionTagApi(Integer.parseInt(tagSearchView.getTag(R.id.tag1).toString()));
                }

                return true;
            }
            return false;
        });
    }

    /**
     * Flag pairs: (false, any) shows the list and hides the message; (true, false) shows "No tags
     * in the board" centered; (true, true) shows "No result found" under 10 units of top padding,
     * with the list hidden in both message cases.
     */
    public void setNoResultText(boolean showNoResult, boolean isSearching) {

        if (showNoResult) {
            if (isSearching) {
                noResultText.setPaddingRelative(0, Utils.int2dp(getContext(), 10), 0, 0);
                noResultText.setGravity(Gravity.CENTER_HORIZONTAL);
                noResultText.setText("No result found");
            } else {
                noResultText.setPaddingRelative(0, 0, 0, 0);
                noResultText.setGravity(Gravity.CENTER);
                noResultText.setText("No tags in the board");
            }

            noResultText.setVisibility(View.VISIBLE);
            tagsRecyclerview.setVisibility(View.GONE);
        } else {
            noResultText.setVisibility(View.GONE);
            tagsRecyclerview.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener positiveBtnLis = v -> {
        CommonUtilUI.hideKeyboard(getActivity());

        // Add mode uses the same duplicate check as the Done key. Otherwise assignedTags is copied
        // into a new JSONArray and handed over with boardTags, whose entries carry the current
        // "isSelected" flags.
        if (shouldAddTag) {  //Add Tag Action
            if(tagsRecyclerViewAdapter!=null && tagsRecyclerViewAdapter.sameNameTagCount==0){
                callAddPartitionTagApi(Integer.parseInt(tagSearchView.getTag(R.id.tag1).toString()));
            }
        } else {  //Save assigned tags.
            JSONArray tags = new JSONArray();
            for (int i = 0; i < assignedTags.size(); i++)
                tags.put(assignedTags.get(i));
            if (getContext() instanceof ConnectSingleTaskActivity)
                ((ConnectSingleTaskActivity) getContext()).onTagsAssigned(tags,boardTags);
        }
    };

    View.OnClickListener backpressLis = v -> {
        // The keyboard is hidden before the host handles back.
        CommonUtilUI.hideKeyboard(getActivity());
        if (getContext() instanceof ConnectSingleTaskActivity)
            ((ConnectSingleTaskActivity) getContext()).onBackPressed();
    };

    /**
     * Set on the whole main layout by setTagColorsLayout, so one drag across the swatch row picks
     * whichever swatch is under the finger. DOWN, MOVE and UP all do the same thing: getViewAt
     * returns the hit swatch after resetting every swatch to 4-unit padding, then that swatch gets
     * 8-unit padding to mark it, and its 0-based palette index is stored on tagSearchView for
     * callAddPartitionTagApi.
     */
    View.OnTouchListener tagsColorTouchLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN) {

                View touchView = getViewAt((int) event.getRawX(), (int) event.getRawY());
                if (touchView != null) {
                    int colorPosition = (int) touchView.getTag(R.id.tag1);
                    tagSearchView.setTag(R.id.tag1, colorPosition);//storing tag color position for partition tag creation.
                    // Masking with 0xFFFFFF drops the alpha byte before formatting, so a color
                    // 0xFF2196F3 becomes "#2196F3".
                    tagSearchView.setBackground(CommonUtils.getTintedDrawable(tagSearchView.getBackground(), String.format("#%06X", (0xFFFFFF & CommonUtilUI.getBoardTagColor(getContext(), colorPosition)))));
                    touchView.setPaddingRelative(Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8));
                }

            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

                View touchView = getViewAt((int) event.getRawX(), (int) event.getRawY());
                if (touchView != null) {
                    int colorPosition = (int) touchView.getTag(R.id.tag1);
                    tagSearchView.setTag(R.id.tag1, colorPosition);//storing tag color position for partition tag creation.
                    tagSearchView.setBackground(CommonUtils.getTintedDrawable(tagSearchView.getBackground(), String.format("#%06X", (0xFFFFFF & CommonUtilUI.getBoardTagColor(getContext(), colorPosition)))));
                    touchView.setPaddingRelative(Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8));
                }

            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                View touchView = getViewAt((int) event.getRawX(), (int) event.getRawY());
                if (touchView != null) {
                    int colorPosition = (int) touchView.getTag(R.id.tag1);
                    tagSearchView.setTag(R.id.tag1, colorPosition);//storing tag color position for partition tag creation.
                    tagSearchView.setBackground(CommonUtils.getTintedDrawable(tagSearchView.getBackground(), String.format("#%06X", (0xFFFFFF & CommonUtilUI.getBoardTagColor(getContext(), colorPosition)))));
                    touchView.setPaddingRelative(Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8));
                }
            }

            // Returning true for every event keeps the layout receiving MOVE and UP after DOWN.
            return true;
        }
    };

    View.OnClickListener addTagListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each press moves to the other mode, so the button's label always names the mode it
            // switches to.
            tagSearchView.setCursorVisible(true);

            CommonUtilUI.showKeyboard(getActivity(), tagSearchView);
            if (shouldAddTag) {
                setOnSearchTag();
            } else {
                setOnAddTag();
            }
        }
    };

    TextWatcher tagsSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Only the end drawable is the clear icon, and it is shown only when text is present;
            // clearTextLis reads slot 2 of the relative drawables to find it. Text changes are
            // expected only after initListView has set up the adapter that is filtered next.
            tagSearchView.setCompoundDrawablesRelativeWithIntrinsicBounds(shouldAddTag ? getResources().getDrawable(R.drawable.ic_tasks_tag) : getResources().getDrawable(R.drawable.ic_searchall), null, editable.length() > 0 ? getResources().getDrawable(R.drawable.ic_close_tiny) : null, null);
            tagsRecyclerViewAdapter.getFilter().filter(editable);
        }
    };

    View.OnTouchListener clearTextLis = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            try {
                int[] location = new int[2];
                EditText editText = (EditText) v;
                editText.getLocationOnScreen(location);
                if (editText.getCompoundDrawablesRelative()[2] != null) {
                    final int DRAWABLE_RIGHT = 2;
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        if(CommonUtils.isRTLLanguage()){

                            // In right-to-left layouts the end drawable sits on the left, so the
                            // hit zone runs from the view's left edge through the end padding, the
                            // icon width and an extra int2dp(10) margin.
                            if (event.getRawX() <= location[0] + v.getPaddingEnd() + editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width() + Utils.int2dp(v.getContext(), 10)) {
                                tagSearchView.setText("");
                                return true;
                            }

                        }else {

                            // Left-to-right: the hit zone starts the icon width plus the
                            // int2dp(10) margin before the right edge. For a view at x = 100 that
                            // is 600 wide, a 48-wide icon and a margin of 30, taps at raw x 622 or
                            // more clear the text.
                            if (event.getRawX() >= (location[0] + v.getWidth() - editText.getCompoundDrawablesRelative()[DRAWABLE_RIGHT].getBounds().width()) - Utils.int2dp(v.getContext(), 10)) {
                                tagSearchView.setText("");
                                return true;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

            return false;
        }
    };

    /**
     * Mode is picked from the data: a non-empty "tags" array opens search mode, and no tags or no
     * arguments at all open add mode. A JSON parse error stops reading any arguments that follow
     * it, and is only logged.
     */
    void getFragmentArguments() {
        try {
            if (getArguments() != null) {
                if (getArguments().getString("tags") != null)
                    boardTags = new JSONArray(getArguments().getString("tags"));
                 if(getArguments().containsKey("canEdit"))
                     canAddTagToTask=getArguments().getBoolean("canEdit");

                if(boardTags!=null && boardTags.length()>0)
                    setOnSearchTag();
                else
                    setOnAddTag();

                if (getArguments().getString("partitionId") != null)
                    partitionId = getArguments().getString("partitionId");
                if (getArguments().getString("streamId") != null)
                    streamId = getArguments().getString("streamId");
                // The mere presence of the key replaces any "partitionId" argument read just
                // above, even when the flag is false.
                if(getArguments().containsKey("isPrivateTag")){
                    isPrivateTag=getArguments().getBoolean("isPrivateTag",false);
                    partitionId=CommonUtils.getCurrentUserPartitionId();
                }
                // Assigned tags are parsed after boardTags so that setAssignedTags can flag the
                // matching board entries.
                if (getArguments().getString("assignedTags") != null) {
                    JSONArray tagsArray = new JSONArray(getArguments().getString("assignedTags"));
                    for (int i = 0; i < tagsArray.length(); i++)
                        assignedTags.add(tagsArray.getJSONObject(i));
                    setAssignedTags();
                }
            }else
                setOnAddTag();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Matches assigned tags to board tags by name, ignoring case, not by id, and flags only the
     * first board tag with each name; an assigned tag with no board match is left unflagged.
     */
    void setAssignedTags() {
        try {
            for (int i = 0; i < assignedTags.size(); i++) {
                for (int j = 0; j < boardTags.length(); j++) {
                    if (boardTags.getJSONObject(j).optString("name","").equalsIgnoreCase(assignedTags.get(i).optString("name",""))) {
                        boardTags.getJSONObject(j).put("isSelected", true);
                        break;
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs after the tick has already been shown and added to assignedTags, so it only confirms
     * the change with the server; nothing is sent when streamId is empty or no network is found.
     */
    void callAddTagToTaskApi(JSONObject tag, int adapterPosition) {
        try {
            if (!StringUtils.isEmpty(streamId)) {
                if (NetworkUtil.isInternetavailable(getContext())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", streamId);
                    bundle.putString("tagId", tag.getString("id"));

                    String url = ConnectAPIHandler.INSTANCE.getAddTaskTagUrl(bundle);
                    RestRequestCallback jsonObjectRequest = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObject) {
                            try {
                                // On success the tag is put into assignedTags and flagged again;
                                // both steps do nothing when that is already the case.
                                if (responseObject != null && responseObject.has("addTaskTag") && responseObject.getJSONObject("addTaskTag").has("result") && responseObject.getJSONObject("addTaskTag").getString("result").equalsIgnoreCase("success")) {
                                    setAssignedTags(tag);
                                } else {
                                    // The server's reason is shown only when result is "failure"
                                    // (also the default when it is missing) and a reason exists;
                                    // any other reply gets the generic message.
                                    if (responseObject.has("addTaskTag")) {
                                        if (responseObject.getJSONObject("addTaskTag").optString("result","failure").equalsIgnoreCase("failure") && responseObject.getJSONObject("addTaskTag").has("reason"))
                                            CommonUtilUI.showToast(responseObject.getJSONObject("addTaskTag").getString("reason"));
                                        else
                                            CommonUtilUI.showToast(getString(R.string.something_went_wrong));

                                    }
                                    // The add failed, so the row is unchecked again and redrawn at
                                    // its current adapter position.
                                    removeAssignedTag(tag);
                                    tag.put("isSelected", false);
                                    // The row is looked up by id because a filter may have run
                                    // since the click, so the original index can point at another
                                    // row; -1 means the tag is filtered out and no row is redrawn.
                                    int position = findTagPosition(tag);
                                    if (position >= 0) {
                                        tagsRecyclerViewAdapter.tagsArray.put(position, tag);
                                        tagsRecyclerViewAdapter.notifyItemChanged(position);
                                    }
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            try {
                                CommonUtilUI.showToast(getContext().getResources().getString(R.string.something_went_wrong));
                                removeAssignedTag(tag);
                                // Removing the flag instead of setting it false still binds as
                                // unchecked, since onBindViewHolder needs the key present and
                                // true.
                                tag.remove("isSelected");
                                int position = findTagPosition(tag);
                                if (position >= 0)
                                    tagsRecyclerViewAdapter.notifyItemChanged(position);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    };
                    new JsonRequest().requestPost(requireContext(), "addTaskTag", url, jsonObjectRequest);
                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                }

            }
        } catch (Exception _e) {
            PrintStackTrack.printStackTrack(_e);
        }
    }

    /**
     * Runs after the row was already unticked and its flag removed, but assignedTags changes only
     * when the server reports success.
     */
    void callRemoveTagToTaskApi(JSONObject tag, int adapterPosition) {
        try {
            if (!StringUtils.isEmpty(streamId)) {
                if (NetworkUtil.isInternetavailable(getContext())) {

                    Bundle bundle = new Bundle();
                    bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                    bundle.putString("streamId", streamId);
                    bundle.putString("tagId", tag.getString("id"));

                    String url = ConnectAPIHandler.INSTANCE.getRemoveTaskTagUrl(bundle);
                    RestRequestCallback jsonObjectRequest = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObject) {
                            try {
                                if (responseObject != null && responseObject.has("removeTaskTag") && responseObject.getJSONObject("removeTaskTag").has("result") && responseObject.getJSONObject("removeTaskTag").getString("result").equalsIgnoreCase("success")) {
                                    removeAssignedTag(tag);
                                } else {
                                    if (responseObject.has("removeTaskTag")) {
                                        if (responseObject.getJSONObject("removeTaskTag").optString("result","failure").equalsIgnoreCase("failure") && responseObject.getJSONObject("removeTaskTag").has("reason"))
                                            CommonUtilUI.showToast(responseObject.getJSONObject("removeTaskTag").getString("reason"));
                                        else
                                            CommonUtilUI.showToast(getString(R.string.something_went_wrong));
                                    }
                                    // notifyItemChanged only schedules a rebind, so setting
                                    // "isSelected" back to true right after still shows the row
                                    // ticked again.
                                    int position = findTagPosition(tag);
                                    if (position >= 0) {
                                        tagsRecyclerViewAdapter.tagsArray.put(position, tag);
                                        tagsRecyclerViewAdapter.notifyItemChanged(position);
                                    }
                                    tag.put("isSelected", true);
                                }
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            try {
                                CommonUtilUI.showToast(getContext().getResources().getString(R.string.something_went_wrong));
                                // On a failed request assignedTags was never changed, so restoring
                                // the flag and redrawing the row is enough.
                                tag.put("isSelected", true);
                                int position = findTagPosition(tag);
                                if (position >= 0)
                                    tagsRecyclerViewAdapter.notifyItemChanged(position);
                            } catch (Exception e) {
                                PrintStackTrack.printStackTrack(e);
                            }
                        }
                    };
                    new JsonRequest().requestPost(requireContext(), "removeTaskTag", url, jsonObjectRequest);

                } else {
                    CommonUtilUI.showToast(getResources().getString(R.string.network_not_available));
                }
            }
        } catch (Exception _e) {
            PrintStackTrack.printStackTrack(_e);
        }
    }

    /**
     * Matches by id, removing only the first match from each list; because filtered rows share
     * objects with boardTags, clearing the board flag also clears it on the visible row.
     */
    void removeAssignedTag(JSONObject tag) {
        try {
            for (int i = 0; i < assignedTags.size(); i++) {
                if (assignedTags.get(i).getString("id").equalsIgnoreCase(tag.getString("id"))) {
                    assignedTags.remove(i);
                    break;
                }
            }
            for (int j = 0; j < boardTags.length(); j++) {
                if (boardTags.getJSONObject(j).getString("id").equalsIgnoreCase(tag.getString("id"))) {
                    boardTags.getJSONObject(j).remove("isSelected");
                    break;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Adds the tag if it is not already held, then flags the board entry with the same id.
     */
    void setAssignedTags(JSONObject tag) {
        try {
            if (!assignedTags.contains(tag))
                assignedTags.add(tag);

            for (int j = 0; j < boardTags.length(); j++) {
                if (boardTags.getJSONObject(j).getString("id").equalsIgnoreCase(tag.getString("id"))) {
                    boardTags.getJSONObject(j).put("isSelected", true);
                    break;
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Linear search by id over whatever the adapter shows now, which can be a filtered subset of
     * boardTags; returns -1 when the tag is not shown.
     */
    private int findTagPosition(JSONObject tag) {
        for (int i = 0; i < tagsRecyclerViewAdapter.tagsArray.length(); i++) {
            JSONObject row = tagsRecyclerViewAdapter.tagsArray.optJSONObject(i);
            if (row != null && row.optString("id").equalsIgnoreCase(tag.optString("id")))
                return i;
        }
        return -1;
    }

    void initListView() {

        // Null or empty tags get a fresh empty array, so the adapter always has a non-null list
        // and the "No tags in the board" message shows.
        if (boardTags != null && boardTags.length() != 0)
            setNoResultText(false, false);
        else {
            boardTags = new JSONArray();
            setNoResultText(true, false);
        }
        // The adapter keeps this very instance, so tags later inserted into boardTags appear once
        // the list is refreshed.
        tagsRecyclerViewAdapter = new TagsRecyclerViewAdapter(boardTags);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        tagsRecyclerview.setLayoutManager(layoutManager);
        tagsRecyclerview.addItemDecoration(new SimpleDividerItemDecoration(getResources()));
        tagsRecyclerview.setAdapter(tagsRecyclerViewAdapter);

    }

    /**
     * tagsArray is either boardTags itself (empty query) or a new array holding boardTags' own
     * JSONObjects, so flag changes made through a row also change the board data handed back to
     * the host.
     */
    class TagsRecyclerViewAdapter extends RecyclerView.Adapter implements Filterable {

        JSONArray tagsArray = new JSONArray();

        LayoutInflater inflater;
        /**
         * Number of board tags whose name equals the current query, ignoring case; set during
         * filtering and read by setPositiveBtn and the create paths.
         */
        int sameNameTagCount=0;
        Filter tagsFilter;

        public TagsRecyclerViewAdapter(JSONArray tags) {
            tagsArray = tags;
        }

        /**
         * Replaces the shown rows and redraws the whole list.
         */
        void setTagsArray(JSONArray tags) {
            tagsArray = tags;
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.task_tags_listview_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            try {
                if (holder instanceof ViewHolder) {
                    ((ViewHolder) holder).tagsNameView.setText(tagsArray.getJSONObject(position).optString("name",""));
                    if(canAddTagToTask){
                        ((ViewHolder) holder).parentLayout.setClickable(true);
                        ((ViewHolder) holder).tagCheckBox.setClickable(true);
                        ((ViewHolder) holder).tagIconView.setClickable(true);
                        ((ViewHolder) holder).tagsNameView.setClickable(true);
                    }else{
                        ((ViewHolder) holder).parentLayout.setClickable(false);
                        ((ViewHolder) holder).tagCheckBox.setClickable(false);
                        ((ViewHolder) holder).tagIconView.setClickable(false);
                        ((ViewHolder) holder).tagsNameView.setClickable(false);
                    }

                    // A row is ticked only when "isSelected" exists and is true, so both a removed
                    // key and false show as unticked.
                    if (tagsArray.getJSONObject(position).has("isSelected") && tagsArray.getJSONObject(position).getBoolean("isSelected"))
                        ((ViewHolder) holder).tagCheckBox.setChecked(true);
                    else
                        ((ViewHolder) holder).tagCheckBox.setChecked(false);


                    ((ViewHolder) holder).tagCheckBox.setTag(tagsArray.getJSONObject(position));
                    ((ViewHolder) holder).parentLayout.setTag(tagsArray.getJSONObject(position));
                    ((ViewHolder) holder).tagIconView.setTag(tagsArray.getJSONObject(position));
                    ((ViewHolder) holder).tagsNameView.setTag(tagsArray.getJSONObject(position));

                    ((ViewHolder) holder).parentLayout.setTag(R.id.tag1, ((ViewHolder) holder).tagCheckBox);
                    ((ViewHolder) holder).tagIconView.setTag(R.id.tag1, ((ViewHolder) holder).tagCheckBox);
                    ((ViewHolder) holder).tagsNameView.setTag(R.id.tag1, ((ViewHolder) holder).tagCheckBox);

                    ((ViewHolder) holder).tagIconView.setImageDrawable(CommonUtils.getTintedDrawable(((ViewHolder) holder).tagIconView.getDrawable().mutate(), String.format("#%06X", (0xFFFFFF & CommonUtilUI.getBoardTagColor(getContext(), tagsArray.getJSONObject(position).optInt("colorCode",0))))).mutate());

                }

            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        @Override
        public int getItemCount() {
            return tagsArray.length();
        }

        @Override
        public Filter getFilter() {
            // One Filter is created and reused for every query.
            if (tagsFilter != null)
                return tagsFilter;

            try {
                return tagsFilter = new Filter() {
                    @Override
                    protected FilterResults performFiltering(CharSequence charSequence) {

                        JSONArray filteredArray = new JSONArray();
                        if (charSequence != null && charSequence.length() != 0) {

                            // Counts exact name matches, ignoring case. In add mode a
                            // count above 0 blocks creating a duplicate tag.
                            sameNameTagCount=0;

                            // Keeps every tag whose name contains the query, ignoring case. The
                            // prefix and substring branches add to the same array in one pass, so
                            // matches stay in board order: query "de" keeps both "Design" and
                            // "Code" where they already stand.
                            for (int i = 0; i < boardTags.length(); i++) {
                                try {
                                    // Query "bug" against a board tag "Bug" raises the count to 1,
                                    // which then disables the positive button in add mode.
                                    if(boardTags.getJSONObject(i).getString("name").equalsIgnoreCase(charSequence.toString())){
                                        sameNameTagCount++;
                                    }
                                    if (boardTags.getJSONObject(i).getString("name").toLowerCase().startsWith(charSequence.toString().toLowerCase())) {
                                        filteredArray.put(boardTags.get(i));
                                    } else if (!boardTags.getJSONObject(i).getString("name").toLowerCase().startsWith(charSequence.toString().toLowerCase()) && boardTags.getJSONObject(i).getString("name").toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                        filteredArray.put(boardTags.get(i));
                                    }
                                } catch (Exception _e) {
                                    PrintStackTrack.printStackTrack(_e);
                                }
                            }
                        } else {
                            // An empty query hands back boardTags itself, not a copy, and leaves
                            // sameNameTagCount at its last value; setPositiveBtn disables the
                            // button for empty text anyway.
                            filteredArray = boardTags;
                        }

                        ((Activity) getContext()).runOnUiThread(() -> setPositiveBtn());

                        FilterResults results = new FilterResults();
                        results.values = filteredArray;
                        results.count = filteredArray != null ? filteredArray.length() : 0;
                        return results;
                    }

                    @Override
                    protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                        notifyResults(filterResults);
                    }

                    // Runs on the UI thread through publishResults.
                    void notifyResults(FilterResults filterResults) {
                        try {
                            if (filterResults != null && filterResults.count > 0) {

                                tagsArray = (JSONArray) filterResults.values;
                                // When every board tag matches, the list counts as unfiltered and
                                // is shown without the "searching" layout.
                                if (tagsArray.length() == boardTags.length())
                                    setNoResultText(false, false);
                                else
                                    setNoResultText(false, true);
                                notifyDataSetChanged();

                            } else {

                                tagsArray = new JSONArray();
                                // In add mode a typed name with no matches hides the message,
                                // since a new name is expected not to exist; in search mode it
                                // shows "No result found", and empty text shows "No tags in the
                                // board".
                                if (shouldAddTag) {
                                    if (tagSearchView.getText().length() == 0)
                                        setNoResultText(true, false);
                                    else
                                        setNoResultText(false, false);

                                } else {
                                    if (tagSearchView.getText().length() == 0)
                                        setNoResultText(true, false);
                                    else
                                        setNoResultText(true, true);
                                }
                                notifyDataSetChanged();
                            }
                        } catch (Exception _e) {
                            PrintStackTrack.printStackTrack(_e);
                        }
                    }
                };
            } catch (Exception _e) {
                PrintStackTrack.printStackTrack(_e);
            }
            // Reached only when building the filter threw.
            return null;
        }

        class ViewHolder extends RecyclerView.ViewHolder {

            CustomTextView tagsNameView;
            ConstraintLayout parentLayout;
            ImageView tagIconView;
            CustomCheckBox tagCheckBox;

            public ViewHolder(View itemView) {
                super(itemView);
                tagsNameView = itemView.findViewById(R.id.tag_name_view);
                parentLayout = itemView.findViewById(R.id.parent_layout);
                tagIconView = itemView.findViewById(R.id.tags_iconview);
                tagCheckBox = itemView.findViewById(R.id.tag_check_box);

                parentLayout.setOnClickListener(tagCheckedListener);
                tagCheckBox.setOnClickListener(tagCheckedListener);
                tagIconView.setOnClickListener(tagCheckedListener);
                tagsNameView.setOnClickListener(tagCheckedListener);
            }

            /**
             * A checkbox click has already flipped the box itself; taps on other parts flip it by
             * hand so that every path then reads the same checked state.
             */
            View.OnClickListener tagCheckedListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    try {
                        CustomCheckBox cb;
                        if (view instanceof CustomCheckBox) {
                            cb = (CustomCheckBox) view;// When it is called from checkbox click event
                        } else {
                            cb = (CustomCheckBox) view.getTag(R.id.tag1);// Called from parent layout
                            cb.setChecked(!cb.isChecked());
                        }

                        // Every row whose id matches the tapped tag is updated, which is normally
                        // exactly one.
                        for (int i = 0; i < tagsArray.length(); i++) {
                            if (tagsArray.getJSONObject(i).optString("id").equalsIgnoreCase(((JSONObject) view.getTag()).getString("id"))) {

                                if (cb.isChecked()) {
                                    tagsArray.getJSONObject(i).put("isSelected", true);
                                    tagsRecyclerViewAdapter.notifyItemChanged(i);
                                    // The tick is added to assignedTags before any request is
                                    // made; callAddTagToTaskApi undoes it if the server refuses.
                                    setAssignedTags(tagsArray.getJSONObject(i));
                                    if(!StringUtils.isEmpty(streamId))
                                        callAddTagToTaskApi(tagsArray.getJSONObject(i), i);
                                } else {
                                    tagsArray.getJSONObject(i).remove("isSelected");
                                    // Without a streamId nothing is sent and the tag leaves
                                    // assignedTags at once; with one, callRemoveTagToTaskApi
                                    // removes it only on success.
                                    if(!StringUtils.isEmpty(streamId))
                                        callRemoveTagToTaskApi(tagsArray.getJSONObject(i), i);
                                    else
                                        removeAssignedTag(tagsArray.getJSONObject(i));
                                }

                            }
                        }

                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            };
        }
    }

    /**
     * Hit-tests raw screen coordinates against swatches tagged "color_1" up to "color_N", where N
     * is the palette length, and the first hit wins. For a 90-by-90 swatch at (200, 500), with m =
     * int2dp(10) and M = int2dp(100), the box spans x from 200 − m to 290 + m and y from 500 − m
     * to 590 + M.
     */
    public View getViewAt(int x, int y) {
        int childCount = CommonUtilUI.getBoardTagColors().length;
        for (int i = 0; i < childCount; i++) {
            View myView= getView().findViewWithTag("color_"+(i+1));
            int[] location = new int[2];
            myView.getLocationOnScreen(location);
            Rect rect = new Rect(location[0]- Utils.int2dp(getContext(), 10), location[1]-Utils.int2dp(getContext(), 10), location[0] + myView.getWidth()+Utils.int2dp(getContext(), 10), location[1] + myView.getHeight()+Utils.int2dp(getContext(), 100));// The touch area extends 100dp below the color view.
            if (rect.contains(x, y)) {
                // Padding is reset only when a swatch is hit, so moving off the row keeps the last
                // choice marked.
                resetChildToNormalSize();
                return myView;
            }
        }
        return null;
    }

    /**
     * Changes only the top margin of the view under the swatch row (8 when hidden, 16 when shown)
     * through a cloned ConstraintSet, and shows or hides the swatches themselves.
     */
    void hideTagColorsLayout(boolean isHide) {
        if (isHide) {
            ConstraintSet set = new ConstraintSet();
            set.clone(tagsMainConstraintLayout);
            set.setMargin(tagsBelowView.getId(), ConstraintSet.TOP, Utils.int2dp(getContext(), 8));
            set.applyTo(tagsMainConstraintLayout);
        } else {
            //reset to default
            ConstraintSet set = new ConstraintSet();
            set.clone(tagsMainConstraintLayout);
            set.setMargin(tagsBelowView.getId(), ConstraintSet.TOP, Utils.int2dp(getContext(), 16));
            set.applyTo(tagsMainConstraintLayout);
        }

        // Checks up to ten swatch tags; tags missing from the layout return null and are skipped.
        for (int i = 0; i < 10; i++) {
            if (tagsMainConstraintLayout.findViewWithTag("color_" + (i + 1)) != null) {
                if (isHide)
                    tagsMainConstraintLayout.findViewWithTag("color_" + (i + 1)).setVisibility(View.GONE);
                else {
                    tagsMainConstraintLayout.findViewWithTag("color_" + (i + 1)).setVisibility(View.VISIBLE);
                    // The first swatch is marked on show because setOnAddTag falls back to color
                    // index 0 when no earlier choice exists.
                    if (i == 0)
                        tagsMainConstraintLayout.findViewWithTag("color_" + (i + 1)).setPaddingRelative(Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8), Utils.int2dp(getContext(), 8));
                }
            }
        }
    }

    /**
     * Swatch i + 1 gets palette color i and stores index i under R.id.tag1; that 0-based index is
     * what the touch listener copies onto tagSearchView and the create request sends as
     * "colourType".
     */
    void setTagColorsLayout() {
        int[] tagsColorArray = CommonUtilUI.getBoardTagColors();
        for (int i = 0; i < tagsColorArray.length; i++) {
            ImageView colorIconView = tagsMainConstraintLayout.findViewWithTag("color_" + (i + 1));
            colorIconView.setPaddingRelative(Utils.int2dp(getContext(), 4), Utils.int2dp(getContext(), 4), Utils.int2dp(getContext(), 4), Utils.int2dp(getContext(), 4));
            colorIconView.setBackground(CommonUtils.changeDrawableBgColor(getResources().getDrawable(R.drawable.round_background_grey).mutate(), tagsColorArray[i]).mutate());
            colorIconView.setTag(R.id.tag1, i);
            tagsMainConstraintLayout.setOnTouchListener(tagsColorTouchLis);
        }
    }


    /**
     * Padding 4 is the unmarked look; a marked swatch has 8.
     */
    void resetChildToNormalSize() {
        int childCount = CommonUtilUI.getBoardTagColors().length;
        for (int i = 0; i <childCount; i++) {
            View myView= getView().findViewWithTag("color_"+(i+1));
            if (myView != null) {
                myView.setPaddingRelative(Utils.int2dp(getContext(), 4), Utils.int2dp(getContext(), 4), Utils.int2dp(getContext(), 4), Utils.int2dp(getContext(), 4));
            }
        }
    }

    void callAddPartitionTagApi(int colorCode) {//Create new tag.
        try {
            // A tag is created only with a partition id or the private flag, and non-empty text;
            // the input filters keep the name to letters and digits only.
            if((!StringUtils.isEmpty(partitionId) || isPrivateTag) && tagSearchView.getText()!=null && tagSearchView.getText().length()>0 ){
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                if(!StringUtils.isEmpty(partitionId))
                    bundle.putString("partitionId", partitionId);
                bundle.putInt("colourType", colorCode);
                bundle.putString("tagName", tagSearchView.getText().toString());

                String url = ConnectAPIHandler.INSTANCE.getAddPartitionTagUrl(bundle);

                if (NetworkUtil.isInternetavailable(getContext())) {
                    RestRequestCallback jsonObjectRequest = new RestRequestCallback() {
                        @Override
                        public void onSuccess(JSONObject responseObject) {
                            try {
                                if (responseObject != null && responseObject.has("addPartitionTag") && responseObject.getJSONObject("addPartitionTag").has("tag")) {

                                    // Back to search mode first, which also sets the color tag to
                                    // -1.
                                    setOnSearchTag();
                                    JSONObject addedTag=responseObject.getJSONObject("addPartitionTag").getJSONObject("tag");//add first position
                                    if(boardTags!=null) {
                                        // Puts the new tag first: an empty placeholder is appended
                                        // and every entry shifts one place right. For [A, B] the
                                        // steps are [A, B, {}], then [A, B, B], then [A, A, B],
                                        // and finally [New, A, B].
                                        boardTags.put(new JSONObject());
                                        for (int i=boardTags.length()-1;i>0;i--){
                                            boardTags.put(i, boardTags.getJSONObject(i-1));
                                        }
                                    }
                                    boardTags.put(0,addedTag);
                                    // Clearing the text fires the TextWatcher, whose empty-query
                                    // filter hands boardTags back to the adapter and so shows the
                                    // new tag.
                                    tagSearchView.setText("");

                                    // The scroll is delayed because the filter started by setText
                                    // runs asynchronously, so the list can update before the
                                    // scroll is attempted.
                                    new Handler().postDelayed(()->{
                                        tagsRecyclerview.scrollToPosition(0);
                                    },200);

                                } else {
                                    CommonUtilUI.showToast(getContext().getResources().getString(R.string.something_went_wrong));
                                }
                            } catch (Exception _e) {
                                PrintStackTrack.printStackTrack(_e);
                            }
                        }

                        @Override
                        public void onError(String error) {
                            CommonUtilUI.showToast(getContext().getResources().getString(R.string.something_went_wrong));
                        }
                    };
                    new JsonRequest().requestPost(requireContext(), "addPartitionTag", url, jsonObjectRequest);
                } else {
                    CommonUtilUI.showToast(getContext().getResources().getString(R.string.network_not_available));
                }
            }
        } catch (Exception _e) {
            PrintStackTrack.printStackTrack(_e);
        }
    }

    /**
     * In add mode the button is enabled only for non-empty text that matches no board tag name
     * exactly, ignoring case; in search mode it is always enabled.
     */
    void setPositiveBtn() {

        if (shouldAddTag) {//Add tag Event
            if ((tagsRecyclerViewAdapter !=null && tagsRecyclerViewAdapter.sameNameTagCount>0) || (tagSearchView.getText() == null || tagSearchView.getText().length()==0)) {
                positiveBtn.setEnabled(false);
            } else {
                positiveBtn.setEnabled(true);
            }
        } else {//Search tag event - always enabled
            positiveBtn.setEnabled(true);
        }
    }

    /**
     * Switches the input to create mode: Done IME action, swatch row shown, tag icon, and the
     * button relabeled to go back to search.
     */
    void setOnAddTag(){
        tagSearchView.setTextColor(ColorStateList.valueOf(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.event_type_selected_color))));
        tagSearchView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        tagSearchView.setImeActionLabel(getString(R.string.done).toUpperCase(),EditorInfo.IME_ACTION_DONE);
        hideTagColorsLayout(false);
        shouldAddTag = true;
        tagSearchView.setHint(getString(R.string.add_tag));
        setPositiveBtn();
        tagSearchView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(getContext().getResources().getDrawable(R.drawable.ic_tasks_tag), CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.search_tag_color)), null, null, null);
        addTagBtn.setText(getString(R.string.search_tag).toUpperCase());
        // A color index of 0 or more already stored is kept, along with its tint; -1 from
        // setOnSearchTag, or no tag yet, falls back to index 0 and tints the field with that
        // color.
        if (tagSearchView.getTag(R.id.tag1) != null && Integer.parseInt(tagSearchView.getTag(R.id.tag1).toString()) >= 0)
            return;
        tagSearchView.setTag(R.id.tag1, 0);
        tagSearchView.setBackground(CommonUtils.getTintedDrawable(tagSearchView.getBackground(), String.format("#%06X", (0xFFFFFF & CommonUtilUI.getBoardTagColor(getContext(), 0)))));
    }

    /**
     * Switches back to search mode: the swatches are hidden, the color index becomes -1 so the
     * next setOnAddTag starts again at color 0, and the field is tinted with the divider color.
     */
    void setOnSearchTag(){
        tagSearchView.setTextColor(ColorStateList.valueOf(Color.parseColor(CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.task_tag_search))));
        tagSearchView.setImeOptions(EditorInfo.IME_ACTION_UNSPECIFIED);
        positiveBtn.setEnabled(true);
        tagSearchView.setCompoundDrawablesRelativeWithIntrinsicBounds(CommonUtils.getTintedDrawable(getContext().getResources().getDrawable(R.drawable.ic_searchall), CommonUtils.getHtmlColorCodeFromColor(requireContext(), R.color.search_tag_color)), null, null, null);
        hideTagColorsLayout(true);
        tagSearchView.setHint(getString(R.string.search_tag));
        shouldAddTag = false;
        addTagBtn.setText(getString(R.string.add_tag).toUpperCase());
        tagSearchView.setTag(R.id.tag1, -1);
        tagSearchView.setBackground(CommonUtils.getTintedDrawable(tagSearchView.getBackground(), CommonUtils.getHtmlColorCodeFromColor(requireContext(),R.color.list_divider_color)));
    }

}
