/*
 * Shows a search box with live, in-memory matches among users, groups and boards, and opens
 * SearchResultActivity when the user presses the keyboard's search key. onCreate wires the views
 * and listeners, then starts GetPeopleListAsyn, which fills the three master lists off the UI
 * thread; its onPostExecute creates the three adapters and re-applies the intent's query. Each
 * text change refilters the master lists into the adapters, putting prefix matches before
 * substring matches. A section's "more" link opens SearchMemberListFragment on the back stack.
 * Back pops that fragment first; otherwise it finishes and, when opened from the results screen,
 * returns the current text to it.
 */
package com.zoho.zohopulse.main.search;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.ParentActivity;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.adapter.UserSelectionAdapter;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.commonUtils.CommonStringUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.TypeFaceUtil;
import com.zoho.zohopulse.fragment.SearchMemberListFragment;
import com.zoho.zohopulse.main.model.TagPeople;
import com.zoho.zohopulse.viewutils.CustomLinearLayoutManager;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MultiContentText;
import com.zoho.zohopulse.volley.AppController;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends ParentActivity implements View.OnClickListener, CommonStringUtils {

    /**
     * clearBtn is shown only while the box holds text; tapping it empties the box, which refilters
     * through the TextWatcher.
     */
    ImageView backBtn, clearBtn;
    /**
     * Taken from the "from" extra and forwarded unchanged to SearchResultActivity when non-empty.
     */
    String searchType;
    RecyclerView userListView, groupListView, boardListView;

    /**
     * All three are created in onPostExecute. A null adapter is the signal that loading has not
     * finished, so the TextWatcher skips that section.
     */
    UserSelectionAdapter userSelectionAdapter, groupSelectionAdapter, boardSelectionAdapter;

    /**
     * Each is visible only while its section has more than four matches.
     */
    CustomTextView userMoreText, groupMoreText, boardMoreText;
    MultiAutoCompleteTextView searchEditText;
    /**
     * Master lists, filled once by the background task (boards possibly later by a network
     * callback). Filtering only reads them and builds new lists for the adapters.
     */
    ArrayList<TagPeople> finalUserFilteredArray = new ArrayList<>();
    ArrayList<TagPeople> finalGroupFilteredArray = new ArrayList<>();
    ArrayList<TagPeople> finalBoardFilteredArray = new ArrayList<>();
    /**
     * searchLay is the placeholder shown when all three sections have no matches.
     */
    RelativeLayout userListRl, groupListRl, searchLay, boardListRl;
    ScrollView searchMainScroll;
    LinearLayout mainLL;
    /**
     * Set by the global layout listener in scrollAction and read by the scroll listener to decide
     * whether scrolling hides the keyboard.
     */
    boolean isOpen = true;
    FrameLayout parentFrameWork;
    /**
     * Kept in a field so the back button and onBackPressed can cancel it while it is still
     * running.
     */
    GetPeopleListAsyn getPeopleListAsyn;

    /**
     * Flattened board list taken from prefs by setBoardsListValues. It is replaced, not merged, on
     * each call.
     */
    JSONArray boardlist = new JSONArray();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The layout goes into the parent activity's parentContainer, so the findViewById
            // calls in initView only work after this line.
            getLayoutInflater().inflate(R.layout.search_main_layout, parentContainer);
            AppController.getInstance().setCurrentActivity(this);
            // Order matters: initView must come before everything below, because those calls
            // dereference the views it looks up.
            initView();
            // The query set here is cleared by the setText("") in MultiAutoCompleteTextView() two
            // lines later. It is restored by the second bindIntentValue call in onPostExecute,
            // once the adapters exist and the watcher can filter it.
            bindIntentValue();
            initClickBtn();
            MultiAutoCompleteTextView();
            scrollAction();

            // The task starts only after the listeners are in place, so its onPostExecute text
            // change reaches the TextWatcher.
            getPeopleListAsyn = new GetPeopleListAsyn();
            getPeopleListAsyn.execute();
            CommonUtilUI.showKeyboard(this, searchEditText);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void bindIntentValue() {
        try {
            // setText("") followed by append leaves the cursor at the end of the query, and both
            // edits fire the TextWatcher. An empty or missing extra leaves the current text alone.
            if (getIntent().hasExtra("searchedString") && !TextUtils.isEmpty(getIntent().getStringExtra("searchedString"))) {
                searchEditText.setText("");
                searchEditText.append(getIntent().getStringExtra("searchedString"));
            }
            if (getIntent().hasExtra("from"))
                searchType  = getIntent().getStringExtra("from");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Installs two listeners that work as a pair: the layout listener keeps isOpen current, and
     * the scroll listener uses it.
     */
    public void scrollAction() {
        try {
            searchMainScroll.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                        @Override

                        public void onScrollChange(View view, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                            try {
                                // Example: a 1920x1080 root gives 1.78, so isOpen is true and any
                                // scroll away from the top hides the keyboard. A 1080x1920 root
                                // gives 0.56 and scrolling leaves the keyboard alone.
                                if (scrollY != 0 && isOpen) {
                                    CommonUtilUI.hideKeyboard(SearchActivity.this);
                                }
                            } catch (Exception E) {
                                PrintStackTrack.printStackTrack(E);

                            }
                        }
                    }
            );
            parentFrameWork.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    try {
                        // Runs on every layout pass. With a height of 0 the double division gives
                        // Infinity (isOpen true), or NaN when the width is also 0 (isOpen false);
                        // neither throws.
                        int height = parentFrameWork.getHeight(); //get root view height
                        int widht = parentFrameWork.getWidth(); //get root view width

                        // isOpen is true when the root view is wider than it is tall
                        double div = widht * 1.0 / height;
                        isOpen = div > 1.0;


                    } catch (Exception E) {
                        PrintStackTrack.printStackTrack(E);

                    }
                }
            });
        } catch (Exception E) {
            PrintStackTrack.printStackTrack(E);

        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            AppController.getInstance().setCurrentActivity(this);
            // Re-applies the intent's query only when this screen was opened from the results
            // screen and the box has been emptied, then shows the keyboard.
            if (getIntent().getStringExtra("actionType") != null && getIntent().getStringExtra("actionType").equals("searchedResultActivity") && searchEditText.getText().length() == 0) {
                bindIntentValue();
                CommonUtilUI.showKeyboard(this, null);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Empties the box before attaching the watcher, so this clear does not trigger a filter pass.
     * The watcher does all its work in onTextChanged.
     */
    private void MultiAutoCompleteTextView() {
        searchEditText.setText("");
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int i1, int count) {
                try {
                    // Fresh lists on every keystroke: tempArray gets prefix matches, and
                    // filterdArrayList gets substring matches that are not already prefix matches.
                    // The same pairing is used for groups and boards.
                    final ArrayList<TagPeople> tempArray = new ArrayList<>();
                    final ArrayList<TagPeople> filterdArrayList = new ArrayList<>();
                    final ArrayList<TagPeople> tempGroupArray = new ArrayList<>();
                    final ArrayList<TagPeople> filterdGroupList = new ArrayList<>();
                    final ArrayList<TagPeople> tempBoardArray = new ArrayList<>();
                    final ArrayList<TagPeople> filterBoardList = new ArrayList<>();
                    if (s.length() > 0)
                        clearBtn.setVisibility(View.VISIBLE);
                    else
                        clearBtn.setVisibility(View.GONE);

                    // Until the background load has finished and the user adapter exists, this block
                    // is skipped, so typing before the load finishes leaves the user list untouched.
                    if (userSelectionAdapter != null && finalUserFilteredArray != null && finalUserFilteredArray.size() > 0) {
                        // Keyed by user id. A name that starts with the query also contains it, so
                        // without this map the same entry would be added twice.
                        HashMap<String, TagPeople> uniqueUserMap = new HashMap<>();
                        int size = finalUserFilteredArray.size();
                        for (int sizeCount = 0; sizeCount < size; sizeCount++) {
                            if (s != null) {
                                if (finalUserFilteredArray.get(sizeCount) != null &&
                                        finalUserFilteredArray.get(sizeCount).getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
                                    tempArray.add(finalUserFilteredArray.get(sizeCount));
                                    uniqueUserMap.put(finalUserFilteredArray.get(sizeCount).getUserId(), finalUserFilteredArray.get(sizeCount));

                                }
                                // The email is checked too, so a query can match an address even
                                // when the name does not contain it.
                                if (((finalUserFilteredArray.get(sizeCount) != null && finalUserFilteredArray.get(sizeCount).getName().toLowerCase().contains(s.toString().toLowerCase()))
                                            || finalUserFilteredArray.get(sizeCount).getUserMailId().toLowerCase().contains(s.toString().toLowerCase())) && !uniqueUserMap.containsKey(finalUserFilteredArray.get(sizeCount).getUserId())) {
                                    filterdArrayList.add(finalUserFilteredArray.get(sizeCount));

                                }
                            }
                        }
                        // Example: query "an" over Anna, Dan and Bob (bob.an@...) gives [Anna]
                        // from the prefix pass and [Dan, Bob] from the substring pass, so the
                        // adapter receives [Anna, Dan, Bob].
                        tempArray.addAll(filterdArrayList);
                        if (tempArray.size() == 0)
                            userListRl.setVisibility(View.GONE);
                        else
                            userListRl.setVisibility(View.VISIBLE);
                        if (userSelectionAdapter != null)
                            userSelectionAdapter.updateAdapterValues(tempArray);

                        // With 5 or more matches the "more" link appears; exactly 4 keeps it
                        // hidden.
                        if (tempArray.size() > 4)
                            userMoreText.setVisibility(View.VISIBLE);
                        else
                            userMoreText.setVisibility(View.GONE);
                    }

                    // Same two-pass filter as users, run over groups. Group ids are read through
                    // getUserId, because tagPeopleObj stores the group id in that slot.
                    if (groupSelectionAdapter != null && finalGroupFilteredArray != null && finalGroupFilteredArray.size() > 0) {
                        HashMap<String, TagPeople> uniqueGroupMap = new HashMap<>();
                        int sizeGroup = finalGroupFilteredArray.size();
                        for (int sizeCount = 0; sizeCount < sizeGroup; sizeCount++) {

                            if (s != null) {
                                if (finalGroupFilteredArray.get(sizeCount).getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
                                    tempGroupArray.add(finalGroupFilteredArray.get(sizeCount));
                                    uniqueGroupMap.put(finalGroupFilteredArray.get(sizeCount).getUserId(), finalGroupFilteredArray.get(sizeCount));

                                }
                                if (((finalGroupFilteredArray.get(sizeCount).getName().toLowerCase().contains(s.toString().toLowerCase())
                                                || finalGroupFilteredArray.get(sizeCount).getUserMailId().toLowerCase().contains(s.toString().toLowerCase())) && !uniqueGroupMap.containsKey(finalGroupFilteredArray.get(sizeCount).getUserId()))) {
                                    filterdGroupList.add(finalGroupFilteredArray.get(sizeCount));

                                }

                            }
                        }
                        tempGroupArray.addAll(filterdGroupList);
                        if (tempGroupArray.size() == 0)
                            groupListRl.setVisibility(View.GONE);
                        else
                            groupListRl.setVisibility(View.VISIBLE);
                        if (groupSelectionAdapter != null)
                            groupSelectionAdapter.updateAdapterValues(tempGroupArray);

                        if (tempGroupArray.size() > 4)
                            groupMoreText.setVisibility(View.VISIBLE);
                        else
                            groupMoreText.setVisibility(View.GONE);
                    }

                    // Same two-pass filter, run over boards. Any exception here is swallowed by
                    // the inner catch, so the placeholder check below still runs for the other two
                    // sections.
                    if (boardSelectionAdapter != null && finalBoardFilteredArray != null && finalBoardFilteredArray.size() > 0) {
                        try {
                            HashMap<String, TagPeople> uniqueBoardMap = new HashMap<>();
                            int sizeGroup = finalBoardFilteredArray.size();
                            for (int sizeCount = 0; sizeCount < sizeGroup; sizeCount++) {

                                if (s != null) {
                                    if (finalBoardFilteredArray.get(sizeCount).getName().toLowerCase().startsWith(s.toString().toLowerCase())) {
                                        tempBoardArray.add(finalBoardFilteredArray.get(sizeCount));
                                        uniqueBoardMap.put(finalBoardFilteredArray.get(sizeCount).getUserId(), finalBoardFilteredArray.get(sizeCount));

                                    }
                                    if (((finalBoardFilteredArray.get(sizeCount).getName().toLowerCase().contains(s.toString().toLowerCase())
                                            || finalBoardFilteredArray.get(sizeCount).getUserMailId().toLowerCase().contains(s.toString().toLowerCase())) && !uniqueBoardMap.containsKey(finalBoardFilteredArray.get(sizeCount).getUserId()))) {
                                        filterBoardList.add(finalBoardFilteredArray.get(sizeCount));

                                    }

                                }
                            }
                            tempBoardArray.addAll(filterBoardList);
                            if (tempBoardArray.size() == 0)
                                boardListRl.setVisibility(View.GONE);
                            else
                                boardListRl.setVisibility(View.VISIBLE);
                            if (boardSelectionAdapter != null)
                                boardSelectionAdapter.updateAdapterValues(tempBoardArray);

                            if (tempBoardArray.size() > 4)
                                boardMoreText.setVisibility(View.VISIBLE);
                            else
                                boardMoreText.setVisibility(View.GONE);
                        }catch (Exception e){


                        }

                    }

                    // The temp lists stay empty for any section whose block was skipped. So typing
                    // before loading finishes shows the placeholder even if data exists.
                    if (tempGroupArray.size() == 0 && tempArray.size() == 0 && tempBoardArray.size() == 0) {
                        searchLay.setVisibility(View.VISIBLE);

                    } else
                        searchLay.setVisibility(View.GONE);

                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }

            }
        });
    }

    /**
     * Every click routes through onClick on this activity. The keyboard's search action gets its
     * own listener.
     */
    private void initClickBtn() {
        try {
            backBtn.setOnClickListener(this);
            clearBtn.setOnClickListener(this);
            userMoreText.setOnClickListener(this);
            groupMoreText.setOnClickListener(this);
            boardMoreText.setOnClickListener(this);

            searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        try {
                            CommonUtilUI.hideKeyboard(SearchActivity.this);
                            // Empty text only shows a toast. Note that length is tested before
                            // trimming, while the extra below is trimmed, so a spaces-only query
                            // launches a search with an empty string.
                            if (searchEditText.getText().toString().length() > 0) {
                                Intent searchResultIntent = new Intent(getApplicationContext(), SearchResultActivity.class);
                                // When opened from the results screen, these flags reuse the
                                // results activity already in the task rather than stacking a new
                                // one. The "UPDATE" extra tells it the query came from here.
                                if (getIntent().getStringExtra("actionType") != null && getIntent().getStringExtra("actionType").equals("searchedResultActivity")) {
                                    searchResultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                                    searchResultIntent.putExtra("UPDATE", "fromSearchActivity");
                                }

                                if (!TextUtils.isEmpty(searchType))
                                    searchResultIntent.putExtra("from",searchType);

                                searchResultIntent.putExtra("searchedString", searchEditText.getText().toString().trim());
                                // Request code 1 is the one onActivityResult checks for.
                                startActivityForResult(searchResultIntent, 1);
                            } else {
                                CommonUtilUI.showToast(getResources().getString(R.string.write_something_for_search));
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    // Returning false leaves the editor action unconsumed, so the widget's default
                    // handling still runs after this.
                    return false;
                }
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void initView() {
        try {
            backBtn = (ImageView) findViewById(R.id.back_btn);
            clearBtn = (ImageView) findViewById(R.id.clear_text_icon);
            userListView = (RecyclerView) findViewById(R.id.user_list_view);
            groupListView = (RecyclerView) findViewById(R.id.group_list_view);
            boardListView = (RecyclerView) findViewById(R.id.board_list_view);

            userMoreText = (CustomTextView) findViewById(R.id.user_more_text);
            groupMoreText = (CustomTextView) findViewById(R.id.group_more_text);
            boardMoreText = (CustomTextView) findViewById(R.id.board_more_text);

            userListRl = (RelativeLayout) findViewById(R.id.user_list_ll);
            groupListRl = (RelativeLayout) findViewById(R.id.group_list_ll);
            boardListRl = (RelativeLayout) findViewById(R.id.board_list_ll);

            searchMainScroll = (ScrollView) findViewById(R.id.search_main_scroll);
            mainLL = (LinearLayout) findViewById(R.id.main_ll);

            searchLay = (RelativeLayout) findViewById(R.id.search_lay);
            parentFrameWork = (FrameLayout) findViewById(R.id.frame_parent_lay);
            searchEditText = (MultiAutoCompleteTextView) findViewById(R.id.search_editText);
            searchEditText.setTypeface(TypeFaceUtil.getFontFromAssets(this, getResources().getString(R.string.semibold_font)));
            // Each RecyclerView gets its own manager, because one LayoutManager instance cannot be
            // attached to more than one RecyclerView.
            CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            CustomLinearLayoutManager linearLayoutGroup = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            CustomLinearLayoutManager linearLayoutBoardManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL,false);

            userListView.setLayoutManager(linearLayoutManager);
            groupListView.setLayoutManager(linearLayoutGroup);
            boardListView.setLayoutManager(linearLayoutBoardManager);

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            if (id == R.id.back_btn) {
                // Cancels loading when leaving, so the task does not finish into a closed
                // activity.
                if (getPeopleListAsyn.getStatus() == AsyncTask.Status.RUNNING)
                    getPeopleListAsyn.cancel(true);
                CommonUtilUI.hideKeyboard(this);
                overridePendingTransition(0, R.anim.exit_to_right);
                finish();
            } else if (id == R.id.clear_text_icon) {
                searchEditText.setText("");
            } else if (id == R.id.user_more_text) {
                // Passes the adapter's current, already filtered list, so the fragment shows what
                // matched the query rather than the whole master list.
                if (userSelectionAdapter != null && userSelectionAdapter.arrayDataList.size() > 0)
                    loadSearchMemberListFragment(userSelectionAdapter.arrayDataList, getResources().getString(R.string.users));
            } else if (id == R.id.group_more_text) {
                if (groupSelectionAdapter != null && groupSelectionAdapter.arrayDataList.size() > 0)
                    loadSearchMemberListFragment(groupSelectionAdapter.arrayDataList, getResources().getString(R.string.groups));
            }else if (id == R.id.board_more_text) {
                if (boardSelectionAdapter != null && boardSelectionAdapter.arrayDataList.size() > 0)
                    loadSearchMemberListFragment(boardSelectionAdapter.arrayDataList, getResources().getString(R.string.board));
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void loadGroupListAdapter() {
        try {
            // Each adapter starts with null data. Its rows are supplied later by
            // updateAdapterValues in the TextWatcher.
            groupSelectionAdapter = new UserSelectionAdapter(SearchActivity.this, R.layout.people_list_view, null, true);
            groupListView.setAdapter(groupSelectionAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void loadUserListAdapter() {
        try {
            userSelectionAdapter = new UserSelectionAdapter(SearchActivity.this, R.layout.people_list_view, null, true);
            userListView.setAdapter(userSelectionAdapter);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private void loadBoardListAdapter() {
        try {
            boardSelectionAdapter = new UserSelectionAdapter(SearchActivity.this, R.layout.people_list_view, null, true);
            boardListView.setAdapter(boardSelectionAdapter);
        } catch (Exception e) {


        }
    }

    /**
     * Runs on the background thread. Each entry needs "zuid" and "name"; an entry missing either
     * throws inside the inner try and is skipped while the loop continues. "emailId" is optional
     * and defaults to "".
     */
    public void getPeopleList() {
        try {
            JSONArray peopleListArray = MultiContentText.getPeopleListData();
            if (peopleListArray != null && peopleListArray.length() > 0) {
                for (int j = 0; j < peopleListArray.length(); j++) {
                    try {
                        JSONObject trackValueObj = peopleListArray.getJSONObject(j);
                        int highlightType = 0;
                        String zuid = trackValueObj.getString("zuid");
                        boolean hasCustomImg = trackValueObj.optBoolean("hasCustomImg", false);
                        String imageURL;
                        // hasCustomImg selects which CommonUtils URL builder makes the avatar URL
                        // from the zuid.
                        if(hasCustomImg) {
                            imageURL = CommonUtils.getCustomUserImage(zuid);
                        }else {
                            imageURL = CommonUtils.getZohoUserImage(zuid);
                        }
                        String name = trackValueObj.getString("name");
                        String email = "";
                        if (trackValueObj.has("emailId"))
                            email = trackValueObj.getString("emailId");

                        TagPeople tagPeopleObj = new TagPeople(name, imageURL, zuid, highlightType, 0, email, hasCustomImg);
                        finalUserFilteredArray.add(tagPeopleObj);
                    } catch (Exception e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Runs on the background thread and keeps every entry except those whose "type" is CATEGORY in
     * any letter case. A non-object entry throws at the getJSONObject call outside the inner try,
     * and the outer catch then ends the loop.
     */
    private void getGroupList() {
        try {
            JSONArray grouplistarr = CommonUtils.getGroupsList(false);
            if (grouplistarr != null && grouplistarr.length() > 0) {
                for (int j = 0; j < grouplistarr.length(); j++) {
                    String type = grouplistarr.getJSONObject(j).optString("type", "");
                    if (!type.equalsIgnoreCase("CATEGORY")) {
                        try {
                            JSONObject trackValueObj = grouplistarr.getJSONObject(j);
                            TagPeople tagPeopleObj = tagPeopleObj(trackValueObj);
                            finalGroupFilteredArray.add(tagPeopleObj);

                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    public TagPeople tagPeopleObj(JSONObject trackValueObj) {
        // Id falls back from "zuid" to "id" and then to "". The filters use this value for
        // de-duplication, so entries without either id share the key "".
        String id = trackValueObj.optString("zuid", trackValueObj.optString("id", ""));
        // The icon is empty unless "logoUrl" is present.
        String icon = ((trackValueObj.has("logoUrl")) ? trackValueObj.optString("logoUrl") : "");
        String name = trackValueObj.optString("name", "");
        String logoId = trackValueObj.optString("logo", "");
        String bgColor = trackValueObj.optString("bgColor", "");
        String mMailID = "";
        if (trackValueObj.has("emailId"))
            mMailID = trackValueObj.optString("emailId");

        return new TagPeople(name, icon, id, 1, 1, mMailID, logoId, bgColor, false);
    }

    public void loadSearchMemberListFragment(ArrayList<TagPeople> searchMemberList, String actionType) {
        try {
            String fragmentKey = "searchList";
            Bundle bundle = new Bundle();
            bundle.putString("action_type", actionType);
            bundle.putParcelableArrayList("searchMemberList", searchMemberList);
            // The entry is named "searchList" and goes on the back stack. onBackPressed pops it
            // before doing anything else.
            FragmentTransaction addTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(fragmentKey).setCustomAnimations(R.anim.zoom_in, R.anim.zoom_in);
            SearchMemberListFragment fragment = new SearchMemberListFragment();
            addTransaction.add(R.id.container, fragment);
            fragment.setArguments(bundle);
            addTransaction.commit();
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only answers the launch made with request code 1. The returned query replaces the box
        // text, which refilters the sections, and the keyboard is reopened for editing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            try {
                searchEditText.setText("");
                searchEditText.append(data.getStringExtra("searchedString") != null ? data.getStringExtra("searchedString") : "");
                CommonUtilUI.showKeyboard(this, searchEditText);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An open "more" fragment is closed first, and the activity stays.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return;
            }
            if (getPeopleListAsyn.getStatus() == AsyncTask.Status.RUNNING)
                getPeopleListAsyn.cancel(true);
            // When opened from the results screen, the trimmed box text is returned with
            // RESULT_FIRST_USER so that screen can pick up the edited query.
            if (getIntent().getStringExtra("actionType") != null && getIntent().getStringExtra("actionType").equals("searchedResultActivity")) {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("searchedString", searchEditText.getText().toString().trim());
                setResult(SearchActivity.RESULT_FIRST_USER, resultIntent);
            }
            finish();
            overridePendingTransition(0, R.anim.exit_to_right);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * doInBackground fills the user, group and board master lists in that order. onPostExecute
     * then runs on the UI thread: it builds the adapters and re-applies the intent query, which
     * runs the first filter pass.
     */
    private class GetPeopleListAsyn extends AsyncTask<String, String, String> {

        @Override
        protected String doInBackground(String... strings) {
            try {

                getPeopleList();
                getGroupList();
                loadBoardListing();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                loadGroupListAdapter();
                loadUserListAdapter();
                loadBoardListAdapter();
                // Now that the adapters exist, the setText/append inside this call fires the
                // TextWatcher, and the prefilled query gets filtered.
                bindIntentValue();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    }
    /**
     * Uses the boards saved in prefs. When none are cached, a network fetch is started, and its
     * callback refreshes boardlist and fills finalBoardFilteredArray.
     */
    private void loadBoardListing() {
        try {
            // Called from doInBackground. A null or empty cached list hands off to loadBoardList;
            // otherwise every cached board is converted right here.
            setBoardsListValues();
            if (boardlist==null) {
                loadBoardList();

            }else if(boardlist.length()<=0) {
                loadBoardList();

            }
            else {

                try {
                    if (boardlist != null && boardlist.length() > 0) {
                        for (int j = 0; j < boardlist.length(); j++) {
                                TagPeople tagPeopleObj;
                                // Each board needs "name" and "id"; a missing key throws, and the
                                // catch stops the remaining boards from being added.
                                tagPeopleObj = new TagPeople(boardlist.getJSONObject(j).getString("name"), "", boardlist.getJSONObject(j).getString("id"), 0, 0, "", 1);


                            finalBoardFilteredArray.add(tagPeopleObj);
                        }
                    }
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);

                }

    }

        }

        catch (Exception e)

    {
        PrintStackTrack.printStackTrack(e);
    }
}

    void setBoardsListValues() {

        // Reads the cached boards and replaces boardlist with the flattened version, which is the
        // form the loops over boardlist walk.
        boardlist = CommonUtils.getBoardsListFromPrefs();
        boardlist = CommonUtils.getFlattenedBoardsList(boardlist);
    }

    /**
     * Appends to finalBoardFilteredArray without clearing it. Each call adds one entry per board.
     */
    private void addBoardsToSearchList() {
        try {
            for (int j = 0; j < boardlist.length(); j++) {
                finalBoardFilteredArray.add(new TagPeople(boardlist.getJSONObject(j).getString("name"), "", boardlist.getJSONObject(j).getString("id"), 0, 0, "", 1));
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The fetch result is not read directly: the callback reloads boards from prefs and appends
     * them. It does not touch boardSelectionAdapter, so fetched boards first appear on the next
     * text change.
     */
    void loadBoardList()
    {
        try {

            ApiUtils.getBoards(SearchActivity.this, responseJson -> {
                    try {

                        setBoardsListValues();
                        if (boardlist != null)
                            addBoardsToSearchList();

                    }catch (Exception e){

                        PrintStackTrack.printStackTrack(e);

                    }
            });


        }catch (Exception e){

            PrintStackTrack.printStackTrack(e);

        }


}

}
