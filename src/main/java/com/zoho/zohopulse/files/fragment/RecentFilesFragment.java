/*
 * Shows a paged list of files from one of five listing endpoints, chosen by apiName, and can also
 * act as a destination picker that moves or copies one file into the folder on screen.
 * onViewCreated reads the configuration and wires the views, then getFileList calls loadRecentFile
 * and callAPI. callAPI builds a Bundle, gets a URL from ConnectAPIHandler and passes it to the
 * singleton controller for that endpoint. The controller reports back through onApiCallSuccess or
 * onApiCallError, and these read the controller's stored response and pass it to updateAdapter or
 * showToast. Paging state lives in each controller's page index. A value of -1 means "send no
 * pageIndex" when a request is made, and "no further page" after a response.
 */
package com.zoho.zohopulse.files.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.IAMSupportCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.callback.SnackBarCallBack;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.FileModelUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.files.FileListAdapter;
import com.zoho.zohopulse.files.FileMainActivity;
import com.zoho.zohopulse.files.FolderListActivity;
import com.zoho.zohopulse.files.callback.ApiCallStatusCallBack;
import com.zoho.zohopulse.files.controller.FavFileController;
import com.zoho.zohopulse.files.controller.FolderFilesController;
import com.zoho.zohopulse.files.controller.FoldersController;
import com.zoho.zohopulse.files.controller.RecentFilesController;
import com.zoho.zohopulse.files.controller.SearchFilesController;
import com.zoho.zohopulse.files.model.FileModel;
import com.zoho.zohopulse.main.BaseActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Serves as the click listener for its own views and as the ApiCallStatusCallBack that the
 * controllers report to. canMove, canCopy, fileID, folderId and isFolderView are read in
 * onViewCreated to wire listeners and set visibility, so they must be set before the view is
 * created. apiName is read again on every request, so changing it later takes effect on the next
 * load.
 */
public class RecentFilesFragment extends Fragment implements View.OnClickListener,ApiCallStatusCallBack {

    RecyclerView fileRecyclerView;
    ImageView blankStateImage,filterFile,switchView;
    CustomTextView blankStateText,dropDown,filesListTypeDropdown;
    LinearLayout noFileMsg;
    String apiName;
    Activity activity;
    Fragment context;
    FileListAdapter fileListAdapter;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * True while the current endpoint may still have pages. hasMoreByType recomputes it after each
     * successful response, and pullRefresh sets it back to true. The scroll listener requests
     * another page only while it is true.
     */
    boolean hasMore = true;
    WrapContentLinearLayoutManager layoutManager;
    /**
     * Stops the scroll listener from starting a second page request while one is pending. It is
     * set before loading from scroll or refresh, and cleared in updateAdapter, showToast and when
     * the token fetch fails.
     */
    boolean isLoadingData = false;
    /**
     * Holds the items of every page received so far, in order. initRecycle and updateValue hand
     * this list to the adapter. pullRefresh swaps in a new empty list so that earlier pages are
     * dropped.
     */
    ArrayList<FileModel> fileModelArrayList = new ArrayList<>();
    RelativeLayout retryLay,parentLay;
    CustomTextView retryBtn;
    RelativeLayout menuBar;
    CustomTextView moveFileTxtView,cancelMoveTxtView;
    /**
     * When canMove or canCopy is true, the list is shown so the user can pick a destination for
     * fileID. If both are true, the file action sent is "move".
     */
    boolean canMove;
    boolean canCopy;
    LinearLayout moveFileRl;
    boolean isFolderView;
    public String getFileID() {
        return fileID;
    }

    public void setFileID(String fileID) {
        this.fileID = fileID;
    }

    /**
     * fileID is the file being moved or copied and is filtered out of the displayed list. folderId
     * is the destination for that action and also the folder whose contents the folderFiles
     * request lists.
     */
    String fileID,folderId,type;
    /**
     * setPopupWindow rebuilds both of these each time a dropdown is opened. They are shared by the
     * filter dropdown and the list-type dropdown.
     */
    PopupWindow popupWindow;
    View popUpView;

