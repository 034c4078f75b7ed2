/*
 * Keeps the single task screen's state in LiveData that the bound views observe, and turns those
 * views' events into edits of the task. Many handlers first ask isCreateMode or editableTask:
 * while a task is being created, or before a model is loaded, they change only the in-memory task
 * and LiveData; for an existing task they also send a request through the Retrofit ApiInterface or
 * JsonRequest, handing the reply to a callback class that gets the view or this view model.
 * Checklist handlers find their row with positionOf and index the CheckListAdapter's list. The
 * static methods fill views from the values passed in.
 */
package com.zoho.zohopulse.main.tasks;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.Spanned;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.gson.Gson;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.apiUtils.JsonRequest;
import com.zoho.zohopulse.audioRecord.models.AudioRecordListenerModel;
import com.zoho.zohopulse.callback.RestRequestCallback;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.NetworkUtil;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.UserPartition.UserPartitionActivity;
import com.zoho.zohopulse.commonUtils.UtilityFunctions;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.commonUtils.constants.PulseConstants;
import com.zoho.zohopulse.connecteditor.EditorJavascriptInterface;
import com.zoho.zohopulse.customFieldsTask.DateDialogCallBack;
import com.zoho.zohopulse.customFieldsTask.TimeDialogCallBack;
import com.zoho.zohopulse.customdatetime.DatePickerDialogFragment;
import com.zoho.zohopulse.customdatetime.TimePickerDialogFragment;
import com.zoho.zohopulse.fragment.InviteesTypeFragment;
import com.zoho.zohopulse.fragment.LikedMemberListFragment;
import com.zoho.zohopulse.main.TagRecyclerAdapter;
import com.zoho.zohopulse.main.TagsListVM;
import com.zoho.zohopulse.main.model.CommentsModel;
import com.zoho.zohopulse.main.model.ConnectSingleStreamModel;
import com.zoho.zohopulse.main.model.tasks.BoardSectionsModel;
import com.zoho.zohopulse.main.model.tasks.CheckListModel;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.profile.ProfileDetailActivity;
import com.zoho.zohopulse.retrofit.APIClient;
import com.zoho.zohopulse.retrofit.ApiInterface;
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler;
import com.zoho.zohopulse.volley.AddTaskTimerModel;
import com.zoho.zohopulse.volley.AddTaskTimerParser;
import com.zoho.zohopulse.volley.AppController;
import com.zoho.zohopulse.volley.SetTaskReminderParser;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Ref;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The state of the single task screen: the loaded task and its parts as live data, the checklist
 * adapter and the tag adapter, and the actions of the task's views (checklist edits, assignees,
 * followers, timer, board and type pickers, description editor). The bound views call the static
 * helpers below.
 */
public class SingleTaskVM extends ViewModel {

    /**
     * Not final, unlike the other LiveData: the setter swaps the holder itself, so observers
     * attached to the previous holder get no later values. Its value's task is what most actions
     * here read and change.
     */
    private MutableLiveData<ConnectSingleStreamModel> taskSingleStreamModel = new MutableLiveData<>();
    /**
     * Kept apart from the stream model's task; onDescEdit and callGetTaskFollowersApi read this
     * one, while the other actions read the task inside taskSingleStreamModel.
     */
    private final MutableLiveData<TaskSingleStreamModel> taskModel = new MutableLiveData<>();
    /**
     * Set by addTaskTimer from each reply whose result is not "failure".
     */
    private final MutableLiveData<AddTaskTimerModel> taskTimerParser = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isLoading = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isRefreshing = new MutableLiveData<>();
    /**
     * addChecklistItem sets it to the task's own subTasks list and CheckListAdapter.convertToTask
     * to the adapter's list, so its value can be the very object those hold.
     */
    private final MutableLiveData<ArrayList<CheckListModel>> checklistItems = new MutableLiveData<>();
    /**
     * Starts as false; the other LiveData here hold null until something sets them.
     */
    private final MutableLiveData<Boolean> canCompleteChecklist = new MutableLiveData<>(false);
    /**
     * The shown due and start dates; an empty string after a clear, which also takes the Clear
     * option away from the next date picker.
     */
    private final MutableLiveData<String> dueDateString = new MutableLiveData<>();
    private final MutableLiveData<String> startDateString = new MutableLiveData<>();
    /**
     * The shown reminder, formatted in setReminder; empty after a clear, which also takes the
     * Clear option away from the next reminder picker.
     */
    private final MutableLiveData<String> reminderDate = new MutableLiveData<>();
    private final MutableLiveData<String> repetitionMessage = new MutableLiveData<>();
    private final MutableLiveData<Integer> attachCount = new MutableLiveData<>();
    private final MutableLiveData<TaskStatusPriorityItemModel> taskStatus = new MutableLiveData<>();
    private final MutableLiveData<TaskStatusPriorityItemModel> taskPriority = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<HashMap<String, String>>> descArray = new MutableLiveData<>();
    private final MutableLiveData<Boolean> shouldChangeCustomFields = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<UserDetailsMainModel>> assigneesList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<UserDetailsMainModel>> followersList = new MutableLiveData<>();
    private final MutableLiveData<ArrayList<String>> defaultFollowersList = new MutableLiveData<>();
    private final MutableLiveData<Long> timerStartTime = new MutableLiveData<>();
    private final MutableLiveData<BoardSectionsModel> boardSectionsModel = new MutableLiveData<>();
    private final MutableLiveData<MyBoarsModel> myBoardsModel = new MutableLiveData<>();
    private final MutableLiveData<Boolean> assignPriority = new MutableLiveData<>();
    /**
     * Passed to the board and section picker under the key "shouldNotChangeBoard" when it has a
     * value.
     */
    private final MutableLiveData<Boolean> canChangeBoard = new MutableLiveData<>();
    private final MutableLiveData<Boolean> isBoardGroupVisible = new MutableLiveData<>();
    private final MutableLiveData<Boolean> closeBottomSheet = new MutableLiveData<>();
    private final MutableLiveData<AudioRecordListenerModel> onAudioRecordReceived = new MutableLiveData<>();
    private final MutableLiveData<CheckListModel> selectedChecklistItem = new MutableLiveData<>();

    private ArrayList<UserDetailsMainModel> assignedIdsList;
    /**
     * Plain lists beside the LiveData; onFollowChanged sets followersIdsList to the same list
     * object it publishes in followersList.
     */
    private ArrayList<UserDetailsMainModel> followersIdsList;
    private ArrayList<CommentsModel> taskComments;
    private TagRecyclerAdapter tagListAdapter = new TagRecyclerAdapter(new TagsListVM());
    private TaskCustomFieldsBuilder customFieldsBuilder = new TaskCustomFieldsBuilder();
    /**
     * Built with this view model, so the adapter and the view model refer to each other and the
     * adapter lives as long as the view model.
     */
    private final CheckListAdapter adapter = new CheckListAdapter(this);
    /**
     * One Retrofit service for this view model, used by every request made through apiInterface
     * here.
     */
    private ApiInterface apiInterface = APIClient.Companion.getRetrofit().create(ApiInterface.class);
    private boolean actionDone = false;
    private int finalPosition = -1;
    /**
     * The last popup opened for status, priority or task options; each open replaces it, and the
     * item click dismisses the one held here.
     */
    private PopupWindow popupWindow;

