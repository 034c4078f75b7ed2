/*
 * Shows a partition's lock, archive and delete actions on a settings page, with texts picked by
 * the partition type and state loaded from the server. onCreate copies the type and partition id
 * from the host ModuleSettingsActivity, onCreateView builds the views, and onActivityCreated calls
 * fetchAdvancedInfo, whose response goes through parseResponse to setActionMessages and
 * showHideActions. The lock and archive clicks read the current state back from button tags and
 * call changePartitionStatus, which takes the tapped button's listener away during the request and
 * gives it back afterwards. Delete asks for confirmation, then calls deletePartition, which on
 * success finishes the activity with an isDeleted result. A scroll listener turns pull-to-refresh
 * on only while the page is scrolled to the top.
 */
package com.zoho.zohopulse.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.callback.AlertDialogCallback;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.main.JanalyticsUtil;
import com.zoho.zohopulse.settings.ModuleSettingsActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import org.json.JSONObject;

/**
 * The lock and archive state lives in the button tags, not in fields, so the click listeners and
 * setActionMessages share it through those tags.
 */
public class AdvancedFragment extends com.zoho.zohopulse.fragment.SettingsFragment {


    /**
     * Starts at -1, is copied from the activity in onCreate, and is replaced by the server's
     * partitionType in parseResponse. Codes 2, 3, 4, 5 and 10 pick the group, manual, channel,
     * board and townhall strings; any other value matches no branch.
     */
    int type = -1;

    /**
     * Keeps 3 unless the "position" argument is read; it is passed to activity.setRefreshEnabled
     * so the activity knows which page reported the scroll.
     */
    int position = 3;

    /**
     * Sent as the partition id in the status, info and delete requests.
     */
    String partitionId = null;
    String name = null;
    String desc = null;

    CustomTextView archiveTitle;
    CustomTextView archiveDesc;
    CustomTextView archiveButton;
    CustomTextView deleteDesc;
    CustomTextView deleteButton;
    CustomTextView lockPartitionTitle;
    CustomTextView lockPartitionDesc;
    CustomTextView lockPartitionButton;
    CustomTextView deleteTitle;

    LinearLayout archivePartitionParent;
    LinearLayout deletePartitionParent;
    LinearLayout lockPartitionParent;

    CheckBox hideFromSearch;

    /**
     * Filled by the switch in setActionMessages before the set*Messages helpers read them, so
     * those helpers must run after the titles are assigned.
     */
    String lockTitleText;
    String archiveTitleText;
    String deleteTitleText;

    /**
     * Stays null if the host is not a ModuleSettingsActivity; later calls through it then throw
     * inside their own try blocks.
     */
    ModuleSettingsActivity activity;
    boolean isAdmin;

    public String getPartitionId() {
        return partitionId;
    }