    public void setApiName(String apiName) {
        this.apiName = apiName;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

    public boolean isCanCopy() {
        return canCopy;
    }

    public void setCanCopy(boolean canCopy) {
        this.canCopy = canCopy;
    }

    ProgressBar progressBar;

    public boolean isFolderView() {
        return isFolderView;
    }

    public void setFolderView(boolean folderView) {
        isFolderView = folderView;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    public boolean getCanMove(){
        return canMove;
    }

    FrameLayout parentLayout;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recent_file_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        // If this fragment is nested, the parent fragment's activity is used; otherwise its own
        // activity is used. That activity is what the move flow finishes and what receives
        // enable/disable action-button calls.
        context = getParentFragment();
        if (context != null) {
            activity = context.getActivity();
        } else{
            activity = getActivity();
        }
        parentLayout = view.findViewById(R.id.parent_layout);
        parentLay = view.findViewById(R.id.parent_lay);
        retryLay = view.findViewById(R.id.retry_lay);
        dropDown = view.findViewById(R.id.file_dropdown);
        folderFileDropDown = view.findViewById(R.id.folder_file_drop_down);
        filesListTypeDropdown = view.findViewById(R.id.files_list_type);
        retryBtn = view.findViewById(R.id.retry_btn);
        switchView = view.findViewById(R.id.switch_view);
        filterFile = view.findViewById(R.id.filter_file);
        fileRecyclerView = view.findViewById(R.id.files_recycler_view);
        progressBar = view.findViewById(R.id.progress_bar);
        menuBar = view.findViewById(R.id.menu_bar);
        moveFileTxtView = view.findViewById(R.id.move_file);
        cancelMoveTxtView = view.findViewById(R.id.cancel_move);
        moveFileRl = view.findViewById(R.id.move_file_rl);

        // A "from" argument overrides any apiName set earlier through setApiName. It has to be
        // read before menuVisibility, which decides whether the menu bar shows based on apiName.
        if (getArguments() != null && getArguments().containsKey("from")) {
            apiName = getArguments().getString("from");
        }
        menuVisibility();
        noFileMsg = view.findViewById(R.id.blank_state_layout);
        blankStateImage = view.findViewById(R.id.blank_state_image);
        blankStateImage.setImageResource(R.drawable.zc_blackslate_customapps);
        blankStateText = view.findViewById(R.id.blank_state_text);
        mSwipeRefreshLayout = view.findViewById(R.id.pullRefresh);
        // Paging is driven by this listener. It reacts to scroll-state changes, not to every
        // scrolled pixel.
        fileRecyclerView.addOnScrollListener(recyclerViewScrollLis);

        // The filter starts as the localized "all" label. callAPI leaves filterType out of the
        // request while the filter equals this label, so the full list is requested.
        filterType=getContext().getString(R.string.all);
        // These steps must keep their order. initListener and condCheck depend on the move/copy
        // flags and ids, getFileList sends the first request, and the label and visibility helpers
        // run afterwards.
        initListener();
        condCheck();
        getFileList();
        setMovePasteText();
        proceedFunctionIfFolderView();
        setFilesListTypeDropdown();
        CommonUtilUI.initSwipeToRefresh(getActivity(),mSwipeRefreshLayout, refreshListener);
        parentLayout = view.findViewById(R.id.parent_layout);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * The folder/file dropdown appears and gets this fragment as its click listener only in folder
     * view. Otherwise it is removed from the layout.
     */
    private void proceedFunctionIfFolderView() {
        if(isFolderView){
            folderFileDropDown.setVisibility(View.VISIBLE);
            folderFileDropDown.setOnClickListener(this);
        }else{
            folderFileDropDown.setVisibility(View.GONE);
        }
    }

    /**
     * The list-type dropdown is always hidden here, so fileListTypeItemListener is reached only if
     * some other code shows this view.
     */
    private void setFilesListTypeDropdown() {
        filesListTypeDropdown.setVisibility(View.GONE);
    }

    /**
     * The button reads "paste here" whenever canCopy is true, even if canMove is also set. This
     * matches onClick only when just one flag is on, because onClick sends "move" when canMove is
     * true.
     */
    private void setMovePasteText() {
        if(canCopy){
            moveFileTxtView.setText(getString(R.string.paste_here));
        }else{
            moveFileTxtView.setText(getString(R.string.move_file));
        }
    }

    /**
     * The filter, dropdown and view-switch controls are always wired. The move and cancel buttons
     * get listeners only when a move or copy is in progress.
     */
    private void initListener() {
        dropDown.setOnClickListener(this);
        switchView.setOnClickListener(this);
        filterFile.setOnClickListener(this);
        if(!canMove && !canCopy){
            return;
        }
        moveFileTxtView.setOnClickListener(this);
        cancelMoveTxtView.setOnClickListener(this);
    }

    /**
     * The move bar is shown only when an action flag is set and both the destination folder and
     * the file id are known. onClick checks the same ids again before it sends the request.
     */
    private void condCheck() {
        if((canMove || canCopy) && !TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(fileID)) {
            moveFileRl.setVisibility(View.VISIBLE);
        } else {
            moveFileRl.setVisibility(View.GONE);
        }
    }

    /**
     * With no network, no request is made and the progress bar is hidden. The snackbar's action
     * goes to snackBarCallBack, which retries through loadRecentFile.
     */
    private void getFileList() {
        if(NetworkUtil.isInternetavailable(getContext()))
        {
            loadRecentFile();
        }else {
            Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, parentLay);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The menu bar is hidden for the folders, searchFiles and actionType lists, or when the host
     * is FolderListActivity. With an empty apiName the bar is shown even inside
     * FolderListActivity, because the emptiness check is evaluated first.
     */
    private void menuVisibility() {
        if(!TextUtils.isEmpty(apiName) && (apiName.equalsIgnoreCase("folders") || getActivity() instanceof FolderListActivity || apiName.equalsIgnoreCase("searchFiles") || apiName.equalsIgnoreCase("actionType"))){
            menuBar.setVisibility(View.GONE);
        }else{
            menuBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Always sets a vertical list-mode layout manager, whatever view mode was used before. During
     * a move or copy, the entry matching fileID is removed first so it is not offered as a row.
     * The adapter gets the fragment's partition id if one is set, otherwise the company partition
     * id, and gets the view type from getTypeByPos.
     */
    public void initRecycle(ArrayList<FileModel> responses,int itemViewType){
        layoutManager = new WrapContentLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false,null);
        fileRecyclerView.setLayoutManager(layoutManager);
        if((canCopy || canMove) && !TextUtils.isEmpty(fileID)){
            FileModelUtils.removeItemByFolderId(responses, fileID);
        }
        fileListAdapter = new FileListAdapter(responses, activity, itemViewType, !TextUtils.isEmpty(getPartitionId()) ? getPartitionId() : CommonUtils.getCompanyPartitionId(), canMove, canCopy, fileID, RecentFilesFragment.this);
        fileRecyclerView.setAdapter(fileListAdapter);
    }
    @Override
    public void onActivityCreated (Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The new id is also pushed into an existing adapter so rows bound later use it. callAPI reads
     * the field again on the next request.
     */
    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
        if(fileListAdapter != null)
            fileListAdapter.setPartitionId(partitionId);
    }

    String partitionId;
    public String getPartitionId() {
        return partitionId;
    }

    /**
     * Handles each successful response. It first updates hasMore and clears the loading and
     * refresh indicators. A non-empty ArrayList is appended: the first such page creates the
     * adapter, and later pages hide the footer and refresh it. An empty or non-list response keeps
     * the current rows, or shows the blank state if none exist. For example, a first page of 20
     * recent files with canMove false creates an adapter of type 0 and leaves the filter label
     * visible; a later empty page only hides the footer.
     */
    public void updateAdapter(Object response,String apiType){
        try
        {
            if(getContext() != null) {
                hasMoreByType(apiType);
                isLoadingData = false;
                progressBar.setVisibility(View.GONE);
                mSwipeRefreshLayout.setRefreshing(false);
                // The response comes from the endpoint's controller and is cast without checking.
                // Only an ArrayList with at least one element counts as data.
                if(response instanceof ArrayList && ((ArrayList<FileModel>) response).size() > 0) {
                    ArrayList<FileModel> responseArray = (ArrayList<FileModel>) response;

                    dropDown.setVisibility(View.VISIBLE);
                    setTypeAndVisibility(getFilterType(), true);
                    fileModelArrayList.addAll(responseArray);
                    noFileMsg.setVisibility(View.GONE);
                    if(fileListAdapter == null){
                        initRecycle(fileModelArrayList, getTypeByPos(apiType));
                    }
                    else {
                        fileListAdapter.setFooterEnabled(false);
                        // The removal is repeated for each page, because any newly appended page
                        // may contain the file being moved.
                        if((canCopy || canMove) && !TextUtils.isEmpty(fileID)){
                            FileModelUtils.removeItemByFolderId(fileModelArrayList, fileID);
                        }
                        fileListAdapter.updateValue(fileModelArrayList,!TextUtils.isEmpty(getPartitionId()) ? getPartitionId() : CommonUtils.getCompanyPartitionId());
                    }
                }else{
                    if(fileListAdapter != null){
                        fileListAdapter.setFooterEnabled(false);
                    }
                    // The blank state appears only when nothing has been shown yet. A later empty
                    // page leaves the existing rows in place.
                    if(fileModelArrayList.size() == 0) {
                        blankStateText.setText(getString(R.string.no_company_files));
                        // The filter dropdown is hidden only under the "all" filter. Under a
                        // narrower filter it stays visible, so the user can widen the filter again
                        // after an empty result.
                        if(getFilterType().equalsIgnoreCase(getString(R.string.all))) {
                            dropDown.setVisibility(View.GONE);
                            setTypeAndVisibility(getFilterType(),false);
                        } else {
                            dropDown.setVisibility(View.VISIBLE);
                            setTypeAndVisibility(getFilterType(), true);
                        }
                        if (response instanceof JSONObject) {
                            JSONObject responseObject = (JSONObject)response;
                            // A JSON reply whose "response" is FILES_NOT_ENABLED replaces the
                            // blank-state text and turns off the host's action buttons, when the
                            // host is a BaseActivity.
                            if (responseObject.has("response") && responseObject.getString("response").equalsIgnoreCase("FILES_NOT_ENABLED")) {
                                blankStateText.setText(getString(R.string.file_not_enable));
                                if(activity instanceof BaseActivity)
                                    ((BaseActivity)activity).disableActionButtons();
                            }
                        }
                        noFileMsg.setVisibility(View.VISIBLE);
                    } else {
                        dropDown.setVisibility(View.VISIBLE);
                        setTypeAndVisibility(getFilterType(), true);
                    }
                }
                // This call runs last and overrides the visibility passed above. For example, with
                // canCopy true the FolderListActivity filter label ends up hidden even after a
                // non-empty page.
                setTypeAndVisibility(getFilterType(),!canMove && !canCopy ? true : false);
            }
        } catch (Exception e)
        {
            // Any exception here, including one from a bad cast or a JSON read, is logged and
            // otherwise ignored, so the UI stays as it was at the point of failure.
            PrintStackTrack.printStackTrack(e);

        }
    }

    /**
     * Only a FolderListActivity host has a filter label to update. Any other host is left
     * unchanged.
     */
    public void setTypeAndVisibility(String type,boolean isVisibility){
        try
        {
            if(getActivity() instanceof FolderListActivity) {
                ((FolderListActivity) getActivity()).setFilterName(type, isVisibility);
            }
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.file_dropdown){
            showDropDown();
        }else if(v.getId()==R.id.files_list_type){
            showFilesListTypeDropDown();
        }else if(v.getId()==R.id.retry_btn){
            retryLay.setVisibility(View.GONE);
            loadRecentFile();
        }else if(v.getId()== R.id.switch_view){
            if(fileListAdapter!=null){
                // toggleItemViewType returns true for list mode. Grid mode uses two columns. The
                // icon is then set to show the mode the next tap will switch to.
                boolean isListView=fileListAdapter.toggleItemViewType();
                // GridLayoutManager extends LinearLayoutManager, so the cast in the scroll
                // listener works in both modes.
                fileRecyclerView.setLayoutManager(isListView ? new LinearLayoutManager(getActivity()) : new GridLayoutManager(getActivity(), 2));
                if(!isListView) {
                    switchView.setImageResource(R.drawable.ic_files_listview);
                }
                else {
                    switchView.setImageResource(R.drawable.ic_files_gridview);
                }
                fileListAdapter.notifyDataSetChanged();
            }
        } else if(v.getId() == R.id.move_file) {
            // The move/copy request is blocked with a short toast when offline, and no state
            // changes.
            if(!NetworkUtil.isInternetavailable(getContext())) {
                Toast.makeText(getContext(), getString(R.string.network_not_available), Toast.LENGTH_SHORT).show();
                return;
            }
            // Sends the file action only when both ids are present. Otherwise the tap does
            // nothing.
            if(!TextUtils.isEmpty(folderId) && !TextUtils.isEmpty(fileID)){
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("partitionId",partitionId);
                bundle.putString("fileId",fileID);
                bundle.putString("folderId", folderId);
                // canMove has priority, so the action is "copy" only when canMove is false.
                bundle.putString("action",canMove ? "move" : "copy");
                String url = ConnectAPIHandler.INSTANCE.fileAction(bundle);
                ApiUtils.commonExecutionAPIMethod(getContext(), "fileAction", url, new RestRequestCallback() {
                    @Override
                    public void onSuccess(@NotNull JSONObject responseJSON) {
                        try {
                            // A reply without a fileAction object produces no message at all. A
                            // "success" result, compared case-insensitively, finishes the host
                            // activity and then shows the matching toast.
                            if (responseJSON.has("fileAction")) {
                                JSONObject obj = responseJSON.getJSONObject("fileAction");
                                if (obj.has("result") && obj.getString("result").equalsIgnoreCase("success")){
                                    activity.finish();
                                    if(canMove) {
                                        Toast.makeText(getContext(),getString(R.string.moved_success),Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getContext(),getString(R.string.success_pasted),Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // On failure, the server's reason text is shown if present;
                                    // otherwise a generic error message is shown.
                                    if (obj.has("reason")) {
                                        Toast.makeText(activity, obj.optString("reason"), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(activity, activity.getResources().getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                    @Override
                    public void onError(@NotNull String errorMessage) {
                        Toast.makeText(getContext(),getString(R.string.something_went_wrong),Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else if(v.getId() == R.id.cancel_move) {
            // Cancel finishes the host activity without sending any request.
            activity.finish();
        }
    }

    /**
     * The order of these items must match the position switch in menuItemClickLis, positions 0 to
     * 7. The first entry shows the all_small label, but selecting it applies R.string.all, the
     * value that callAPI and updateAdapter compare against.
     */
    public void showDropDown(){
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.all_small));
        items.add(getString(R.string.documents));
        items.add(getString(R.string.spreadsheets));
        items.add(getString(R.string.presentations));
        items.add(getString(R.string.pdf));
        items.add(getString(R.string.images));
        items.add(getString(R.string.audio));
        items.add(getString(R.string.video));
        setPopupWindow();
        CommonUtilUI.showPopup(getActivity(),parentLay,getPopupWindow(),popUpView,items,null, menuItemClickLis,false,false,-1);
    }

    /**
     * The order here must match the position switch in fileListTypeItemListener: recent,
     * favourite, folders.
     */
    public void showFilesListTypeDropDown(){
        List<String> items = new ArrayList<>();
        items.add(getString(R.string.recent).toUpperCase());
        items.add(getString(R.string.favourite).toUpperCase());
        items.add(getString(R.string.folders).toUpperCase());
        setPopupWindow();
        CommonUtilUI.showPopup(getActivity(),parentLay,getPopupWindow(),popUpView,items,null, fileListTypeItemListener,false,false,-1);
    }

    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener()
    {
        @Override
        public void onRefresh()
        {
            // The central progress bar is hidden because the swipe spinner already shows that a
            // reload is in progress.
            setProgressVisibility(false);
            pullRefresh();
        }
    };

    public void setProgressVisibility(boolean visible){
        progressBar.setVisibility(visible? View.VISIBLE: View.GONE);
    }

    /**
     * Restarts the list from the first page. It clears the rows through the adapter, resets the
     * controller's page index, marks hasMore and isLoadingData so the scroll listener cannot stack
     * a request, then loads. Offline, it stops the spinner and shows a snackbar anchored to the
     * swipe layout.
     */
    public void pullRefresh(){

        try
        {
            if(NetworkUtil.isInternetavailable(getContext()))
            {
                fileModelArrayList = new ArrayList<>();
                noFileMsg.setVisibility(View.GONE);
                if(fileListAdapter != null)
                    fileListAdapter.updateValue(fileModelArrayList, !TextUtils.isEmpty(getPartitionId()) ? getPartitionId() : CommonUtils.getCompanyPartitionId());
                changePageIndex();
                hasMore = true;
                isLoadingData = true;
                loadRecentFile();
            }else {
                mSwipeRefreshLayout.setRefreshing(false);
                Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, mSwipeRefreshLayout);
            }
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Sets the current endpoint's controller index to -1, so callAPI sends no pageIndex and the
     * first page is returned. An unrecognized apiName leaves every controller unchanged.
     */
    public void changePageIndex(){
        if(!TextUtils.isEmpty(apiName)) {
            if (apiName.equalsIgnoreCase("recentFiles")) {
                RecentFilesController.getInstance().setPageIndex(-1);
            } else if (apiName.equalsIgnoreCase("favoriteFiles")) {
                FavFileController.getInstance().setPageIndex(-1);
            } else if (apiName.equalsIgnoreCase("folders")) {
                FoldersController.getInstance().setPageIndex(-1);
            } else if (apiName.equalsIgnoreCase("folderFiles")) {
                FolderFilesController.getInstance().setPageIndex(-1);
            }else if(apiName.equalsIgnoreCase("searchFiles")){
                SearchFilesController.getInstance().setPageIndex(-1);
            }
        }
    }

    /**
     * Only the recentFiles list first goes through the scope-enhancement check. Its request is
     * sent only after the token fetch completes. Other lists call callAPI directly. If apiName is
     * null, equalsIgnoreCase throws, the catch logs it, and no request is sent.
     */
    public void loadRecentFile(){
        try
        {
            if (apiName.equalsIgnoreCase("recentFiles")) {
                new CommonUtils().checkScopeEnhancement(getActivity(), "workdrive", new IAMSupportCallback() {
                    @Override
                    public void onTokenFetchInitiated() {
                    }

                    @Override
                    public void onTokenFetchCompleted(Bundle activityResult) {
                        callAPI();
                    }

                    // A failed token fetch clears every loading indicator, so a later scroll or
                    // refresh can try again.
                    @Override
                    public void onTokenFetchFailed(Exception exception, String errorType, String displayMessage) {
                        isLoadingData = false;
                        mSwipeRefreshLayout.setRefreshing(false);
                        setProgressVisibility(false);
                        if(fileListAdapter != null)
                            fileListAdapter.setFooterEnabled(false);
                    }
                }, new AlertDialogCallback() {
                    @Override
                    public void positiveCallback() {

                    }

                    // When the user declines access, a toast explains why. The tab host is then
                    // asked to go back.
                    @Override
                    public void negativeCallback() {
                        CommonUtilUI.showToast(getResources().getString(R.string.files_no_access_msg));
                        // The parent fragment is FileMainActivity, itself a fragment, when this
                        // list is one of its tabs.
                        if((Object) context instanceof FileMainActivity){
                            ((FileMainActivity) (Object) context).onBackPressed();
                        }
                    }

                    @Override
                    public void onCancelClickedCallback() {

                    }
                });
            } else {
                callAPI();
            }
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Builds the request for the current apiName and hands it to the matching controller. That
     * controller sends it and later calls onApiCallSuccess or onApiCallError on this fragment. An
     * apiName that matches no branch, such as actionType, sends nothing.
     */
    void callAPI() {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("scopeID", AppController.getInstance().currentScopeId);

            if(!StringUtils.isEmpty(apiName) && apiName.equalsIgnoreCase("searchFiles")){
                // Search requests have a fixed limit of 10, version 1 and sorting by date, and
                // carry no partition or filter type.
                bundle.putString("limit", "10");
                bundle.putInt("version", 1);
                bundle.putString("sortBy", "date");
                // The trimmed search string is URL-encoded twice. For example, "a b" becomes "a+b"
                // and then "a%2Bb". Without a searchedString argument the query is empty.
                bundle.putString("query",URLEncoder.encode(getArguments().containsKey("searchedString") ? URLEncoder.encode(getArguments().getString("searchedString").trim()) : ""));
                if (SearchFilesController.getInstance() != null && SearchFilesController.getInstance().getPageIndex() != -1)
                    bundle.putInt("pageIndex", SearchFilesController.getInstance().getPageIndex());
                String urlType = ConnectAPIHandler.INSTANCE.searchFiles(bundle);
                SearchFilesController.getInstance().commonExecutionAPIMethod(getContext(), urlType, apiName, RecentFilesFragment.this);
                return;
            }

            // Partition precedence is the fragment's partitionId, then the company partition id.
            // If both are empty, the key is left out.
            String partitionIdStr = CommonUtils.getCompanyPartitionId();
            if (!StringUtils.isEmpty(partitionId))
                bundle.putString("partitionId", partitionId);
            else if (!TextUtils.isEmpty(partitionIdStr))
                bundle.putString("partitionId", partitionIdStr);
            // The chosen filter label is sent in uppercase, unless it is the "all" label, in which
            // case it is left out.
            if(!TextUtils.isEmpty(filterType) && !filterType.equalsIgnoreCase(getString(R.string.all)))
                bundle.putString("filterType", filterType.toUpperCase());
            // Each endpoint sends pageIndex only when its controller's index is not -1. The first
            // request after changePageIndex therefore has no index.
            if (apiName.equalsIgnoreCase("recentFiles")) {
                if (RecentFilesController.getInstance() != null && RecentFilesController.getInstance().getPageIndex() != -1)
                    bundle.putInt("pageIndex", RecentFilesController.getInstance().getPageIndex());
                String urlType = ConnectAPIHandler.INSTANCE.recentFiles(bundle);
                RecentFilesController.getInstance().commonExecutionAPIMethod(getContext(), urlType, apiName, RecentFilesFragment.this);
            } else if (apiName.equalsIgnoreCase("favoriteFiles")) {
                if (FavFileController.getInstance() != null && FavFileController.getInstance().getPageIndex() != -1)
                    bundle.putInt("pageIndex", FavFileController.getInstance().getPageIndex());
                String urlType = ConnectAPIHandler.INSTANCE.favoriteFiles(bundle);
                FavFileController.getInstance().commonExecutionAPIMethod(getContext(), urlType, apiName, RecentFilesFragment.this);
            } else if (apiName.equalsIgnoreCase("folders")) {
                if (FoldersController.getInstance() != null && FoldersController.getInstance().getPageIndex() != -1)
                    bundle.putInt("pageIndex", FoldersController.getInstance().getPageIndex());
                String urlType = ConnectAPIHandler.INSTANCE.folders(bundle);
                FoldersController.getInstance().commonExecutionAPIMethod(getContext(), urlType, apiName, RecentFilesFragment.this);
            } else if (apiName.equalsIgnoreCase("folderFiles")) {
                if (FolderFilesController.getInstance() != null && FolderFilesController.getInstance().getPageIndex() != -1)
                    bundle.putInt("pageIndex", FolderFilesController.getInstance().getPageIndex());
                // folderFiles additionally sends the folder being listed, when one was set.
                if (!TextUtils.isEmpty(folderId))
                    bundle.putString("folderId", folderId);
                String urlType = ConnectAPIHandler.INSTANCE.folderFiles(bundle);
                FolderFilesController.getInstance().commonExecutionAPIMethod(getContext(), urlType, apiName, RecentFilesFragment.this);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    RecyclerView.OnScrollListener recyclerViewScrollLis = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {

        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            try
            {
                if(NetworkUtil.isInternetavailable(getContext())) {
                    // The counts come from the manager currently attached to the RecyclerView,
                    // which changes after the switch_view toggle.
                    LinearLayoutManager currentManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    // Loads the next page once the last item is visible. For example, with 20
                    // items and the last visible position at 19, 19 + 1 >= 20 triggers a load, if
                    // hasMore is true and no load is pending.
                    int totalItemCount = currentManager.getItemCount();
                    int lastVisibleItem = currentManager.findLastVisibleItemPosition();
                    if ((lastVisibleItem + 1) >= totalItemCount) {
                        if (hasMore && !isLoadingData) {
                            // The footer row is enabled and the adapter refreshed before the
                            // request, so a loading row appears at the bottom while the next page
                            // is fetched.
                            fileListAdapter.setFooterEnabled(true);
                            isLoadingData = true;
                            fileListAdapter.notifyDataSetChanged();
                            loadRecentFile();
                        }
                    }
                }else{
                    // Offline, the footer is turned off and a snackbar offering a retry is
                    // anchored to the list.
                    fileListAdapter.setFooterEnabled(false);
                    Utils.snackBarNoNetwork(getResources().getString(R.string.network_not_available), "", snackBarCallBack, recyclerView);
                }
            } catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }

    };

    /**
     * The snackbar retry shows the refresh spinner and reloads without resetting the page index,
     * so loading resumes from the controller's current page.
     */
    SnackBarCallBack snackBarCallBack = new SnackBarCallBack()
    {
        @Override
        public void onClick(View view)
        {
            try
            {
                mSwipeRefreshLayout.setRefreshing(true);
                loadRecentFile();
            } catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Dispatches on the fragment's own apiName field, not the parameter, and reads the response
     * stored on that endpoint's singleton controller. Results are dropped while the fragment is
     * being removed. For both recentFiles and folderFiles, the action buttons follow
     * RecentFilesController's isCanCreate flag.
     */
    @Override
    public void onApiCallSuccess(String apiName) {
        if(!isRemoving()) {
            if (this.apiName.equalsIgnoreCase("recentFiles")) {
                if(activity instanceof BaseActivity) {
                    if (RecentFilesController.getInstance().isCanCreate()) {
                        ((BaseActivity) activity).enableActionButtons();
                    } else {
                        ((BaseActivity) activity).disableActionButtons();
                    }
                }
                updateAdapter(RecentFilesController.getInstance().getResponse(), this.apiName);
            } else if (this.apiName.equalsIgnoreCase("favoriteFiles")) {
                updateAdapter(FavFileController.getInstance().getResponse(), this.apiName);
            } else if (this.apiName.equalsIgnoreCase("folders")) {
                updateAdapter(FoldersController.getInstance().getResponse(), this.apiName);
            } else if (this.apiName.equalsIgnoreCase("folderFiles")) {
                // The folderFiles branch updates action buttons only when the hosting context is a
                // FolderListActivity.
                if(getContext() instanceof FolderListActivity) {
                    if (RecentFilesController.getInstance().isCanCreate()) {
                        ((FolderListActivity) getActivity()).enableActionButtons();
                    } else {
                        ((FolderListActivity) getActivity()).disableActionButtons();
                    }
                }
                updateAdapter(FolderFilesController.getInstance().getResponse(), this.apiName);
            } else if (this.apiName.equalsIgnoreCase("searchFiles")) {
                updateAdapter(SearchFilesController.getInstance().getResponse(), this.apiName);
            }
        }
    }

    @Override
    public void onApiCallError(String apiName, String errorMessage) {
        // Results are ignored while the fragment is being removed. Each branch casts its
        // controller's stored response to an ArrayList, but the rows already shown are what
        // showToast checks.
        if(!isRemoving()) {
            if (this.apiName.equalsIgnoreCase("recentFiles")) {
                showToast((ArrayList<FileModel>) RecentFilesController.getInstance().getResponse());
            } else if (this.apiName.equalsIgnoreCase("favoriteFiles")) {
                showToast((ArrayList<FileModel>) FavFileController.getInstance().getResponse());
            } else if (this.apiName.equalsIgnoreCase("folders")) {
                showToast((ArrayList<FileModel>) FoldersController.getInstance().getResponse());
            } else if (this.apiName.equalsIgnoreCase("folderFiles")) {
                showToast((ArrayList<FileModel>) FolderFilesController.getInstance().getResponse());
            } else if (this.apiName.equalsIgnoreCase("searchFiles")) {
                showToast((ArrayList<FileModel>) SearchFilesController.getInstance().getResponse());
            }
        }
    }

    /**
     * Clears the loading state and hides the footer. If rows are already displayed, the error is
     * silent and the retry layout stays hidden. Otherwise the retry layout and a long toast are
     * shown. The retry button gets its click listener only here.
     */
    public void showToast(ArrayList<FileModel> responseObject){

        isLoadingData = false;
        if(fileListAdapter != null)
            fileListAdapter.setFooterEnabled(false);
        if(fileModelArrayList != null && fileModelArrayList.size() > 0){
            retryLay.setVisibility(View.GONE);
        }else{
            retryLay.setVisibility(View.VISIBLE);
            retryBtn.setOnClickListener(this);
            Toast.makeText(getContext(),getString(R.string.something_went_wrong),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * hasMore stays true when the controller instance is missing or its page index is not -1.
     * After a response, an index of -1 sets hasMore to false, and the scroll listener stops asking
     * for pages. Unrecognized api names leave hasMore unchanged.
     */
    private void hasMoreByType(String apiType){
        if (apiType.equalsIgnoreCase("recentFiles")){
            if(RecentFilesController.getInstance() == null || (RecentFilesController.getInstance() != null && RecentFilesController.getInstance().getPageIndex() != -1)){
                hasMore = true;
            }else{
                hasMore = false;
            }
        }else if (apiType.equalsIgnoreCase("favoriteFiles")){
            if(FavFileController.getInstance() == null || (FavFileController.getInstance() != null && FavFileController.getInstance().getPageIndex() != -1)){
                hasMore = true;
            }else{
                hasMore = false;
            }
        }else if (apiType.equalsIgnoreCase("folders")){
            if(FoldersController.getInstance() == null || (FoldersController.getInstance() != null && FoldersController.getInstance().getPageIndex() != -1)){
                hasMore = true;
            }else{
                hasMore = false;
            }
        }else if (apiType.equalsIgnoreCase("folderFiles")){
            if(FolderFilesController.getInstance() == null || (FolderFilesController.getInstance() != null && FolderFilesController.getInstance().getPageIndex() != -1)){
                hasMore = true;
            }else{
                hasMore = false;
            }
        }else if (apiType.equalsIgnoreCase("searchFiles")){
            if(SearchFilesController.getInstance() == null || (SearchFilesController.getInstance() != null && SearchFilesController.getInstance().getPageIndex() != -1)){
                hasMore = true;
            }else{
                hasMore = false;
            }
        }
    }

    /**
     * Maps an api name to the adapter's item view type. Recent and search use 0, favourites 1,
     * folders 2, and folder contents 3. Anything else gives -1.
     */
    private int getTypeByPos(String apiType){
        if(apiType.equalsIgnoreCase("recentFiles") || apiType.equalsIgnoreCase("searchFiles")){
            return 0;
        }else if(apiType.equalsIgnoreCase("favoriteFiles")){
            return 1;
        }else if(apiType.equalsIgnoreCase("folders")){
            return 2;
        }else if(apiType.equalsIgnoreCase("folderFiles")){
            return 3;
        }
        return -1;
    }

    ///////Filter type
    String filterType;
    CustomTextView folderFileDropDown;

    public String getFilterType() {
        return filterType;
    }

    public void setFilterType(String type) {
        this.filterType = type;
    }

    /**
     * Selecting the filter that is already active, compared case-insensitively, does nothing.
     * Otherwise the FolderListActivity label is updated and the list reloads from the first page.
     */
    public void changeFilterOption(String type) {
        if (TextUtils.isEmpty(filterType) || !filterType.equalsIgnoreCase(type)) {
            if (getActivity() instanceof FolderListActivity) {
                ((FolderListActivity) getActivity()).setFilterName(type,true);
            }
            setDropDownSelectionAndgetResponse(type);
        }
    }

    /**
     * The label is shown in uppercase. The central progress bar is shown because pullRefresh
     * clears the rows, and without it the list area would look empty during loading.
     */
    public void setDropDownSelectionAndgetResponse(String type){
        setFilterType(type);
        dropDown.setText(type.toUpperCase());
        setProgressVisibility(true);
        pullRefresh();
    }

    /**
     * A new content view and window are built on every call. If inflation fails, the exception is
     * logged and popupWindow keeps its previous value.
     */
    public void setPopupWindow(){
        try
        {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            popUpView= inflater.inflate(R.layout.feed_more_option_recview, null, false);
            popupWindow = CommonUtilUI.getPopupWindow(getActivity(),popUpView);
        } catch (Exception e)
        {
            PrintStackTrack.printStackTrack(e);
        }
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * This listener only dismisses the popup and does not change the list.
     */
    AdapterView.OnItemClickListener folderFileSwitch = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                if (getPopupWindow() != null && getPopupWindow().isShowing())
                    getPopupWindow().dismiss();

            } catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    AdapterView.OnItemClickListener menuItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try
            {
                if (getPopupWindow() != null && getPopupWindow().isShowing())
                    getPopupWindow().dismiss();

                // Positions follow the order of the items in showDropDown. Position 0 applies
                // R.string.all, so callAPI then sends no filterType.
                switch (position) {
                    case 0:
                        changeFilterOption(getString(R.string.all));
                        break;
                    case 1:
                        changeFilterOption(getString(R.string.documents));
                        break;
                    case 2:
                        changeFilterOption(getString(R.string.spreadsheets));
                        break;
                    case 3:
                        changeFilterOption(getString(R.string.presentations));
                        break;
                    case 4:
                        changeFilterOption(getString(R.string.pdf));
                        break;
                    case 5:
                        changeFilterOption(getString(R.string.images));
                        break;
                    case 6:
                        changeFilterOption(getString(R.string.audio));
                        break;
                    case 7:
                        changeFilterOption(getString(R.string.video));
                        break;
                }
            } catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    AdapterView.OnItemClickListener fileListTypeItemListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            try
            {
                if (getPopupWindow() != null && getPopupWindow().isShowing())
                    getPopupWindow().dismiss();
                // Positions follow the order in showFilesListTypeDropDown. apiName is changed
                // before pullRefresh, so changePageIndex resets the newly chosen endpoint's
                // controller. The folders entry loads folderFiles, and its label is not
                // uppercased.
                switch (position) {
                    case 0:
                        filesListTypeDropdown.setText(getString(R.string.recent).toUpperCase());
                        setApiName("recentFiles");
                        pullRefresh();
                        break;
                    case 1:
                        filesListTypeDropdown.setText(getString(R.string.favourite).toUpperCase());
                        setApiName("favoriteFiles");
                        pullRefresh();
                        break;
                    case 2:
                        filesListTypeDropdown.setText(getString(R.string.folders));
                        setApiName("folderFiles");
                        pullRefresh();
                        break;
                }
            } catch (Exception e)
            {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 101 is handled here; any other code is passed to the superclass. On
        // Tiramisu or later, the file is opened without checking grantResults.
        if (requestCode == 101) {
            // An empty grantResults before Tiramisu counts as not granted.
            if((PulseConstants.isTiramisuPlus()|| (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)))
            {
                // Opens the file the adapter remembered when it asked for the permission, if the
                // adapter exists and still holds that file.
                if(fileListAdapter!=null && fileListAdapter.getFileModel()!=null)
                    new CommonUtils().openFilesUsingExtension(fileListAdapter.getFileModel(), getActivity(), null, false);
            }else
            {
                CommonUtilUI.showToast(getResources().getString(R.string.permission_not_granted));
            }
        }else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void setType(String type) {
        this.type = type;
    }
    public String getType() {
        return type;
    }
}