    /**
     * Done on a checklist row's keyboard saves the row by taking the focus from it.
     */
    private final TextView.OnEditorActionListener editorListener = (textView, actionId, event) -> {
        // Returning true consumes Done, so the keyboard's default action does not also run; any
        // other action returns false and keeps its default.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            textView.clearFocus();
            CommonUtilUI.hideKeyboardUsingView(textView.getContext(), textView);
            return true;
        }
        return false;
    };

    /**
     * Done on the new checklist item's field adds the typed item.
     */
    private final TextView.OnEditorActionListener addChecklistListener = (textView, actionId, event) -> {
        if (actionId != EditorInfo.IME_ACTION_DONE) return false;
        // The cast assumes the listener is set on an EditText.
        addChecklistItem((EditText) textView);
        return true;
    };

    public MutableLiveData<ConnectSingleStreamModel> getTaskSingleStreamModel() { return taskSingleStreamModel; }
    public void setTaskSingleStreamModel(MutableLiveData<ConnectSingleStreamModel> taskSingleStreamModel) { this.taskSingleStreamModel = taskSingleStreamModel; }
    public MutableLiveData<TaskSingleStreamModel> getTaskModel() { return taskModel; }
    public MutableLiveData<AddTaskTimerModel> getTaskTimerParser() { return taskTimerParser; }
    public MutableLiveData<Boolean> isLoading() { return isLoading; }
    public MutableLiveData<Boolean> isRefreshing() { return isRefreshing; }
    public MutableLiveData<ArrayList<CheckListModel>> getChecklistItems() { return checklistItems; }
    public MutableLiveData<Boolean> getCanCompleteChecklist() { return canCompleteChecklist; }
    public MutableLiveData<String> getDueDateString() { return dueDateString; }
    public MutableLiveData<String> getStartDateString() { return startDateString; }
    public MutableLiveData<String> getReminderDate() { return reminderDate; }
    public MutableLiveData<String> getRepetitionMessage() { return repetitionMessage; }
    public MutableLiveData<Integer> getAttachCount() { return attachCount; }
    public MutableLiveData<TaskStatusPriorityItemModel> getTaskStatus() { return taskStatus; }
    public MutableLiveData<TaskStatusPriorityItemModel> getTaskPriority() { return taskPriority; }
    public MutableLiveData<ArrayList<HashMap<String, String>>> getDescArray() { return descArray; }
    public MutableLiveData<Boolean> getShouldChangeCustomFields() { return shouldChangeCustomFields; }
    public MutableLiveData<ArrayList<UserDetailsMainModel>> getAssigneesList() { return assigneesList; }
    public MutableLiveData<ArrayList<UserDetailsMainModel>> getFollowersList() { return followersList; }
    public MutableLiveData<ArrayList<String>> getDefaultFollowersList() { return defaultFollowersList; }
    public MutableLiveData<Long> getTimerStartTime() { return timerStartTime; }
    public MutableLiveData<BoardSectionsModel> getBoardSectionsModel() { return boardSectionsModel; }
    public MutableLiveData<MyBoarsModel> getMyBoardsModel() { return myBoardsModel; }
    public MutableLiveData<Boolean> getAssignPriority() { return assignPriority; }
    public MutableLiveData<Boolean> getCanChangeBoard() { return canChangeBoard; }
    public MutableLiveData<Boolean> isBoardGroupVisible() { return isBoardGroupVisible; }
    public MutableLiveData<Boolean> getCloseBottomSheet() { return closeBottomSheet; }
    public MutableLiveData<AudioRecordListenerModel> getOnAudioRecordReceived() { return onAudioRecordReceived; }
    public MutableLiveData<CheckListModel> getSelectedChecklistItem() { return selectedChecklistItem; }
    public TextView.OnEditorActionListener getEditorListener() { return editorListener; }
    public TextView.OnEditorActionListener getAddChecklistListener() { return addChecklistListener; }
    public CheckListAdapter getAdapter() { return adapter; }
    public ApiInterface getApiInterface() { return apiInterface; }

    public ArrayList<UserDetailsMainModel> getAssignedIdsList() { return assignedIdsList; }
    public void setAssignedIdsList(ArrayList<UserDetailsMainModel> assignedIdsList) { this.assignedIdsList = assignedIdsList; }
    public ArrayList<UserDetailsMainModel> getFollowersIdsList() { return followersIdsList; }
    public void setFollowersIdsList(ArrayList<UserDetailsMainModel> followersIdsList) { this.followersIdsList = followersIdsList; }
    public ArrayList<CommentsModel> getTaskComments() { return taskComments; }
    public void setTaskComments(ArrayList<CommentsModel> taskComments) { this.taskComments = taskComments; }
    public TagRecyclerAdapter getTagListAdapter() { return tagListAdapter; }
    public void setTagListAdapter(TagRecyclerAdapter tagListAdapter) { this.tagListAdapter = tagListAdapter; }
    public TaskCustomFieldsBuilder getCustomFieldsBuilder() { return customFieldsBuilder; }
    public void setCustomFieldsBuilder(TaskCustomFieldsBuilder customFieldsBuilder) { this.customFieldsBuilder = customFieldsBuilder; }
    public boolean getActionDone() { return actionDone; }
    public void setActionDone(boolean actionDone) { this.actionDone = actionDone; }
    public int getFinalPosition() { return finalPosition; }
    public void setFinalPosition(int finalPosition) { this.finalPosition = finalPosition; }
    public PopupWindow getPopupWindow() { return popupWindow; }

    /**
     * The members of the task's board, offered for mentions in the comments; empty without a board.
     */
    public ArrayList<UserDetailsMainModel> getPartitionMembers() {
        BoardSectionsModel model = boardSectionsModel.getValue();
        // A missing board model or member list gives a new empty list, never null, so callers can
        // serialize the result directly.
        return model != null && model.getMembers() != null ? model.getMembers() : new ArrayList<>();
    }

    private String currentTaskId() {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        // Null before a task is loaded; addTaskTimer sends whatever this returns.
        return model != null && model.getTask() != null ? model.getTask().getId() : null;
    }

    private boolean isCreateMode() {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        // With no model loaded the screen counts as creating, so the edit handlers keep changes
        // local instead of sending them.
        return model == null || model.getCreateMode();
    }

    /**
     * Loads the task of the given stream; SingleTaskApiCallback publishes the reply.
     */
    public void callSingleTaskApi(Context context, String streamId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("version", "2");
        params.put("scopeID", AppController.getInstance().getCurrentScopeId());
        params.put("streamId", streamId);
        // The reply goes to SingleTaskApiCallback together with the context and this view model.
        apiInterface.singleStreamWithUrlApi(params).enqueue(new SingleTaskApiCallback(context, this));
    }

    /**
     * Loads the followers of the loaded task into followersList.
     */
    public void callGetTaskFollowersApi(Context context) {
        TaskSingleStreamModel task = taskModel.getValue();
        // Followers are asked for only once the task and its stream id are known; before that the
        // call is skipped.
        if (task == null || task.getStreamId() == null) return;
        apiInterface.getTaskFollowers(AppController.getInstance().getCurrentScopeId(), task.getStreamId())
                .enqueue(new GetTaskFollowersCallback(context, this));
    }

    /**
     * Starts (isStop false) or stops the time log of the task; the reply goes to taskTimerParser.
     */
    public void addTaskTimer(Context context, boolean isStop, View parentView) {
        // Offline, no request is made and a snackbar on parentView says so.
        if (!NetworkUtil.isInternetavailable(context)) {
            Utils.toastMsgSnackBar(context.getString(R.string.network_not_available), parentView);
            return;
        }
        apiInterface.addTaskTimer(AppController.getInstance().getCurrentScopeId(), currentTaskId(), isStop)
                .enqueue(new Callback<AddTaskTimerParser>() {
                    @Override
                    public void onResponse(Call<AddTaskTimerParser> call, Response<AddTaskTimerParser> response) {
                        AddTaskTimerParser body = response.body();
                        // An unsuccessful HTTP reply or an empty body is dropped without any
                        // message.
                        if (response.isSuccessful() && body != null && body.getAddTaskTimer() != null) {
                            // Only the result "failure" counts as an error; any other result, null
                            // included, publishes the timer model.
                            if ("failure".equals(body.getAddTaskTimer().getResult())) {
                                Utils.toastMsgSnackBar(context.getString(R.string.something_went_wrong), parentView);
                            } else {
                                taskTimerParser.setValue(body.getAddTaskTimer());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<AddTaskTimerParser> call, Throwable t) {
                        // A network or parsing failure shows the generic error on parentView.
                        Utils.toastMsgSnackBar(context.getString(R.string.something_went_wrong), parentView);
                    }
                });
    }

    /**
     * Opens the picker of the task type (private or board task) over the screen.
     */
    public void openTaskTypeFragment(View view) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("appType", InviteesTypeFragment.appType.TASK.toString());
            ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
            // isPrivate may be null; then no type is passed and the picker opens without a
            // preselected type.
            if (model != null && model.getTask() != null && model.getTask().isPrivate() != null) {
                bundle.putString("type", model.getTask().isPrivate() ? InviteesTypeFragment.inviteType.PRIVATE.toString() : InviteesTypeFragment.inviteType.BOARD.toString());
            }
            InviteesTypeFragment fragment = new InviteesTypeFragment();
            fragment.setArguments(bundle);
            // The picker is added over the screen under the back stack name taskType.
            addFragment(view.getContext(), fragment, "taskType");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the board and section picker with the user's boards and the current board's sections.
     */
    public void openBoardSectionFragment(View view) {
        try {
            Bundle bundle = new Bundle();
            // The picker gets its boards and sections as JSON strings; each is left out while its
            // model or list is missing.
            if (myBoardsModel.getValue() != null && myBoardsModel.getValue().getBoards() != null) {
                bundle.putString("boardsArray", String.valueOf(UtilityFunctions.INSTANCE.convertListToJsonArray(myBoardsModel.getValue().getBoards())));
            }
            BoardSectionsModel sections = boardSectionsModel.getValue();
            if (sections != null && sections.getSections() != null) {
                bundle.putString("sectionsArray", String.valueOf(UtilityFunctions.INSTANCE.convertListToJsonArray(sections.getSections())));
            }
            ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
            if (model != null && model.getTask() != null) {
                // The current board and section ids go along so the picker knows them; either is
                // left out when the task has none.
                if (model.getTask().getPartition() != null) bundle.putString("boardId", model.getTask().getPartition().getId());
                if (model.getTask().getSection() != null) bundle.putString("sectionId", model.getTask().getSection().getId());
            }
            if (canChangeBoard.getValue() != null) bundle.putBoolean("shouldNotChangeBoard", canChangeBoard.getValue());
            MoveBoardSectionFragment fragment = new MoveBoardSectionFragment();
            fragment.setArguments(bundle);
            addFragment(view.getContext(), fragment, "boardSection");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private static void addFragment(Context context, androidx.fragment.app.Fragment fragment, String tag) {
        // The context must be an AppCompatActivity. The fragment is added over the container with
        // id content rather than replacing it, so the task screen stays beneath, and its back
        // stack entry lets back close it.
        FragmentTransaction trans = ((AppCompatActivity) context).getSupportFragmentManager().beginTransaction();
        trans.addToBackStack(tag);
        trans.add(R.id.content, fragment);
        trans.commit();
    }

    public void startAssigneesActivity(View view) {
        // Position -1 marks a task-level list, so no position extra is sent.
        startUsersActivity(view, UserPartitionActivity.Type.TASK, assigneesList.getValue(), -1);
    }

    public void startFollowersActivity(View view) {
        startUsersActivity(view, UserPartitionActivity.Type.TASK_FOLLOWERS, followersList.getValue(), -1);
    }

    /**
     * Picks the assignees of a checklist row; the row's view holder is the view's tag.
     */
    public void checklistAssignees(View view) {
        int position = positionOf(view);
        // A -1 from positionOf, or an index past the adapter's list, ends here.
        if (position < 0 || position >= adapter.getCheckListItems().size()) return;
        CheckListModel item = adapter.getCheckListItems().get(position);
        // A null canEdit counts as not editable, so such rows open no picker.
        if (item.getCanEdit() == null || !item.getCanEdit()) return;
        startUsersActivity(view, UserPartitionActivity.Type.TASK_CHECKLIST, item.getAssignees(), position);
    }

    /**
     * Opens the member picker; the screen gets its choice back in onActivityResult (code 4) as
     * "countObject" with the list type and position.
     */
    private void startUsersActivity(View view, UserPartitionActivity.Type type, ArrayList<UserDetailsMainModel> selected, int position) {
        try {
            Context context = view.getContext();
            Intent intent = new Intent(context, UserPartitionActivity.class);
            intent.putExtra("usersListType", type.toString());
            // The picker opens in edit mode for every list type; create mode is passed as
            // isCreateMode reports it.
            intent.putExtra("isCreateMode", isCreateMode());
            intent.putExtra("isEditMode", true);
            ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
            if (model != null && model.getTask() != null) {
                intent.putExtra("streamId", model.getTask().getStreamId());
                if (model.getTask().getPartition() != null) intent.putExtra("partitionId", model.getTask().getPartition().getId());
            }
            // The board's members go along as a JSON string, an empty array when the task has no
            // board model.
            intent.putExtra("partitionMembers", String.valueOf(UtilityFunctions.INSTANCE.convertListToJsonArray(getPartitionMembers())));
            JSONObject countObject = new JSONObject();
            // The current selection becomes the picker's starting state; e.g. two selected users
            // give userCount 2 and their details as userDetails. A null selection, or a null from
            // the converter, gives 0 and an empty array.
            JSONArray users = selected == null ? new JSONArray() : UtilityFunctions.INSTANCE.convertListToJsonArray(selected);
            countObject.put("userCount", users == null ? 0 : users.length());
            countObject.put("userDetails", users == null ? new JSONArray() : users);
            intent.putExtra("countObject", countObject.toString());
            // Only checklist rows pass a position. The request code, 4, is the same for assignees,
            // followers and checklist rows, and the context must be an Activity for the cast
            // below.
            if (position >= 0) intent.putExtra("position", position);
            ((Activity) context).startActivityForResult(intent, 4);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * A tap on a row's text turns it into the row's edit field, if the row may be edited.
     */
    public void onChecklistEdit(View view) {
        // The edit field is looked up in the tapped view's direct parent, so the text and its
        // EditText must be siblings in the row.
        View row = (View) view.getParent();
        int position = positionOf(view);
        if (row == null || position < 0 || position >= adapter.getCheckListItems().size()) return;
        CheckListModel item = adapter.getCheckListItems().get(position);
        // A completed row, or one whose canEdit is null or false, cannot be edited.
        if (item.getCanEdit() == null || !item.getCanEdit() || item.isCompleted()) return;
        EditText editText = row.findViewById(R.id.checklist_text);
        if (editText == null) return;
        // The text is hidden and the field shown and focused, so typing goes straight into the
        // field.
        view.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editText.requestFocus();
    }

    /**
     * Completes or reopens a checklist row when the user ticks it; in create mode only the row
     * changes.
     */
    public void onCheckListCheckedChanged(CompoundButton button, boolean isChecked) {
        // isPressed is true only for a user's tap, so checked states set while rows are bound send
        // no requests.
        if (!button.isPressed()) return;
        int position = positionOf(button);
        if (position < 0 || position >= adapter.getCheckListItems().size()) return;
        CheckListModel item = adapter.getCheckListItems().get(position);
        // The model changes before any request, so the row already holds the new state.
        item.setCompleted(isChecked);
        // A task being created, or a row not yet saved (no id), keeps the change only in memory.
        if (isCreateMode() || item.getId() == null) return;
        if (!NetworkUtil.isInternetavailable(button.getContext())) {
            // Offline, the tick is undone in the model and the row rebinds to show its earlier
            // state.
            item.setCompleted(!isChecked);
            adapter.notifyItemChanged(position);
            Utils.toastMsgSnackBar(button.getContext().getString(R.string.network_not_available), (View) button.getParent());
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putString("taskId", item.getId());
        // The tag names the request and is passed to CheckListRestRequestCallback; ticking
        // completes the item, unticking reopens it.
        String tag = isChecked ? "completeTask" : "reopenTask";
        String url = isChecked ? ConnectAPIHandler.INSTANCE.getCompleteTaskUrl(bundle) : ConnectAPIHandler.INSTANCE.getReopenTaskUrl(bundle);
        new JsonRequest().requestPost(button.getContext(), tag, url, new CheckListRestRequestCallback(tag, button));
    }

    /**
     * Leaving a row's edit field saves its text when it changed; SingleTaskVMUpdateChecklistItemCallback
     * puts the saved row back.
     */
    public void onChecklistItemFocusChange(View view, boolean hasFocus) {
        // Only the moment an EditText loses the focus is handled.
        if (hasFocus || !(view instanceof EditText)) return;
        EditText editText = (EditText) view;
        int position = positionOf(view);
        if (position < 0 || position >= adapter.getCheckListItems().size()) return;
        CheckListModel item = adapter.getCheckListItems().get(position);
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        // An empty field or an unchanged title sends nothing, so clearing the text cannot blank a
        // row's title.
        if (text.isEmpty() || text.equals(item.getTitle())) return;
        if (isCreateMode() || item.getId() == null) {
            // Unsaved rows get the title and a one-part content array, the shape contentText and
            // setSpannableText read.
            item.setTitle(text);
            ArrayList<HashMap<String, String>> content = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("text", text);
            content.add(map);
            item.setContent(content);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putString("taskId", item.getId());
        // The title is URL-encoded because it is built into the request URL by getUpdateTaskUrl.
        bundle.putString("title", Uri.encode(text));
        // The row's position is captured now and passed with the field to the callback.
        new JsonRequest().requestPost(view.getContext(), "updateTask", ConnectAPIHandler.INSTANCE.getUpdateTaskUrl(bundle),
                new SingleTaskVMUpdateChecklistItemCallback(editText, this, position));
    }

    /**
     * A tap on the description or its label swaps the text for the editor and focuses it, while
     * the task may be edited (or is being created).
     */
    public void onDescEdit(View view) {
        TaskSingleStreamModel task = taskModel.getValue();
        // Without a task model the editor opens; an existing task without edit right keeps its
        // text view.
        if (task != null && !task.getCreateMode() && !task.getCanEdit()) return;
        View root = view.getRootView();
        // Both views are found from the root, so the description must be in the same window as the
        // tapped view.
        WebViewEnterHandler descEditor = root.findViewById(R.id.task_desc_text_view);
        root.findViewById(R.id.task_desc_text_view_view).setVisibility(View.GONE);
        descEditor.setVisibility(View.VISIBLE);
        descEditor.requestFocus();
    }

    /**
     * The editor's menu shows while it has the focus. Leaving the editor asks its page for the
     * content, which comes back to DescEditorActionCallBack.addStream (sent to the server there),
     * and puts the text back in the editor's place.
     */
    public void onDescFocusChange(View view, boolean hasFocus) {
        WebViewEnterHandler descEditor = (WebViewEnterHandler) view;
        // The menu follows the focus, so it shows only while the editor is being typed in.
        if (descEditor.getEditorMenu() != null) descEditor.getEditorMenu().setVisibility(hasFocus ? View.VISIBLE : View.GONE);
        if (hasFocus) return;
        // The content request goes out before the editor is hidden, and the views are swapped
        // without waiting for the page's answer.
        descEditor.getEditorJavascriptInterface().getContentAndTitle();
        descEditor.setVisibility(View.GONE);
        view.getRootView().findViewById(R.id.task_desc_text_view_view).setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the title field sends a changed title of an existing task (updateTask's title); the
     * task keeps it as its text and link parts.
     */
    public void onTitleFocusChange(View view, boolean hasFocus) {
        // Only losing the focus of an EditText leads to a title update.
        if (!hasFocus && view instanceof EditText) updateTextToArray((EditText) view);
    }

    private void updateTextToArray(EditText editText) {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        // Nothing is sent in create mode, for an empty field, or when the text equals the current
        // title's plain text, links counted by their shown text.
        if (model == null || model.getTask() == null || model.getCreateMode() || text.isEmpty()
                || text.equals(contentText(model.getTask().getTitle()))) return;
        // The task's title is replaced in memory before the server answers; the request itself
        // carries the plain text, not the parts.
        JSONArray content = UtilityFunctions.INSTANCE.convertTextToArrayList(text);
        model.getTask().setTitle(new Gson().fromJson(content.toString(), new SingleTaskVMUpdateTextToArrayHashMapList().getType()));
        apiInterface.updateTaskApi(AppController.getInstance().getCurrentScopeId(), model.getTask().getId(), null, null, null, text,
                null, null, null, null, null, null, null, null, null, null, null, null, null, null, null)
                .enqueue(new SingleTaskVMUpdateTextToArrayCallback(editText));
    }

    private TaskSingleStreamModel editableTask() {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        // Null when nothing is loaded or an existing task lacks edit right; a loaded task that is
        // being created is always editable here.
        if (model == null || model.getTask() == null || (!model.getCreateMode() && !model.getTask().getCanEdit())) return null;
        return model.getTask();
    }

    /**
     * A tap on the start or due date row opens the date picker (with Clear while the row has a
     * date), while the task may be edited (or is being created). The picked or cleared date of an
     * existing task is sent in updateTask, the server's due date shown by
     * DatePickerFinishDialogCallback2; a new task keeps it for addTask (endDateLong, startDateLong).
     */
    public void openDatePicker(View view) {
        TaskSingleStreamModel task = editableTask();
        if (task == null) return;
        // Only the due date row's id selects the due date; any other view edits the start date.
        boolean isDue = view.getId() == R.id.due_date_time_view;
        DatePickerDialogFragment fragment = new DatePickerDialogFragment();
        fragment.setCurrentDate(isDue ? task.getEndDateLong() : task.getStartDateLong());
        // A start date of 0 means none, so the due date gets a minimum only when a start date is
        // set.
        if (isDue && task.getStartDateLong() > 0) fragment.setMinDate(task.getStartDateLong());
        // Clear is offered only while the matching date string is non-empty.
        fragment.setClear(!TextUtils.isEmpty(isDue ? dueDateString.getValue() : startDateString.getValue()));
        fragment.setDatePickerCallBack(new DateDialogCallBack() {
            @Override
            public void onFinishDialog(Date date) {
                // A null date leaves the task as it is.
                if (date != null) onDatePicked(view, task, isDue, date);
            }

            @Override
            public void onClearDialog() {
                fragment.dismiss();
                onDateCleared(view, task, isDue);
            }
        });
        // The fragment tag tells the two date pickers apart in the fragment manager.
        fragment.show(((AppCompatActivity) view.getContext()).getSupportFragmentManager(), isDue ? "dueDate" : "startDate");
    }

    private void onDatePicked(View view, TaskSingleStreamModel task, boolean isDue, Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The shown text uses the app's date pattern in the user's language.
        String formatted = new SimpleDateFormat(PulseConstants.dateFormat.trim(), CommonUtils.getLocaleWithUserLanguage()).format(date);
        // The millisecond value is stored on the task in every mode.
        if (isDue) task.setEndDateLong(cal.getTimeInMillis()); else task.setStartDateLong(cal.getTimeInMillis());
        // In create mode both dates are shown at once; for an existing task only the start date
        // is, the due date string being left to DatePickerFinishDialogCallback2.
        if (isCreateMode() || !isDue) (isDue ? dueDateString : startDateString).setValue(formatted);
        if (isCreateMode()) return;
        // Calendar.MONTH counts from 0, so a picked March gives 2 and 3 is sent.
        Integer year = cal.get(Calendar.YEAR), month = cal.get(Calendar.MONTH) + 1, day = cal.get(Calendar.DAY_OF_MONTH);
        String scopeId = AppController.getInstance().getCurrentScopeId();
        if (isDue) {
            // The due date fills the three argument slots after five nulls, the start date below
            // the three after ten; each has its own callback.
            apiInterface.updateTaskApi(scopeId, task.getId(), null, null, null, null, null, year, month, day, null, null, null, null, null,
                    null, null, null, null, null, null).enqueue(new DatePickerFinishDialogCallback2(view, this));
        } else {
            apiInterface.updateTaskApi(scopeId, task.getId(), null, null, null, null, null, null, null, null, null, null, year, month, day,
                    null, null, null, null, null, null).enqueue(new DatePickerFinishDialogCallback4(view));
        }
    }

    private void onDateCleared(View view, TaskSingleStreamModel task, boolean isDue) {
        // 0 and an empty string both mean no date, in the model and on screen.
        if (isDue) task.setEndDateLong(0); else task.setStartDateLong(0);
        (isDue ? dueDateString : startDateString).setValue("");
        // An existing task also sends the clear: a true flag as the 18th argument for the due date
        // and as the 19th for the start date.
        if (isCreateMode()) return;
        String scopeId = AppController.getInstance().getCurrentScopeId();
        if (isDue) {
            apiInterface.updateTaskApi(scopeId, task.getId(), null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, true, null, null, null).enqueue(new DatePickerClearDialogCallback1(view));
        } else {
            apiInterface.updateTaskApi(scopeId, task.getId(), null, null, null, null, null, null, null, null, null, null, null, null, null,
                    null, null, null, true, null, null).enqueue(new DatePickerClearDialogCallback3(view));
        }
    }

    /**
     * A tap on the reminder row picks the reminder's date (with Clear while one is set), then its
     * time. An existing task sends it in setTaskReminder (a clear in deleteTaskReminder); a new task
     * keeps it for addTask. The reminder is shown at once.
     */
    public void openReminderPicker(View view) {
        TaskSingleStreamModel task = editableTask();
        if (task == null) return;
        AppCompatActivity activity = (AppCompatActivity) view.getContext();
        DatePickerDialogFragment datePicker = new DatePickerDialogFragment();
        // The minimum is the current moment, so no past day can be picked.
        datePicker.setMinDate(Calendar.getInstance().getTimeInMillis());
        // Clear is offered only while a reminder is shown.
        datePicker.setClear(!TextUtils.isEmpty(reminderDate.getValue()));
        datePicker.setDatePickerCallBack(new DateDialogCallBack() {
            @Override
            public void onFinishDialog(Date date) {
                if (date == null) return;
                TimePickerDialogFragment timePicker = new TimePickerDialogFragment();
                // Today's reminder can't be set before the present time
                if (DateUtils.isToday(date.getTime())) {
                    timePicker.setMinTime(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
                }
                timePicker.setTimePickerCallBack(new TimeDialogCallBack() {
                    @Override
                    public void onFinishDialog(String time) {
                        // A null time leaves the reminder as it is; setReminder needs the "H:m"
                        // text.
                        if (time != null) setReminder(view, task, date, time);
                    }

                    // The time picker's clear does nothing, so a day picked without a time sets no
                    // reminder.
                    @Override
                    public void onClearDialog() {
                    }
                });
                timePicker.show(activity.getSupportFragmentManager(), "reminderTime");
            }

            @Override
            public void onClearDialog() {
                datePicker.dismiss();
                // Year, month and day go back to 0, which onSelfReminderCheckedChanged reads as no
                // reminder; hour and minute keep their old values.
                task.setReminderYear(0);
                task.setReminderMonth(0);
                task.setReminderDate(0);
                reminderDate.setValue("");
                // Only an existing task asks the server to delete the reminder; the cleared text
                // shows at once either way.
                if (!isCreateMode()) {
                    apiInterface.deleteTaskReminderApi(AppController.getInstance().getCurrentScopeId(), task.getId()).enqueue(new DeleteTaskReminderCallback());
                }
            }
        });
        datePicker.show(activity.getSupportFragmentManager(), "reminderDate");
    }

    /**
     * The picked date and time ("H:m") become the task's reminder (its month counted from 1).
     */
    private void setReminder(View view, TaskSingleStreamModel task, Date date, String time) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // The time is split at the colon: "9:05" gives hour 9 and minute 5 on the picked day.
        cal.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.split(":")[0]));
        cal.set(Calendar.MINUTE, Integer.parseInt(time.split(":")[1]));
        task.setReminderYear(cal.get(Calendar.YEAR));
        // The month is stored counting from 1, as for the start and due dates.
        task.setReminderMonth(cal.get(Calendar.MONTH) + 1);
        task.setReminderDate(cal.get(Calendar.DAY_OF_MONTH));
        task.setReminderHour(cal.get(Calendar.HOUR_OF_DAY));
        task.setReminderMinute(cal.get(Calendar.MINUTE));
        // Shown with the app's date pattern and, after a comma, a 12- or 24-hour time as
        // PulseConstants.is12Hour says.
        reminderDate.setValue(new SimpleDateFormat(PulseConstants.dateFormat.trim() + ", " + (PulseConstants.is12Hour ? "hh:mm a" : "HH:mm"),
                CommonUtils.getLocaleWithUserLanguage()).format(cal.getTime()));
        // Create mode keeps the reminder on the task only.
        if (!isCreateMode()) sendReminder(task).enqueue(new SetTaskReminderDialogCallback(view));
    }

    /**
     * The task's reminder in setTaskReminder; without a choice the reminder is the user's own.
     */
    private Call<SetTaskReminderParser> sendReminder(TaskSingleStreamModel task) {
        // A null isSelfReminder counts as true, so only an explicit false is sent as false.
        return apiInterface.setTaskReminderApi(AppController.getInstance().getCurrentScopeId(), task.getId(), !Boolean.FALSE.equals(task.isSelfReminder()),
                task.getReminderYear(), task.getReminderMonth(), task.getReminderDate(), task.getReminderHour(), task.getReminderMinute());
    }

    /**
     * Ticking "Remind only me" sends the task's reminder again with the choice.
     */
    public void onSelfReminderCheckedChanged(CompoundButton button, boolean isChecked) {
        TaskSingleStreamModel task = editableTask();
        // Only a tap changes the choice, and only on an editable task.
        if (!button.isPressed() || task == null) return;
        task.setSelfReminder(isChecked);
        // The choice is kept on the task in every case; it is sent only for an existing task with
        // a reminder year above 0.
        if (!isCreateMode() && task.getReminderYear() > 0) sendReminder(task).enqueue(new SetTaskReminderCallback());
    }

    /**
     * A tap on the checklist's label shows the field for a new item and focuses it, while the task
     * may be edited (or is being created).
     */
    public void onAddChecklistClick(View view) {
        if (editableTask() == null) return;
        // The field is found from the root view, so it must be in the tapped view's window.
        EditText field = view.getRootView().findViewById(R.id.add_chk_list_text);
        field.setVisibility(View.VISIBLE);
        field.requestFocus();
    }

    /**
     * The typed item of an existing task is sent in addTaskCheckListItem (AddCheckListItemCallback
     * adds the saved row and clears the field); a new task keeps it among its checklist for addTask.
     */
    private void addChecklistItem(EditText editText) {
        TaskSingleStreamModel task = editableTask();
        String text = editText.getText() == null ? "" : editText.getText().toString().trim();
        // A blank entry or a task that may not be edited adds nothing.
        if (task == null || text.isEmpty()) return;
        if (isCreateMode()) {
            // An item made in create mode has no id, which makes later edits of it stay local;
            // canEdit true lets its row be edited.
            CheckListModel item = new CheckListModel();
            item.setTitle(text);
            ArrayList<HashMap<String, String>> content = new ArrayList<>();
            HashMap<String, String> map = new HashMap<>();
            map.put("text", text);
            content.add(map);
            item.setContent(content);
            item.setCanEdit(true);
            // subTasks is made on first use, and checklistItems gets that very list, so the task
            // and the screen share it.
            if (task.getSubTasks() == null) task.setSubTasks(new ArrayList<>());
            task.getSubTasks().add(item);
            checklistItems.setValue(task.getSubTasks());
            // The field is emptied for the next entry.
            editText.getText().clear();
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putString("taskId", task.getId());
        // The title is URL-encoded because it is built into the request URL.
        bundle.putString("title", Uri.encode(text));
        new JsonRequest().requestPost(editText.getContext(), "addTaskCheckListItem", ConnectAPIHandler.INSTANCE.getAddTaskChecklistItemUrl(bundle),
                new AddCheckListItemCallback(editText, this));
    }

    /**
     * Lists the task's statuses (for the status) or priorities (for the priority row) under the
     * tapped view; the chosen one is shown and, for an existing task, sent in updateTask.
     */
    public void openPopupTaskStatusPriority(View view) {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        if (model == null || model.getTask() == null) return;
        TaskSingleStreamModel task = model.getTask();
        // The status view is told apart by its id; any other view works on the priority.
        boolean isStatus = view.getId() == R.id.status_action_text;
        // In create mode any pick is allowed; otherwise the status needs canUpdateStatus or
        // canEdit and the priority needs canEdit.
        if (!model.getCreateMode() && !(isStatus ? task.getCanUpdateStatus() || task.getCanEdit() : task.getCanEdit())) return;
        TaskCustomStatusPriorityModel custom = isStatus ? task.getCustomStatus() : task.getCustomPriority();
        // Without options no popup opens.
        if (custom == null || custom.getOptions() == null || custom.getOptions().isEmpty()) return;
        Gson gson = new Gson();
        // The options are copied through Gson into a separate list of TaskStatusPriorityItemModel,
        // so nothing done to the copies touches the task's own options.
        ArrayList<TaskStatusPriorityItemModel> options = gson.fromJson(gson.toJson(custom.getOptions()), new SingleTaskVMOpenPopupTaskStatusPriorityItemList().getType());
        TaskStatusPriorityItemModel current = isStatus ? taskStatus.getValue() : taskPriority.getValue();
        // selected is the index of the option whose id equals the current one's, the last such
        // when ids repeat, or -1 when none matches.
        int selected = -1;
        for (int i = 0; i < options.size(); i++) {
            if (current != null && current.getId() != null && current.getId().equals(options.get(i).getId())) selected = i;
        }
        View popUpView = LayoutInflater.from(view.getContext()).inflate(R.layout.feed_more_option_recview, null, false);
        popupWindow = CommonUtilUI.getPopupWindow(view.getContext(), popUpView);
        CommonUtilUI.showPopup((Activity) view.getContext(), view, popupWindow, popUpView, (List) options, view, (parent, row, position, id) -> {
            popupWindow.dismiss();
            TaskStatusPriorityItemModel item = options.get(position);
            (isStatus ? taskStatus : taskPriority).setValue(item);
            if (isStatus) task.setTaskStatus(item); else task.setTaskPriority(item);
            if (isCreateMode()) return;
            // An id on the custom status or priority model marks the options as custom, which the
            // request states in its fourth argument.
            boolean isCustom = !TextUtils.isEmpty(custom.getId());
            String scopeId = AppController.getInstance().getCurrentScopeId();
            if (isStatus) {
                // The status id goes in the third argument and the priority id, below, in the
                // fifth; the priority's callback also gets this view model.
                apiInterface.updateTaskApi(scopeId, task.getId(), item.getId(), isCustom, null, null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null).enqueue(new ListItemClickErrorCallback(view, view));
            } else {
                apiInterface.updateTaskApi(scopeId, task.getId(), null, isCustom, item.getId(), null, null, null, null, null, null, null, null,
                        null, null, null, null, null, null, null, null).enqueue(new ListItemClickUpdateCallback(view, view, this));
            }
        }, false, true, selected);
    }

    /**
     * The task's options under the toolbar's more button: the stream's own options when it has
     * them, else copy link, move, follow or unfollow and delete as the task allows.
     */
    public void showTaskOptions(View view) {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        if (model == null || model.getTask() == null) return;
        // The stream's own options list wins over the locally built one.
        List<String> options = model.getStreamOptionsList() != null ? model.getStreamOptionsList() : taskOptions(view.getContext(), model);
        View popUpView = LayoutInflater.from(view.getContext()).inflate(R.layout.feed_more_option_recview, null, false);
        popupWindow = CommonUtilUI.getPopupWindow(view.getContext(), popUpView);
        CommonUtilUI.showPopup((Activity) view.getContext(), view, popupWindow, popUpView, options, view, (parent, row, position, id) -> {
            popupWindow.dismiss();
            // The option is passed on by its title, which streamActions compares with the app's
            // strings.
            streamActions(options.get(position), view);
        }, true, false, -1);
    }

    private static ArrayList<String> taskOptions(Context context, ConnectSingleStreamModel model) {
        ArrayList<String> options = new ArrayList<>();
        TaskSingleStreamModel task = model.getTask();
        // Options are added in a fixed order: copy link when the stream has a URL, move, follow or
        // unfollow by isFollowing, then delete.
        if (!TextUtils.isEmpty(model.getUrl())) options.add(context.getString(R.string.copy_url));
        if (task.getCanMove() || task.getCanMoveInsideBoard()) options.add(context.getString(R.string.move_task));
        if (task.getCanFollow()) options.add(context.getString(task.isFollowing() ? R.string.pulsetask_unfollow : R.string.follow));
        if (task.getCanDelete()) options.add(context.getString(R.string.delete));
        return options;
    }

    /**
     * Runs the task option of the given title: copies the link, opens the board and section picker,
     * follows or unfollows the task (followTask, unfollowTask) or deletes it after the user confirms
     * (deleteTask).
     */
    public void streamActions(String action, View v) {
        Context context = v.getContext();
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        if (model == null || model.getTask() == null) return;
        Bundle bundle = new Bundle();
        bundle.putString("scopeID", AppController.getInstance().getCurrentScopeId());
        bundle.putString("taskId", model.getTask().getId());
        // Titles are matched against the localized strings, so an option whose title matches none
        // of them does nothing.
        if (action.equals(context.getString(R.string.copy_url))) {
            ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("copy", model.getUrl()));
            new CommonUtilUI(context).showAppToast(context.getString(R.string.copied_msg));
        } else if (action.equals(context.getString(R.string.move_task))) {
            openBoardSectionFragment(v);
        } else if (action.equals(context.getString(R.string.follow))) {
            new JsonRequest().requestPost(context, "followTask", ConnectAPIHandler.INSTANCE.getFollowTaskUrl(bundle), new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    // Only a "success" result under the request's own key changes anything; a
                    // missing object counts as failure.
                    if (response != null && "success".equals(response.optJSONObject("followTask") == null ? null : response.optJSONObject("followTask").optString("result"))) {
                        // The type tokens let onFollowChanged read its Gson copies back as typed
                        // lists.
                        onFollowChanged(v, true, new SingleTaskVMStreamActions1SuccessStringList1().getType(),
                                new SingleTaskVMStreamActions1SuccessStringList2().getType(), new SingleTaskVMStreamActions1SuccessUserDetailsList().getType());
                    }
                }

                // Errors are not shown and leave the follow state unchanged.
                @Override
                public void onError(String message) {
                }
            });
        } else if (action.equals(context.getString(R.string.pulsetask_unfollow))) {
            new JsonRequest().requestPost(context, "unfollowTask", ConnectAPIHandler.INSTANCE.getUnfollowTaskUrl(bundle), new RestRequestCallback() {
                @Override
                public void onSuccess(JSONObject response) {
                    if (response != null && "success".equals(response.optJSONObject("unfollowTask") == null ? null : response.optJSONObject("unfollowTask").optString("result"))) {
                        onFollowChanged(v, false, new SingleTaskVMStreamActions2SuccessStringList1().getType(),
                                new SingleTaskVMStreamActions2SuccessStringList2().getType(), new SingleTaskVMStreamActions2SuccessUserDetailsList().getType());
                    }
                }

                @Override
                public void onError(String message) {
                }
            });
        } else if (action.equals(context.getString(R.string.delete))) {
            // The placeholder in both texts becomes the word for task, in lower case in the
            // message and as it is in the title.
            String message = context.getString(R.string.general_delete_alert_msg).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.task_text).toLowerCase());
            String title = context.getString(R.string.delete_general_title).replace("*^$@_APPTYPE_*^$@", context.getString(R.string.task_text));
            // The dialog's buttons are handled by SingleTaskVMStreamActions3, which gets the view
            // and this view model.
            CommonUtils.showAlertDialog(context, message, title, context.getString(R.string.delete), context.getString(R.string.dialog_button_cancel), false,
                    new SingleTaskVMStreamActions3(v, this));
        }
    }

    /**
     * After a follow or unfollow: the task and its options lists (the stream's options and its
     * bottom options, copied through Gson) say so, and the user joins or leaves its followers.
     */
    private void onFollowChanged(View v, boolean follow, Type optionsType, Type bottomOptionsType, Type followersType) {
        ConnectSingleStreamModel model = taskSingleStreamModel.getValue();
        if (model == null || model.getTask() == null) return;
        Context context = v.getContext();
        Gson gson = new Gson();
        // The follow state is set on both the task and the stream model.
        model.getTask().setFollowing(follow);
        model.setFollowing(follow);
        // from is the label the options show now and to its replacement; e.g. after a follow every
        // Follow entry becomes the unfollow label.
        String from = context.getString(follow ? R.string.follow : R.string.pulsetask_unfollow);
        String to = context.getString(follow ? R.string.pulsetask_unfollow : R.string.follow);
        // Both lists are Gson copies, so the setters receive new lists, and Collections.replaceAll
        // changes every matching entry in those copies rather than in the lists held before.
        ArrayList<String> options = gson.fromJson(gson.toJson(model.getStreamOptionsList() != null ? model.getStreamOptionsList() : taskOptions(context, model)), optionsType);
        ArrayList<String> bottomOptions = gson.fromJson(gson.toJson(model.getBottomOptions() != null ? model.getBottomOptions() : new ArrayList<String>()), bottomOptionsType);
        Collections.replaceAll(options, from, to);
        Collections.replaceAll(bottomOptions, from, to);
        model.setStreamOptionsList(options);
        model.setBottomOptions(bottomOptions);
        // The followers are copied too; the user is removed by id first and added back only when
        // following, so the user never appears twice.
        ArrayList<UserDetailsMainModel> followers = gson.fromJson(gson.toJson(followersList.getValue() != null ? followersList.getValue() : new ArrayList<UserDetailsMainModel>()), followersType);
        String userId = CommonUtils.getUserId();
        followers.removeIf(user -> user != null && userId.equals(user.getId()));
        if (follow) {
            UserDetailsMainModel user = new UserDetailsMainModel();
            user.setId(userId);
            user.setZuid(AppController.userZuid);
            user.setName(CommonUtils.getUserName());
            followers.add(user);
        }
        // followersIdsList ends up as the same list object as the published followers.
        followersList.setValue(followers);
        followersIdsList = followers;
        String apptype = context.getString(R.string.task_text).toLowerCase();
        // The snackbar goes to the tapped view's parent, with its placeholder replaced by the
        // lower-case task word.
        Utils.toastMsgSnackBar(context.getString(follow ? R.string.follow_post_general_msg : R.string.unfollow_post_general_msg).replace("*^$@_APPTYPE_*^$@", apptype), (View) v.getParent());
    }

    private static int positionOf(View view) {
        // A view holder in the tag gives its binding position, which is -1 while the row is being
        // removed or laid out.
        if (view.getTag() instanceof RecyclerView.ViewHolder) {
            return ((RecyclerView.ViewHolder) view.getTag()).getBindingAdapterPosition();
        }
        // Without one, the parents are climbed to the row that is a direct child of a
        // RecyclerView; e.g. a checkbox inside a row layout ends at that layout, whose adapter
        // position is returned.
        View child = view;
        while (child.getParent() instanceof View && !(child.getParent() instanceof RecyclerView)) {
            child = (View) child.getParent();
        }
        if (child.getParent() instanceof RecyclerView) {
            return ((RecyclerView) child.getParent()).getChildAdapterPosition(child);
        }
        // A view outside any RecyclerView gives -1, which each caller here treats as no row.
        return -1;
    }

    public static void loadProfileActivity(Context context, String id, String name) {
        try {
            Intent intent = new Intent(context, ProfileDetailActivity.class);
            intent.putExtra("user_id", id);
            intent.putExtra("selectedPartitionName", name);
            context.startActivity(intent);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Shows the given members (a JSON array) in the member list over the screen.
     */
    public static void loadLikedListMembers(Context context, String membersList, String listTitle) {
        try {
            Bundle bundle = new Bundle();
            // listTitle is used both as the key of the members JSON and as the action type.
            bundle.putString(listTitle, membersList);
            bundle.putString("action_type", listTitle);
            LikedMemberListFragment fragment = new LikedMemberListFragment();
            fragment.setArguments(bundle);
            addFragment(context, fragment, "likedList");
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Loads the description editor's page with the description, the screen's rich-text menu and a
     * DescEditorActionCallBack, which saves the content the page hands back; the bridge and the
     * callback are made once for the editor.
     */
    public static void setDescEditor(WebViewEnterHandler descEditor, SingleTaskVM viewModel, ArrayList<HashMap<String, String>> descArray) {
        // The bridge, callback and menu are set only while the editor has no bridge yet, so
        // binding the description again reuses them.
        if (descEditor.getEditorJavascriptInterface() == null) {
            EditorJavascriptInterface editorJavascriptInterface = new EditorJavascriptInterface();
            editorJavascriptInterface.setEditor(true);
            Ref.ObjectRef<EditorJavascriptInterface> editorJavascriptInterfaceRef = new Ref.ObjectRef<>();
            // The bridge is wrapped in a Ref.ObjectRef for DescEditorActionCallBack's constructor.
            editorJavascriptInterfaceRef.element = editorJavascriptInterface;
            descEditor.setEditorJavascriptInterface(editorJavascriptInterface);
            descEditor.setEditorActionCallBack(new DescEditorActionCallBack(editorJavascriptInterfaceRef, viewModel, descEditor));
            descEditor.setEditorMenu(descEditor.getRootView().findViewById(R.id.rich_text_menu_layout));
        }
        Context context = descEditor.getContext();
        // The page is loaded on every call with the current description, an empty array when there
        // is none, and a hint color built from the app's feed_time color.
        descEditor.getEditorJavascriptInterface().loadEditor(false, context, "", context.getString(R.string.description),
                "#" + CommonUtils.getHtmlColorCodeFromColor(context, R.color.feed_time).substring(3),
                descArray == null ? new JSONArray() : UtilityFunctions.INSTANCE.convertListToJsonArray(descArray), descEditor,
                false, false, true, true, "", "TASK", descEditor.getEditorMenu(), descEditor.getEditorActionCallBack());
    }

    /**
     * The attachment options may be used only while the task can be edited (or is being created).
     */
    public static void setAttachmentsView(View view, TaskSingleStreamModel model) {
        // A null model leaves the view enabled.
        view.setEnabled(model == null || model.getCreateMode() || model.getCanEdit());
    }

    /**
     * user1 shows the first assignee of a row and user2 the second; a missing one hides the view.
     */
    public static void setChecklistUserImage(ImageView imageView, ArrayList<UserDetailsMainModel> assignees) {
        // Any view other than user2 shows the first assignee.
        int index = imageView.getId() == R.id.user2 ? 1 : 0;
        if (assignees == null || assignees.size() <= index) {
            imageView.setVisibility(View.GONE);
            return;
        }
        imageView.setVisibility(View.VISIBLE);
        UserDetailsMainModel user = assignees.get(index);
        // A null hasCustomImg counts as false and picks the default user image URL.
        String url = Boolean.TRUE.equals(user.getHasCustomImg()) ? CommonUtils.getCustomUserImage(user.getId()) : CommonUtils.getZohoUserImage(user.getId());
        ApiUtils.setBitmapImage(url, imageView, R.drawable.no_img, R.drawable.no_img, false, new ChecklistUserImageCallback(imageView));
    }

    /**
     * Past two assignees, the rest are shown as a count, e.g. 5 assignees give "+3".
     */
    public static void setUserCount(TextView textView, ArrayList<UserDetailsMainModel> assignees) {
        // Two or fewer assignees hide the count.
        if (assignees != null && assignees.size() > 2) {
            textView.setText("+" + (assignees.size() - 2));
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    public static void setClickableOnEditView(View view, boolean enabled) {
        // All three are set, so a disabled view takes neither taps nor keyboard focus.
        view.setClickable(enabled);
        view.setFocusable(enabled);
        view.setFocusableInTouchMode(enabled);
    }

    /**
     * The assign icon shows on an editable row that has no assignees yet.
     */
    public static void setTaskAssigneeIcon(ImageView imageView, CheckListModel item, boolean canEdit) {
        // A null item or assignee list counts as no assignees.
        boolean noAssignees = item == null || item.getAssignees() == null || item.getAssignees().isEmpty();
        imageView.setVisibility(canEdit && noAssignees ? View.VISIBLE : View.GONE);
    }

    /**
     * The plain text of a content array (text parts and links), e.g. a title; "" without content.
     */
    public static String contentText(ArrayList<HashMap<String, String>> content) {
        StringBuilder builder = new StringBuilder();
        if (content != null) {
            for (HashMap<String, String> part : content) {
                if (part == null) continue;
                // A link part gives its linkText, or its URL when it has none; other parts give
                // text. Null parts and null texts are skipped.
                String text = part.get("linkUrl") != null ? (part.get("linkText") != null ? part.get("linkText") : part.get("linkUrl")) : part.get("text");
                if (text != null) builder.append(text);
            }
        }
        // Parts are joined with nothing between them and the result is trimmed; e.g. "Read " and a
        // link shown as "guide" give "Read guide".
        return builder.toString().trim();
    }

    /**
     * Shows the people of a row: their pictures in the flexbox (laid out once its width is known)
     * and their names, or the empty text without any.
     */
    public static void setUsers(FlexboxLayout layout, TextView names, ArrayList<UserDetailsMainModel> users, SingleTaskVM viewModel, int title, int emptyText) {
        // The listener from the previous binding is removed before the views are cleared, so it
        // cannot lay out the old users into the emptied layout.
        if (layout.getTag() instanceof AssigneesLayoutListener) layout.getViewTreeObserver().removeOnGlobalLayoutListener((AssigneesLayoutListener) layout.getTag());
        layout.setTag(null);
        layout.removeAllViews();
        StringBuilder builder = new StringBuilder();
        if (users != null) {
            for (UserDetailsMainModel user : users) {
                // Null users and users without a name are left out of the names; e.g. Ann and Bo
                // give "Ann, Bo".
                if (user == null || TextUtils.isEmpty(user.getName())) continue;
                builder.append(builder.length() > 0 ? ", " : "").append(user.getName());
            }
            if (!users.isEmpty()) {
                // The pictures wait for a layout pass; the listener is kept in the tag so the next
                // call can remove it.
                layout.setTag(new AssigneesLayoutListener(layout, users, viewModel, names.getContext().getString(title)));
                layout.getViewTreeObserver().addOnGlobalLayoutListener((AssigneesLayoutListener) layout.getTag());
            }
        }
        // When no user has a name the empty text shows, even if pictures are laid out.
        names.setText(builder.length() > 0 ? builder : names.getContext().getString(emptyText));
    }

    /**
     * Writes a content array (text parts and links) into the view, struck through when completed;
     * without content the fallback text is shown.
     */
    public static void setSpannableText(TextView textView, ArrayList<HashMap<String, String>> content, boolean completed, String fallbackText) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        if (content != null) {
            for (HashMap<String, String> part : content) {
                if (part == null) continue;
                // A link part shows its linkText, or the URL itself, with a DeepLinkSpan over
                // exactly that text; parts with neither linkUrl nor text add nothing.
                if (part.get("linkUrl") != null) {
                    String link = part.get("linkUrl");
                    String shown = part.get("linkText") != null ? part.get("linkText") : link;
                    int start = builder.length();
                    builder.append(shown);
                    builder.setSpan(new DeepLinkSpan(link), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else if (part.get("text") != null) {
                    builder.append(part.get("text"));
                }
            }
        }
        // The fallback is used only when the parts produce no text.
        if (builder.length() == 0 && fallbackText != null) builder.append(fallbackText);
        // Completion strikes through the whole text, the fallback included.
        if (completed && builder.length() > 0) {
            builder.setSpan(new StrikethroughSpan(), 0, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(builder);
    }
}