    public void setPartitionId(String partitionId) {
        this.partitionId = partitionId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // A host of another type throws ClassCastException here, and the catch skips the type,
            // id and position steps that follow.
            activity = ((ModuleSettingsActivity) getActivity());
            setType(activity.getType());
            setPartitionId(activity.getPartitionId());
            // With no arguments this throws after type and partition id are already set, so only
            // position keeps its default of 3.
            position = getArguments().getInt("position");
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // Runs after onCreateView, so the views the response fills already exist.
            fetchAdvancedInfo();

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroyView() {
        try {
            // The view is already detached here, so the listener is removed from the window's
            // observer, which it joined when the view was attached.
            if (getActivity() != null) {
                getActivity().getWindow().getDecorView().getViewTreeObserver().removeOnScrollChangedListener(scrollChangedListener);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        super.onDestroyView();
    }

    NestedScrollView scrollView;

    /**
     * Refresh is allowed only at scrollY 0: at 0 both the fragment flag and the activity's flag
     * for this position become true, and at 40 pixels both become false.
     */
    ViewTreeObserver.OnScrollChangedListener scrollChangedListener = new ViewTreeObserver.OnScrollChangedListener() {
        @Override
        public void onScrollChanged() {
            try {
                // Before initAllViews sets scrollView this throws, and the catch ignores the
                // event.
                setRefreshEnabled(scrollView.getScrollY() == 0);
                activity.setRefreshEnabled(scrollView.getScrollY() == 0, position);
            }catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * All lookups run in one try block, so a missing view stops the ones after it and leaves those
     * fields null.
     */
    void initAllViews(View view) {
        try {
            scrollView = (NestedScrollView) view.findViewById(R.id.advanced_layout_parent);
            // The listener is added to the scroll view's tree observer; onDestroyView removes it.
            scrollView.getViewTreeObserver().addOnScrollChangedListener((ViewTreeObserver.OnScrollChangedListener) scrollChangedListener);
            archivePartitionParent = (LinearLayout) view.findViewById(R.id.archive_partition);
            archiveTitle = (CustomTextView) view.findViewById(R.id.archive_partition_title);
            archiveDesc = (CustomTextView) view.findViewById(R.id.archive_partition_desc);
            archiveButton = (CustomTextView) view.findViewById(R.id.archive_partition_button);


            deletePartitionParent = (LinearLayout) view.findViewById(R.id.delete_partition);
            deleteTitle = (CustomTextView) view.findViewById(R.id.delete_partition_title);
            deleteDesc = (CustomTextView) view.findViewById(R.id.delete_partition_desc);
            deleteButton = (CustomTextView) view.findViewById(R.id.delete_partition_button);
            // Default text before the server response arrives; setDeleteMessages replaces it for
            // the listed types.
            deleteButton.setText(getString(R.string.delete_partition));
            deleteButton.setOnClickListener(deleteClickLis);

            hideFromSearch = (CheckBox) view.findViewById(R.id.hide_from_search);

            lockPartitionParent = (LinearLayout) view.findViewById(R.id.lock_partition);
            lockPartitionTitle = (CustomTextView) view.findViewById(R.id.lock_partition_title);
            lockPartitionDesc = (CustomTextView) view.findViewById(R.id.lock_partition_desc);
            lockPartitionButton = (CustomTextView) view.findViewById(R.id.lock_partition_button);
            lockPartitionButton.setText(getString(R.string.lock));
            lockPartitionButton.setOnClickListener(lockClickLis);

            // The tags are unset until setActionMessages runs, so a tap before the info arrives
            // hits a null tag and the listener's catch drops it.
            archiveButton.setOnClickListener(archiveClickLis);

        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Records the lock and archive state in the button tags the click listeners read, then fills
     * the section texts for the current type. It is called with server values from parseResponse
     * and with the requested values after a status change succeeds.
     */
    public void setActionMessages(boolean lock, boolean archive, boolean hideFromSearc) {
        try {
            // The listeners compare these tags ignoring case, so only "locked" and "archived"
            // count as set.
            lockPartitionButton.setTag((lock ? "locked" : "notLocked"));
            archiveButton.setTag((archive ? "archived" : "notArchived"));
            // Hidden for every type first; only the type 2 branch shows it again.
            hideFromSearch.setVisibility(View.GONE);
            String options = getResources().getString(R.string.group);
            if (getType() == 3) {
                options = getResources().getString(R.string.manual);
            } else if (getType() == 5) {
                options = getResources().getString(R.string.board);
            } else if (getType() == 4) {
                options = getResources().getString(R.string.channel);
            } else if (getType() == 10) {
                options = getResources().getString(R.string.townhall);
            }
            // Type 2 fills lock, archive and delete texts; types 3 and 5 fill archive and delete;
            // types 4 and 10 fill only delete; other types change no text.
            switch (getType()) {
                case 10:
                    lockTitleText = getString(R.string.lock_townhall);
                    archiveTitleText = getString(R.string.archive_townhall);
                    deleteTitleText = getString(R.string.delete_townhall);
                    setDeleteMessages(R.string.general_restorable_delete_alert_msg);
                    break;
                case 5:
                    lockTitleText = getString(R.string.lock_board);
                    archiveTitleText = getString(R.string.archive_board);
                    deleteTitleText = getString(R.string.delete_board_text);
                    setArchiveMessages(archive, R.string.archive_board_desc);
                    setDeleteMessages(R.string.general_restorable_delete_alert_msg);
                    break;
                case 4:
                    lockTitleText = getString(R.string.lock_channel);
                    archiveTitleText = getString(R.string.archive_channel);
                    deleteTitleText = getString(R.string.delete_channel);
                    setDeleteMessages(R.string.delete_channel_desc);
                    break;
                case 3:
                    lockTitleText = getString(R.string.lock_manual);
                    archiveTitleText = getString(R.string.archive_manual);
                    deleteTitleText = getString(R.string.delete_manual);
                    setArchiveMessages(archive, R.string.archive_manual_desc);
                    setDeleteMessages(R.string.general_restorable_delete_alert_msg);
                    break;
                case 2:
                    lockTitleText = getString(R.string.lock_group);
                    archiveTitleText = getString(R.string.archive_group);
                    deleteTitleText = getString(R.string.delete_group);
                    setLockMessages(lock, R.string.lock_group_desc);
                    setArchiveMessages(archive, R.string.archive_group_desc);
                    setDeleteMessages(R.string.delete_group_desc);
                    // Checked only when the partition is archived and disabled: archive false with
                    // the flag true leaves it unchecked.
                    hideFromSearch.setChecked((archive && hideFromSearc));
                    hideFromSearch.setVisibility(View.VISIBLE);
                    break;
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Uses deleteTitleText set earlier by setActionMessages. If the description contains the
     * placeholder token, it is replaced with the type name for types 10, 3 and 5; other types keep
     * the token as written.
     */
    public void setDeleteMessages(int id) {
        try {
            String deleteButtonText = getString(R.string.delete);
            deleteTitle.setText(deleteTitleText);
            deleteButton.setText(deleteButtonText);
            String deleteTxt = getResources().getString(id);
            if (deleteTxt.contains("*^$@_APPTYPE_*^$@")) {
                if (getType() == 10) {
                    deleteTxt = deleteTxt.replace("*^$@_APPTYPE_*^$@", getString(R.string.townhall));
                } else if (getType() == 3) {
                    deleteTxt = deleteTxt.replace("*^$@_APPTYPE_*^$@", getString(R.string.manual));
                } else if (getType() == 5) {
                    deleteTxt = deleteTxt.replace("*^$@_APPTYPE_*^$@", getString(R.string.board));
                }
            }
            deleteDesc.setText(deleteTxt);
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The button reads "unlock" when the partition is locked and "lock" otherwise, so it names the
     * action the tap performs.
     */
    public void setLockMessages(boolean lock, int id) {
        try{

            String lockButtonText = getString(lock ? R.string.unlock : R.string.lock);
            lockPartitionTitle.setText(lockTitleText);
            lockPartitionButton.setText(lockButtonText);
            String lockTxt = getResources().getString(id);
            lockPartitionDesc.setText(lockTxt);
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Only opens the confirmation dialog; the request is sent from its positive button.
     */
    View.OnClickListener deleteClickLis = v -> {
        try {
            showDeleteAlert();
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    } ;

    /**
     * Flips the lock state and sends the current archive state and checkbox value unchanged.
     * Passing this lets changePartitionStatus put the same listener back. For tags "locked" and
     * "notArchived" with the box unchecked, it sends lock false, archive false, disable false.
     */
    View.OnClickListener lockClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean isLock = false;
                boolean isArchived = false;
                if (lockPartitionButton.getTag().toString().equalsIgnoreCase("locked")) {
                    isLock = true;
                }
                if (archiveButton.getTag().toString().equalsIgnoreCase("archived")) {
                    isArchived = true;
                }
                boolean hideFromSearcherLoc = hideFromSearch.isChecked();
                changePartitionStatus(v, this, !isLock, isArchived, hideFromSearcherLoc);
            }catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Flips the archive state and keeps the lock state. The hide-from-search value is sent only
     * when archiving; unarchiving always sends false. For tags "notLocked" and "archived", it
     * sends lock false, archive false, disable false.
     */
    View.OnClickListener archiveClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                boolean isLock = false;
                boolean isArchived = false;
                boolean hideFromSearcherLoc = false;
                if (lockPartitionButton.getTag().toString().equalsIgnoreCase("locked")) {
                    isLock = true;
                }
                if (archiveButton.getTag().toString().equalsIgnoreCase("archived")) {
                    isArchived = true;
                }
                if (!isArchived) {
                    hideFromSearcherLoc = hideFromSearch.isChecked();
                }
                changePartitionStatus(v, this, isLock, !isArchived, hideFromSearcherLoc);
            }catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }
    };

    /**
     * Sends the full requested state, with isDisable carrying the hide-from-search choice. The
     * tapped view has no listener while the request is pending, so repeat taps do nothing. On
     * success the UI is redrawn from the requested values, not reread from the server. Failure, a
     * parse error or a missing network puts the listener back and shows a snackbar.
     */
    public void changePartitionStatus(View view, View.OnClickListener clickListener, boolean isLock, boolean isArchive, boolean isDisable) {
        try {
            if (NetworkUtil.isInternetavailable(activity)) {
                view.setOnClickListener(null);
                Bundle bundleUrl = new Bundle();
                bundleUrl.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundleUrl.putString("partitionId", getPartitionId());
                bundleUrl.putBoolean("islock", isLock);
                bundleUrl.putBoolean("isarchive", isArchive);
                bundleUrl.putBoolean("isdisable", isDisable);
                // ConnectAPIHandler builds the URL from the bundle's scope id, partition id and
                // three flags.
                final String url = ConnectAPIHandler.INSTANCE.getChangePartitionStatusUrl(bundleUrl);

                JsonRequest req = new JsonRequest();
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // Skips all UI work if the fragment was detached while the request was
                            // pending, since views and resources may no longer be usable.
                            if (getActivity() != null && isAdded()) {
                                    // A response without changePartitionStatus or result throws
                                    // JSONException, and the catch below restores the listener and
                                    // shows the generic error.
                                    if (response.getJSONObject("changePartitionStatus").getString("result").equalsIgnoreCase("success")) {
                                        view.setOnClickListener(clickListener);
                                        setActionMessages(isLock, isArchive, isDisable);
                                    } else {
                                        setLisAndShowError(view, clickListener, getResources().getString(R.string.something_went_wrong));
                                    }
                            }
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                            if (getActivity() != null && isAdded()) {
                                setLisAndShowError(view, clickListener, getResources().getString(R.string.something_went_wrong));
                            }
                        }
                    }

                    @Override
                    public void onError(String error) {
                        if (getActivity() != null && isAdded()) {
                            setLisAndShowError(view, clickListener, getResources().getString(R.string.something_went_wrong));
                        }
                    }
                };
                req.requestPost(requireContext(), "changePartitionStatus", url, restRequestCallback);
            }else {
                // Offline, the listener was never cleared, so this only sets it again and shows
                // the network message.
                setLisAndShowError(view, clickListener, getResources().getString(R.string.network_not_available));
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }



    /**
     * The button reads "unarchive" for an archived partition and "archive" otherwise; the title
     * comes from archiveTitleText.
     */
    public void setArchiveMessages(boolean archive, int id) {
        try {
            String archivedButtonText = getString(archive ? R.string.unarchive : R.string.archive);
            archiveTitle.setText(archiveTitleText);
            archiveButton.setText(archivedButtonText);
            archiveDesc.setText(getResources().getString(id));
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Holds the last info object from parseResponse; nothing in this class reads it back.
     */
    JSONObject partitionAdvancedInfo;

    public void setPartitionAdvancedInfo(JSONObject partitionAdvancedInfo) {
        this.partitionAdvancedInfo = partitionAdvancedInfo;
    }

    public JSONObject getPartitionAdvancedInfo() {
        return partitionAdvancedInfo;
    }

    /**
     * A response without partitionAdvancedInfo throws, and nothing on screen changes. The type is
     * replaced before setActionMessages because the texts depend on it; a missing partitionType
     * gives 0, which matches no branch. Every missing flag defaults to false, so a bare object
     * hides all three sections.
     */
    public void parseResponse(JSONObject response) {
        try {
            JSONObject partitionAdvancedInfo = response.getJSONObject("partitionAdvancedInfo");
            setPartitionAdvancedInfo(partitionAdvancedInfo);
            setType(partitionAdvancedInfo.optInt("partitionType"));
            setActionMessages(partitionAdvancedInfo.optBoolean("isLocked", false), partitionAdvancedInfo.optBoolean("isArchived", false), partitionAdvancedInfo.optBoolean("isDisabled", false));
            showHideActions(partitionAdvancedInfo.optBoolean("canShowLock", false), partitionAdvancedInfo.optBoolean("canShowArchive", false), partitionAdvancedInfo.optBoolean("canShowDelete", false));
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Each section is either shown or fully removed from layout with GONE, not merely made
     * invisible.
     */
    public void showHideActions(boolean canShowLock, boolean canShowArchive, boolean canShowDelete) {
        try {
            lockPartitionParent.setVisibility((canShowLock ? View.VISIBLE : View.GONE));
            archivePartitionParent.setVisibility((canShowArchive ? View.VISIBLE : View.GONE));
            deletePartitionParent.setVisibility((canShowDelete ? View.VISIBLE : View.GONE));
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * The partition id key comes from activity.getPartitionIdParam(), unlike
     * changePartitionStatus, which always uses "partitionId". Failure or no network only shows a
     * snackbar; nothing retries the request.
     */
    public void fetchAdvancedInfo() {
        try {
            if (NetworkUtil.isInternetavailable(activity)) {
                Bundle bundleUrl = new Bundle();
                bundleUrl.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundleUrl.putString(activity.getPartitionIdParam(), getPartitionId());
                final String url = ConnectAPIHandler.INSTANCE.getPartitionAdvancedInfoUrl(bundleUrl);
                JsonRequest req = new JsonRequest();
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (getActivity() != null && isAdded()) {
                                parseResponse(response);
                            }
                        }catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }

                    @Override
                    public void onError(String error) {
                        try {
                            // Checks the stored activity field rather than getActivity(), together
                            // with isAdded, before reaching resources.
                            if (activity != null && isAdded()) {
                                activity.snackBar(getResources().getString(R.string.something_went_wrong));
                            }
                        }catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                };
                req.requestPost(requireContext(), "partitionAdvancedInfo", url, restRequestCallback);
            }else {
                activity.snackBar(getResources().getString(R.string.network_not_available));
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        try {
            // attachToRoot is false because the fragment system adds the returned view to the
            // container itself.
            View view_advance_settings = inflater.inflate(R.layout.advanced_settings_layout, container, false);
            initAllViews(view_advance_settings);
            return view_advance_settings;
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        // Reached only when inflation or setup throws; the fragment then has no view.
        return null;
    }

    /**
     * Delegates to SettingsFragment unchanged.
     */
    @Override
    public boolean isRefreshEnabled() {
        return super.isRefreshEnabled();
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        // Called by the scroll listener with the at-top result; the stored flag is kept in
        // SettingsFragment.
        super.setRefreshEnabled(refreshEnabled);
    }

    /**
     * Called directly from showDeleteAlert's positive callback with a null dialog, so it must not
     * touch its arguments.
     */
    DialogInterface.OnClickListener yesDeleteClickLis = ((dialog, which) -> {
        try {
            deletePartition();
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }) ;

    /**
     * Returns RESULT_OK with isDeleted true so the caller can react to the removal, then closes
     * the activity with a slide-out exit animation.
     */
    void previousActivityOnDelete() {
        try {
            Intent i = new Intent();
            i.putExtra("isDeleted", true);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
            activity.overridePendingTransition(0, R.anim.push_right_out);
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * From showDeleteAlert the dialog argument is null, so the null check skips dismissal on that
     * path.
     */
    DialogInterface.OnClickListener noDeleteClickLis = ((dialog, which) -> {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }) ;

    /**
     * Builds the dialog from the type name: the message gets it lowercased and the title gets it
     * as written. Types not listed fall back to the group string.
     */
    void showDeleteAlert() {
        try {
            String options = getString(R.string.group);
            if (getType() == 3) {
                options = getString(R.string.manual);
            } else if (getType() == 5) {
                options = getString(R.string.board);
            } else if (getType() == 4) {
                options = getString(R.string.channel);
            } else if (getType() == 10) {
                options = getString(R.string.townhall);
            }
            CommonUtils.showAlertDialog(activity, getResources().getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", options.toLowerCase()), getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", options), getString(R.string.delete), getString(R.string.dialog_button_cancel), false, new AlertDialogCallback() {
                @Override
                public void onCancelClickedCallback() {

                }

                @Override
                public void positiveCallback() {
                    yesDeleteClickLis.onClick(null,0);
                }

                @Override
                public void negativeCallback() {
                    noDeleteClickLis.onClick(null, 0);
                }
            });
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * An empty operation or error is left out of the payload, so a successful delete records only
     * {"partitionOperation":"delete"}. The event category follows the type, and a type outside the
     * five listed records nothing.
     */
    void addAnalyticsEvent(String operation, String error) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!StringUtils.isEmpty(operation)) {
                jsonObject.put("partitionOperation", operation);
            }
            if (!StringUtils.isEmpty(error)) {
                jsonObject.put("Error", error);
            }
            if (getType() == 2) {
                JanalyticsUtil.trackEvent("Group", "partitionSettings", jsonObject);
            } else if (getType() == 3) {
                JanalyticsUtil.trackEvent("Manual", "partitionSettings", jsonObject);
            } else if (getType() == 5) {
                JanalyticsUtil.trackEvent("Board", "partitionSettings", jsonObject);
            } else if (getType() == 4) {
                JanalyticsUtil.trackEvent("Channel", "partitionSettings", jsonObject);
            } else if (getType() == 10) {
                JanalyticsUtil.trackEvent("Townhall", "partitionSettings", jsonObject);
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Clears the delete button's listener while the request runs. On success, a type 2 partition
     * is also removed from the saved user groups before tracking and finishing the activity. A
     * failure tracks a reason and puts deleteClickLis back.
     */
    public void deletePartition() {
        try {
            if (NetworkUtil.isInternetavailable(activity)) {
                deleteButton.setOnClickListener(null);
                Bundle bundleUrl = new Bundle();
                bundleUrl.putString("scopeID", AppController.getInstance().getCurrentScopeId());
                bundleUrl.putString(activity.getPartitionIdParam(), getPartitionId());
                final String url = ConnectAPIHandler.INSTANCE.getDeletePartitionUrl(bundleUrl);
                JsonRequest req = new JsonRequest();
                RestRequestCallback restRequestCallback = new RestRequestCallback() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            if (getActivity() != null && isAdded()) {

                                    // A missing deletePartition or result key throws here and goes
                                    // to the catch, which tracks the exception message instead.
                                    if (response.getJSONObject("deletePartition").getString("result").equalsIgnoreCase("success")) {
                                        if (getType() == 2) {
                                            new CommonUtils().removeGroupFromUserGroupPrefs(getPartitionId());
                                        }
                                        addAnalyticsEvent("delete", "");
                                        previousActivityOnDelete();
                                    } else {
                                        String reason = "";
                                        // The reason is taken from devReason first, then reason,
                                        // then errorCode: {"result":"failure","reason":"x"} gives
                                        // "x". A result other than failure leaves it empty.
                                        if (response.has("deletePartition") && response.getJSONObject("deletePartition").optString("result", "failure").equalsIgnoreCase("failure")) {
                                            if (!StringUtils.isEmpty(response.getJSONObject("deletePartition").optString("devReason", ""))) {
                                                reason = response.getJSONObject("deletePartition").optString("devReason", "");
                                            } else if (!StringUtils.isEmpty(response.getJSONObject("deletePartition").optString("reason", ""))) {
                                                reason = response.getJSONObject("deletePartition").optString("reason", "");
                                            } else if (!StringUtils.isEmpty(response.getJSONObject("deletePartition").optString("errorCode", ""))) {
                                                reason = response.getJSONObject("deletePartition").optString("errorCode", "");
                                            }
                                        }
                                        addAnalyticsEvent("delete", reason);
                                        setLisAndShowError(deleteButton, deleteClickLis, getResources().getString(R.string.something_went_wrong));
                                    }

                            }
                        }catch (Exception  e){
                            PrintStackTrack.printStackTrack(e);
                            addAnalyticsEvent("delete",e.getMessage());
                            // Unlike the success path, this runs without the attachment check, so
                            // a detached fragment can throw here; the outer catch does not cover
                            // the callback.
                            setLisAndShowError(deleteButton, deleteClickLis, getResources().getString(R.string.something_went_wrong));
                        }
                    }

                    @Override
                    public void onError(String error) {
                        // Tracked before the attachment check, so the error is recorded even if
                        // the fragment is gone.
                        addAnalyticsEvent("delete",error);
                        if (getActivity() != null && isAdded()) {
                            setLisAndShowError(deleteButton, deleteClickLis, getResources().getString(R.string.something_went_wrong));
                        }
                    }
                };
                req.requestPost(requireContext(), "deletePartition", url, restRequestCallback);
            }else {
                setLisAndShowError(deleteButton, deleteClickLis, getResources().getString(R.string.network_not_available));
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Puts the listener back before the snackbar so the button works again even if showing the
     * message throws.
     */
    public void setLisAndShowError(View view, View.OnClickListener clickListener, String error) {
        try {
            view.setOnClickListener(clickListener);
            activity.snackBar(error);
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }
}
