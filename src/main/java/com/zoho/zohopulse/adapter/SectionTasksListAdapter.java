/*
 * Binds a section's task list to a RecyclerView as task cards, a progress footer row and an
 * empty-state row. The owning fragment supplies the list through setTaskModels and the custom
 * field definitions through setCustomFieldsArray. onBindViewHolder then passes each task card
 * through setTaskDetails, which calls a fixed chain of setters for background, title, description,
 * status, priority, counts, tags, assignees and custom fields. Status and priority colors are
 * looked up in the colorCodes map built once in the constructor, and running timesheet timers are
 * tracked in the shared disposables list: added on bind, removed when the timer stops or the row
 * is recycled. Tapping a card opens the single-task screen for that task.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.AttachmentUtils;
import com.zoho.zohopulse.commonUtils.CommonUtilUI;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.model.SectionTaskModel;
import com.zoho.zohopulse.main.taskBoards.SectionFragment;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.viewutils.ConnectContentBuilder;
import com.zoho.zohopulse.viewutils.ConnectTimerTextView;
import com.zoho.zohopulse.viewutils.CustomTextView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rows come from taskModels one to one: a non-null entry is a task card, and a null entry stands
 * for a footer or empty placeholder, chosen in getItemViewType. Every setter catches and logs its
 * own exceptions, so one bad field leaves the rest of the card bound instead of failing the whole
 * row.
 */
public class SectionTasksListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used for resources, inflating tag views, building custom field views and launching the
     * single-task screen with a result.
     */
    private Activity activity;
    /**
     * Supplies the board and section ids placed in the single-task intent.
     */
    private SectionFragment fragment;
    /**
     * Backing list shared with the caller through setTaskModels and getTaskModels; it is not
     * copied, so the caller's changes must be followed by one of the notify methods below.
     */
    private ArrayList<SectionTaskModel> taskModels;
    /**
     * Maps a color type key (a string such as "0" to "3") to a hex color without the leading '#';
     * setStatus and setPriority put the '#' back before Color.parseColor.
     */
    private JSONObject colorCodes;
    /**
     * Subscriptions of the timer views that are currently running. Created lazily on the first
     * started timer, so it stays null until some task has a running timesheet.
     */
    public ArrayList<Disposable> disposables;

    static {
        // Lets vector drawables from resources be used in places such as compound drawables on
        // older platform versions, which the tag and status icons below rely on; set once when the
        // class loads.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; any value
     * other than the first two falls to the empty-state row.
     */
    private final int zp_VIEW_TASK = 0;
    private final int zp_VIEW_PROGRESS = 1;
    private final int zp_VIEW_EMPTY = 2;

    /**
     * Builds colorCodes: it first tries the user-scope codes, and if that object is empty it fills
     * keys "0" to "3" from the none, low, medium and high priority color resources, with the '#'
     * stripped so every entry has the same format. Stable ids are switched on here, so getItemId
     * must give each task a unique value.
     */
    public SectionTasksListAdapter(Activity activity, SectionFragment fragment) {

        try {
            this.activity = activity;
            this.fragment = fragment;
            setHasStableIds(true);
            // Prepares the board tag color table that setAssignedTags later reads through
            // getBoardTagColors; it must run before any tag row is bound.
            CommonUtilUI.setBoardTagColors(activity);
            colorCodes = CommonUtils.getUserScopeColorCodes();
            // A non-empty user-scope result is used as is; only an empty one is replaced by the
            // resource defaults.
            if (colorCodes.length() == 0) {
                colorCodes = new JSONObject();
                try {
                    colorCodes.put("0", CommonUtils.getHtmlColorCodeFromColor(activity, R.color.none_priority).replace("#", ""));
                    colorCodes.put("1", CommonUtils.getHtmlColorCodeFromColor(activity, R.color.low_priority).replace("#", ""));
                    colorCodes.put("2", CommonUtils.getHtmlColorCodeFromColor(activity, R.color.medium_priority).replace("#", ""));
                    colorCodes.put("3", CommonUtils.getHtmlColorCodeFromColor(activity, R.color.high_priority).replace("#", ""));
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    private JSONArray customFieldsArray;
    public void setCustomFieldsArray(JSONArray customFieldsArray) {
        this.customFieldsArray = customFieldsArray;
    }


    /**
     * Posts the insert notification to the main looper so it can be called from a background
     * thread; the notification then runs after whatever is already queued on the UI thread. If
     * posting throws, it falls back to a full refresh on the calling thread.
     */
    public void notifyItemInsertedWithHandler(int position) {

        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyItemInserted(position);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }

    }

    /**
     * Same main-looper posting as the insert variant, for a full refresh; the catch block repeats
     * the refresh directly on the calling thread.
     */
    public void notifyDataSetChangedWithHandler() {

        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyDataSetChanged();
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }

    }

    /**
     * Posts the removal notification to the main thread. The caller should already have removed
     * the entry from taskModels, since the adapter reads the list again when the posted call runs.
     */
    public void notifyItemRemovedWithHandler(int position) {

        try {
            new Handler(Looper.getMainLooper()).post(() -> {
                notifyItemRemoved(position);
            });
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            notifyDataSetChanged();
        }

    }

    /**
     * A non-null entry is a task card. A null entry becomes the progress footer only when the list
     * has more than one element, so a list holding just a single null shows the empty state
     * instead. Example: [task, task, null] gives the footer at index 2, while [null] gives the
     * empty row. Any exception, such as a null list, also maps to the empty row.
     */
    @Override
    public int getItemViewType(int position) {

        try {
            if (getTaskModels().get(position) != null) {
                return zp_VIEW_TASK;
            } else if (getTaskModels().size() > 1) {
                return zp_VIEW_PROGRESS;
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return zp_VIEW_EMPTY;
        }

        return zp_VIEW_EMPTY;
    }


    public void setTaskModels(ArrayList<SectionTaskModel> taskModels) {
        this.taskModels = taskModels;
    }

    /**
     * With stable ids on, the task id string is parsed as a long, so ids are expected to be
     * numeric. Example: id "1234" gives 1234. Null entries and entries without an id fall back to
     * the default id from the superclass.
     */
    @Override
    public long getItemId(int position) {

        if (taskModels != null && taskModels.size() > 0 && position < taskModels.size()
                && taskModels.get(position) != null && !StringUtils.isEmpty(taskModels.get(position).getId())) {
            return Long.parseLong(taskModels.get(position).getId());
        }

        return super.getItemId(position);
    }

    public ArrayList<SectionTaskModel> getTaskModels() {
        return taskModels;
    }

    /**
     * Inflates the layout for the type from getItemViewType; every type other than task and
     * progress gets the no-items layout. Returns null only if inflation throws.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        try {
            switch (viewType) {

                case zp_VIEW_TASK: {
                    View taskSectionLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.section_task_item_layout, parent, false);
                    return new TaskHolder(taskSectionLayout);
                }

                case zp_VIEW_PROGRESS: {
                    View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview_footer_progress, parent, false);
                    return new ProgressViewHolder(headerView);
                }

                default:
                    View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.no_items_layout, parent, false);
                    return new EmptySectionHolder(emptyView);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

        return null;
    }

    /**
     * Only task cards and the empty row need binding; the progress footer keeps its inflated
     * layout. The empty row always shows the no-task text and the tasks illustration.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        try {
            if (holder instanceof TaskHolder) {
                try {
                    setTaskDetails((TaskHolder) holder, position);
                } catch (Exception e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else if (holder instanceof EmptySectionHolder) {
                ((EmptySectionHolder) holder).emptySectionText.setText(activity.getResources().getString(R.string.no_task_found));
                ((EmptySectionHolder) holder).emptySectionImage.setImageResource(R.drawable.zc_blackslate_tasks);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * One listener shared by every card. The clicked view's tag holds its TaskHolder, so the
     * position is read when the click happens, not when the row was bound, which keeps it correct
     * after inserts or removals shifted rows.
     */
    private View.OnClickListener taskClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            try {
                if (view.getTag() instanceof TaskHolder) {
                    // getAdapterPosition can be NO_POSITION while a layout is pending; the list
                    // lookup that follows would then throw, and the catch below ignores the click.
                    int currentPosition = ((TaskHolder) view.getTag()).getAdapterPosition();
                        Intent singleTaskIntent = new Intent(activity, ConnectSingleTaskActivity.class);
                        singleTaskIntent.putExtra("createMode", false);
                        singleTaskIntent.putExtra("streamId", taskModels.get(currentPosition).getStreamId());
                        singleTaskIntent.putExtra("taskId", taskModels.get(currentPosition).getId());
                        singleTaskIntent.putExtra("isBoardTask", true);
                        singleTaskIntent.putExtra("boardId", fragment.getBoardId());
                        singleTaskIntent.putExtra("sectionId", fragment.getSectionId());
                        // The row position travels with the intent along with the request code, so
                        // the result can be matched back to this row.
                        singleTaskIntent.putExtra("position", currentPosition);
                        activity.startActivityForResult(singleTaskIntent, 108);
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }
    };

    /**
     * Binds one task card. The tags and listeners are set on the card, title and description so
     * that taps on any of them open the task. The timer block runs before the other setters
     * because the spacer check at the end depends on the timer's visibility.
     */
    private void setTaskDetails(TaskHolder holder, int position) {

        try {
            SectionTaskModel taskModel = getTaskModels().get(position);
            holder.taskItemLayout.setTag(holder);
            holder.taskTitle.setTag(holder);
            holder.taskDesc.setTag(holder);
            holder.taskItemLayout.setOnClickListener(taskClickLis);
            holder.taskTitle.setOnClickListener(taskClickLis);
            holder.taskDesc.setOnClickListener(taskClickLis);

            // A timer is shown only for tasks that allow timesheets and have a start time above
            // zero; every other case stops the timer and hides it, so a recycled view never keeps
            // a clock from an earlier task.
            if (taskModel.isCanFileTimeSheet()) {

                    if (taskModel.getTimeSheetStartTime() > 0) {
                        holder.timerTextView.setVisibility(View.VISIBLE);
                        // Skipping an already running timer keeps a rebind of the same holder from
                        // adding the elapsed time twice.
                        if (!holder.timerTextView.isRunning()) {
                            // The elapsed time is now minus the stored start. Example: a start
                            // stored 90000 ms before now passes 90000, so the timer begins at that
                            // offset rather than at zero.
                            holder.timerTextView.addStartTime(System.currentTimeMillis() - taskModel.getTimeSheetStartTime());
                            if (disposables == null) {
                                disposables = new ArrayList<>();
                            }
                            holder.timerTextView.startTimer();
                            // The subscription is recorded only once, so repeated binds do not add
                            // duplicates to disposables.
                            if (holder.timerTextView.getDisposable() != null && !disposables.contains(holder.timerTextView.getDisposable())) {
                                disposables.add(holder.timerTextView.getDisposable());
                            }
                        }
                    } else {
                        holder.timerTextView.stopTimer();
                        if (holder.timerTextView.getDisposable() != null && disposables.contains(holder.timerTextView.getDisposable())) {
                            disposables.remove(holder.timerTextView.getDisposable());
                        }
                        holder.timerTextView.setVisibility(View.GONE);
                    }


            } else {
                holder.timerTextView.stopTimer();
                if (holder.timerTextView.getDisposable() != null && disposables.contains(holder.timerTextView.getDisposable())) {
                    disposables.remove(holder.timerTextView.getDisposable());
                }
                holder.timerTextView.setVisibility(View.GONE);
            }

            setTaskBgColor(holder, taskModel);
            setTaskTitleWithPriority(holder, taskModel);
            setDescriptionView(holder, taskModel);
            setStatus(holder, taskModel.getTaskStatus());
            setPriority(holder, taskModel.getTaskPriority());
            setTaskInfos(holder, taskModel);
            setAssignedTags(holder, taskModel.getAssignedTags());
            setAssgineesLayout(holder, taskModel);
            setCustomFields(holder, taskModel.getCustomFields());

            // The spacer is kept only when the status text or the timer is showing, so a card with
            // neither does not keep an empty gap.
            if (holder.statusText.getVisibility() != View.VISIBLE && holder.timerTextView.getVisibility() != View.VISIBLE) {
                holder.space.setVisibility(View.GONE);
            } else {
                holder.space.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Stops the timer of a recycled card and drops its subscription from disposables, so the tick
     * does not keep running for a view that is off screen or about to show another task.
     */
    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof TaskHolder) {
            TaskHolder taskHolder = (TaskHolder) holder;
            taskHolder.timerTextView.stopTimer();
            if (taskHolder.timerTextView.getDisposable() != null && disposables.contains(taskHolder.timerTextView.getDisposable())) {
                disposables.remove(taskHolder.timerTextView.getDisposable());
            }
        }
    }

    /**
     * Builds the title through the content builder with this adapter passed as the host, so any
     * embedded content is rendered the same way as the rest of the app. Completed tasks get
     * strike-through and the muted color.
     */
    void setTaskTitleWithPriority(TaskHolder holder, SectionTaskModel taskModel) {

        try {
            ConnectContentBuilder contentBuilder = new ConnectContentBuilder();
            SpannableStringBuilder spannedText = contentBuilder.updateContent(taskModel.getTitle(), holder.taskTitle,
                    50, false, holder.taskTitle.getContext(), this, "", null);
            if (taskModel.isCompleted()) {
                // The flag is OR-ed in for completed tasks and masked out with AND-NOT otherwise,
                // because a recycled TextView keeps its paint flags between binds.
                holder.taskTitle.setPaintFlags(holder.taskTitle.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                holder.taskTitle.setTextColor(activity.getResources().getColor(R.color.access_desc_color));
            } else {
                holder.taskTitle.setPaintFlags(holder.taskTitle.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                holder.taskTitle.setTextColor(activity.getResources().getColor(R.color.black));
            }
            holder.taskTitle.setText(spannedText, TextView.BufferType.SPANNABLE);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * A count above zero shows the first assignee's picture and a "+n" badge for the rest; zero
     * shows the no-assignee placeholder. Whatever the count, a completed task then hides all three
     * views.
     */
    private void setAssgineesLayout(TaskHolder holder, SectionTaskModel taskModel) {

        try {
            int numOfAssignees = taskModel.getAssigneesCount();
            if (numOfAssignees > 0) {
                holder.assigneeNoImg.setVisibility(View.GONE);
                holder.assigneeImg.setVisibility(View.VISIBLE);
                setMoreAssigneesCount(holder, numOfAssignees);
                if (taskModel.getAssignees() != null) {
                    // Only the first element of the assignees array gives the picture; a missing
                    // "zuid" key throws JSONException, which is caught below and leaves the
                    // previous image in place.
                    JSONObject assignee = taskModel.getAssignees().getJSONObject(0);
                    if (assignee != null) {
                        setAssigneeImage(holder.assigneeImg,
                                taskModel.getAssignees().getJSONObject(0).getString("zuid"),
                                taskModel.getAssignees().getJSONObject(0).optBoolean("hasCustomImg", false));
                    }
                }
            } else {
                holder.assigneeNoImg.setVisibility(View.VISIBLE);
                holder.assigneeImg.setVisibility(View.GONE);
                holder.moreAssgineeCount.setVisibility(View.GONE);
            }
            if (taskModel.isCompleted()) {
                holder.assigneeNoImg.setVisibility(View.GONE);
                holder.assigneeImg.setVisibility(View.GONE);
                holder.moreAssgineeCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Shows how many assignees there are beyond the pictured one. Example: 3 assignees give "+2";
     * one assignee hides the badge.
     */
    private void setMoreAssigneesCount(TaskHolder holder, int noOfAssignees) {

        try {
            if (noOfAssignees > 1) {
                holder.moreAssgineeCount.setText("+" + (noOfAssignees - 1));
                holder.moreAssgineeCount.setVisibility(View.VISIBLE);
            } else {
                holder.moreAssgineeCount.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Picks the custom-image URL when the assignee has a custom picture, otherwise the default
     * user image URL, and uses the no_img drawable as both placeholder and error image.
     */
    void setAssigneeImage(ImageView assigneeImage, String assigneeId, boolean isCustomImage) {

        try {
            ApiUtils.setBitmapImage(!isCustomImage ? CommonUtils.getZohoUserImage(assigneeId) : CommonUtils.getCustomUserImage(assigneeId),
                    assigneeImage, R.drawable.no_img, R.drawable.no_img, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Fills the footer row of the card: attachment and comment counts, subtask progress, due date
     * and the first attached image preview.
     */
    private void setTaskInfos(TaskHolder holder, SectionTaskModel taskModel) {

        try {
            checkCount(holder.attachCount, taskModel.getAttachCount());
            checkCount(holder.commentCount, taskModel.getCommentCount());
            checkSubTasksCount(holder.subTaskCount, taskModel.getSubTaskCount(), taskModel.getCompletedSubTaskCount());
            checkAndSetDueDate(holder, taskModel.isOverDue(), taskModel.getDueDate());
            checkAttachedImages(holder, taskModel.getAttachedImages());
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    private void setDescriptionView(TaskHolder holder, SectionTaskModel taskModel) {

        try {
            // content flags for the description; narrower when a priority indicator is shown
            int contentFlags = 56;
            JSONObject statusJSON = taskModel.getTaskPriority();
            // The priority key is read from "mappingType" first, then "id", then defaults to "0";
            // the same test in setPriority decides whether the indicator is shown, so the two must
            // stay in step.
            if (statusJSON != null
                    && !statusJSON.optString("mappingType",
                    statusJSON.optString("id", "0")
            ).equals("0")) {
                contentFlags = 52;
            }

            ConnectContentBuilder contentBuilder = new ConnectContentBuilder();
            SpannableStringBuilder spannableStringBuilder = contentBuilder.updateContent(taskModel.getDesc(), holder.taskDesc, contentFlags, false, holder.taskDesc.getContext(), this, "", null);

            // The description view is shown only when the built text is non-empty, so a blank or
            // null description takes no room on the card.
            if (spannableStringBuilder != null && spannableStringBuilder.length() > 0) {
                if (taskModel.isCompleted()) {
                    holder.taskDesc.setPaintFlags(holder.taskDesc.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                } else {
                    holder.taskDesc.setPaintFlags(holder.taskDesc.getPaintFlags() & (~Paint.STRIKE_THRU_TEXT_FLAG));
                }
                holder.taskDesc.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
                holder.taskDesc.setVisibility(View.VISIBLE);
            } else {
                holder.taskDesc.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Shared by the attachment and comment counters: a positive count is shown as its number,
     * while zero or a negative value hides the view.
     */
    private void checkCount(CustomTextView taskCountText, int countVal) {

        try {
            if (countVal > 0) {
                taskCountText.setText(String.valueOf(countVal));
                taskCountText.setVisibility(View.VISIBLE);
            } else {
                taskCountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Shows subtask progress as completed over total. Example: 2 completed out of 5 gives "2/5". A
     * total of zero hides the view, whatever the completed count is.
     */
    private void checkSubTasksCount(CustomTextView subTaskCountText, int totalSubTasks, int completedSubTasks) {

        try {
            if (totalSubTasks > 0) {
                subTaskCountText.setText(completedSubTasks + "/" + totalSubTasks);
                subTaskCountText.setVisibility(View.VISIBLE);
            } else {
                subTaskCountText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * The indicator is shown when the priority key (mappingType, else id, else "0") is not "0".
     * Example: {"id":"3"} with no mappingType shows it; {"mappingType":"0","id":"3"} hides it. The
     * color comes from colorCodes under the "colorType" value.
     */
    private void setPriority(TaskHolder holder, JSONObject statusJSON) {

        if (holder != null) {
            if (statusJSON != null
                    && !statusJSON.optString("mappingType",
                    statusJSON.optString("id", "0")
            ).equals("0")) {
                holder.priorityIndicator.setVisibility(View.VISIBLE);
                try {
                    Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.task_priority_indicator);
                    if (drawable instanceof GradientDrawable) {
                        // mutate gives this card its own copy of the drawable, so changing its
                        // color does not tint the indicator on every other card that shares the
                        // resource.
                        GradientDrawable shape = (GradientDrawable) drawable.mutate();
                        // colorCodes.getString throws JSONException when colorType has no entry;
                        // the catch below logs it and the indicator keeps its earlier drawable.
                        shape.setColor(ColorStateList.valueOf(Color.parseColor("#" + colorCodes.getString(statusJSON.optString("colorType", "0")))));
                        holder.priorityIndicator.setImageDrawable(drawable.mutate());
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else {
                holder.priorityIndicator.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Walks the field definitions in order and adds one text chip per definition that has
     * canShowInList set, a non-empty id, and a value under that id in the task's fields object.
     * The layout is cleared first because recycled cards keep the chips from their last bind. It
     * is hidden when nothing was added.
     */
    private void setCustomFields(TaskHolder holder, JSONObject customFieldsObject) {
        if (holder != null) {
            if (customFieldsArray != null && customFieldsArray.length() > 0 &&
                    customFieldsObject != null && customFieldsObject.length() > 0) {
                holder.customFieldsLayout.setVisibility(View.VISIBLE);
                holder.customFieldsLayout.removeAllViews();
                // A JSONException for one definition is caught inside the loop, so one bad field
                // skips only its own chip.
                for (int position = 0; position < customFieldsArray.length(); position++) {
                    try {
                        if (customFieldsArray.getJSONObject(position).optBoolean("canShowInList", false)) {
                            if (!StringUtils.isEmpty(customFieldsArray.getJSONObject(position).optString("id", ""))
                                    && customFieldsObject.has(customFieldsArray.getJSONObject(position).optString("id", ""))
                                    && customFieldsObject.get(customFieldsArray.getJSONObject(position).optString("id", "")) != null) {
                                String customFieldName = customFieldsArray.getJSONObject(position).optString("name", "");
                                String prefix = customFieldsArray.getJSONObject(position).optString("prefix", "");
                                String suffix = customFieldsArray.getJSONObject(position).optString("suffix", "");
                                String type = customFieldsArray.getJSONObject(position).optString("type", "");
                                CustomTextView customTextView = new CustomTextView(activity);
                                FlexboxLayout.LayoutParams cfParams = new FlexboxLayout.LayoutParams(FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                                cfParams.setMarginStart(Utils.int2dp(activity, 6));
                                cfParams.setMarginEnd(Utils.int2dp(activity, 6));
                                // setMargins sets left and right to 6dp each and top and bottom to
                                // zero.
                                cfParams.setMargins(Utils.int2dp(activity, 6), 0, Utils.int2dp(activity, 6), 0);
                                customTextView.setLayoutParams(cfParams);
                                customTextView.setTextColor(activity.getResources().getColor(R.color.list_content_font));
                                customTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                                // Each chip begins with "name : ", and the value part is added by
                                // the type branches below.
                                StringBuilder customFieldString = new StringBuilder(customFieldName + " : ");
                                // An object value is formatted by the definition's type, and the
                                // chip is added only when the field that type reads is non-empty.
                                // Types not listed in the switch add no chip.
                                if (customFieldsObject.get(customFieldsArray.getJSONObject(position).optString("id", "")) instanceof JSONObject) {
                                    JSONObject valueJSON = customFieldsObject.getJSONObject(customFieldsArray.getJSONObject(position).optString("id", ""));
                                    if (!StringUtils.isEmpty(type)) {
                                        switch (type) {
                                            case "TEXT":
                                            case "TEXTAREA":
                                                if (!StringUtils.isEmpty(valueJSON.optString("value", ""))) {
                                                    customFieldString.append(valueJSON.optString("value", ""));
                                                    holder.customFieldsLayout.addView(customTextView);
                                                }
                                                break;
                                            case "NUMBER":
                                                // Example: prefix "$", value "20" and suffix "USD"
                                                // on a field named Budget give "Budget : $ 20 USD";
                                                // an empty prefix or suffix adds no extra space.
                                                if (!StringUtils.isEmpty(valueJSON.optString("value", ""))) {
                                                    if (!StringUtils.isEmpty(prefix)) {
                                                        customFieldString.append(prefix).append(" ");
                                                    }
                                                    customFieldString.append(valueJSON.optString("value", ""));
                                                    if (!StringUtils.isEmpty(suffix)) {
                                                        customFieldString.append(" ").append(suffix);
                                                    }
                                                    holder.customFieldsLayout.addView(customTextView);
                                                }
                                                break;
                                            case "DATE":
                                                if (!StringUtils.isEmpty(valueJSON.optString("date", ""))) {
                                                    customFieldString.append(valueJSON.optString("date", ""));
                                                    holder.customFieldsLayout.addView(customTextView);
                                                }
                                                break;
                                            case "DATE_TIME":
                                                // The time is added after a comma only when a date
                                                // is present; a time without a date shows no chip at
                                                // all.
                                                if (!StringUtils.isEmpty(valueJSON.optString("date", ""))) {
                                                    customFieldString.append(valueJSON.optString("date", ""));
                                                    if (!StringUtils.isEmpty(valueJSON.optString("time", ""))) {
                                                        customFieldString.append(", ");
                                                        customFieldString.append(valueJSON.optString("time", ""));
                                                    }
                                                    holder.customFieldsLayout.addView(customTextView);
                                                }
                                                break;
                                            case "SELECTBOX":
                                                if (!StringUtils.isEmpty(valueJSON.optString("optionName", ""))) {
                                                    customFieldString.append(valueJSON.optString("optionName", ""));
                                                    holder.customFieldsLayout.addView(customTextView);
                                                }
                                                break;
                                            case "FILE":
                                                if (!StringUtils.isEmpty(valueJSON.optString("fileName", ""))) {
                                                    customFieldString.append(valueJSON.optString("fileName", ""));
                                                    holder.customFieldsLayout.addView(customTextView);
                                                }
                                                break;
                                        }
                                    }
                                } else if (customFieldsObject.get(customFieldsArray.getJSONObject(position).optString("id", "")) instanceof JSONArray
                                        && customFieldsObject.getJSONArray(customFieldsArray.getJSONObject(position).optString("id", "")).length() > 0) {
                                        holder.customFieldsLayout.addView(customTextView);
                                        for (int index = 0; index < customFieldsObject.getJSONArray(customFieldsArray.getJSONObject(position).optString("id", "")).length(); index++) {
                                            customFieldString.append(customFieldsObject.getJSONArray(customFieldsArray.getJSONObject(position).optString("id", "")).getJSONObject(index).optString("optionName", ""));
                                            if (index < customFieldsObject.getJSONArray(customFieldsArray.getJSONObject(position).optString("id", "")).length() - 1) {
                                                customFieldString.append(", ");
                                            }
                                        }
                                }
                                // The text is set after the chip was added to the layout; it is
                                // the same view object, so the chip still shows the finished
                                // string.
                                customTextView.setText(customFieldString.toString());
                            }
                        }
                    } catch (JSONException e) {
                        PrintStackTrack.printStackTrack(e);
                    }
                }
                if (holder.customFieldsLayout.getChildCount() == 0) {
                    holder.customFieldsLayout.setVisibility(View.GONE);
                }
            } else {
                holder.customFieldsLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the status name only when the status has canShowInList set. The outline circle's
     * stroke and the text both take the colorCodes color for the status's "colorType", with 0 as
     * the default key.
     */
    private void setStatus(TaskHolder holder, JSONObject statusJSON) {

        if (holder != null) {
            if (statusJSON != null && statusJSON.optBoolean("canShowInList", false)) {
                holder.statusText.setVisibility(View.VISIBLE);
                // The drawable is mutated before its stroke changes, so each card gets its own
                // copy instead of recoloring the shared resource.
                Drawable drawable = ContextCompat.getDrawable(activity, R.drawable.small_outline_circle);
                try {
                    if (drawable instanceof GradientDrawable) {
                        GradientDrawable shape = (GradientDrawable) drawable.mutate();
                        // The stroke is 1dp wide, converted to pixels for the current screen
                        // density.
                        shape.setStroke(Utils.dp2px(activity.getResources(), 1f), ColorStateList.valueOf(Color.parseColor("#" + colorCodes.getString(statusJSON.optString("colorType", "0")))));
                        holder.statusText.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                    }
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
                holder.statusText.setText(statusJSON.optString("name", ""));
                try {
                    holder.statusText.setTextColor(ColorStateList.valueOf(Color.parseColor("#" + colorCodes.getString(statusJSON.optString("colorType", "0")))));
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows a non-empty due date in the highlight color when overdue, or in the layout's own text
     * colors otherwise. The icon tint is applied in both branches, even when the date is hidden,
     * so a recycled icon never keeps the highlight from an earlier overdue task.
     */
    private void checkAndSetDueDate(TaskHolder holder, boolean isOverDue, String dueDateText) {

        try {
            int reminderColor = R.color.reminder_icon_default_tint;
            if (dueDateText != null && dueDateText.length() > 0) {
                holder.dueDate.setText(dueDateText);
                if (isOverDue) {
                    holder.dueDate.setTextColor(activity.getResources().getColor(R.color.task_reminder_text_highlight));
                    reminderColor = R.color.task_reminder_text_highlight;
                } else {
                    // dueDateDefaultColors was saved when the holder was built; restoring it
                    // undoes an earlier overdue highlight on a recycled view.
                    holder.dueDate.setTextColor(holder.dueDateDefaultColors);
                }
                holder.dueDate.setVisibility(View.VISIBLE);
            } else {
                holder.dueDate.setVisibility(View.GONE);
            }
            CommonUtils.setTintColor(holder.dueDateIcon, CommonUtils.getHtmlColorCodeFromColor(activity, reminderColor), null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * The card background starts as plain white. Completed wins over overdue, so a task that is
     * both completed and overdue gets the completed background.
     */
    private void setTaskBgColor(TaskHolder holder, SectionTaskModel taskModel) {

        try {
            int bgColor = activity.getResources().getColor(R.color.plain_white);
            if (taskModel.isCompleted()) {
                bgColor = activity.getResources().getColor(R.color.task_completed_highlight_bg);
            } else if (taskModel.isOverDue()) {
                bgColor = activity.getResources().getColor(R.color.task_due_highlight_bg);
            }
            setTaskItemBg(holder.taskItemLayout, bgColor);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Requires the card background to be a layer list holding a shape layer with id task_bg; only
     * that layer is recolored, so any other layers such as a border stay as they are. Any other
     * background makes the cast throw, which is only logged.
     */
    private void setTaskItemBg(View taskItemLayout, int bgColor) {

        try {
            LayerDrawable layerDL = (LayerDrawable) taskItemLayout.getBackground();
            GradientDrawable drawable = (GradientDrawable) layerDL.findDrawableByLayerId(R.id.task_bg);
            drawable.setColor(bgColor);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Only the first attachment gets a preview, loaded by its fileId with no placeholder or error
     * drawable (-1). A missing fileId throws inside the try, and the preview keeps its earlier
     * state.
     */
    private void checkAttachedImages(TaskHolder holder, JSONArray attachedImages) {

        try {
            if (attachedImages != null && attachedImages.length() > 0) {
                ApiUtils.setBitmapImage(CommonUtils.getViewImage(attachedImages.getJSONObject(0).getString("fileId"), false),
                        holder.attachedImage, -1, -1, false, null);
                holder.attachedImage.setVisibility(View.VISIBLE);
            } else {
                holder.attachedImage.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * A null array hides the tag row, but an empty array leaves it visible with no chips. Each tag
     * inflates a bordered text view, tinted with the board tag color at the index given by the
     * tag's "colorCode", and shows the filled tag icon before its name.
     */
    private void setAssignedTags(TaskHolder holder, JSONArray tagsArray) {

        if (holder != null) {
            try {
                if (tagsArray == null) {
                    holder.tagsLayout.setVisibility(View.GONE);
                } else {
                    holder.tagsLayout.setVisibility(View.VISIBLE);
                    holder.tagsLayout.removeAllViews();
                    int[] tagColors = CommonUtilUI.getBoardTagColors();
                    for (int position = 0; position < tagsArray.length(); position++) {
                        // colorCode is used directly as an index into the board tag colors, so it
                        // must lie inside that array; a value outside it throws, and the catch
                        // stops adding any of the remaining tags.
                        int col = tagColors[tagsArray.getJSONObject(position).getInt("colorCode")];
                        View rootView = activity.getLayoutInflater().inflate(R.layout.textview_with_border, null);
                        CustomTextView dummyTag = rootView.findViewById(R.id.content_view);
                        Drawable drawable = CommonUtils.getTintedDrawable(ContextCompat.getDrawable(activity, R.drawable.ic_tag_filled_white).mutate(), col).mutate();
                        // The border color of the tag chip is set to the tag border color with a
                        // stroke width of 1.
                        dummyTag.setBackground(CommonUtils.changeDrawableStrokColor(dummyTag.getBackground(), ContextCompat.getColor(activity, R.color.tag_border_color), 1));
                        dummyTag.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
                        dummyTag.setText(tagsArray.getJSONObject(position).getString("name"));
                        holder.tagsLayout.addView(dummyTag);
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

    }

    /**
     * Builds spanned text from an array of nodes: "text" nodes are appended with each literal
     * backslash-n turned into a real newline, and link or mailto nodes are appended in the mention
     * color. A node with both keys uses linkUrl. A JSONException stops the loop and returns what
     * was built so far.
     */
    private SpannableStringBuilder getTextFromJSONArray(JSONArray headerArray) {

        SpannableStringBuilder headerText = new SpannableStringBuilder();
        if (headerArray != null) {
            try {
                for (int index = 0; index < headerArray.length(); index++) {
                    JSONObject node = headerArray.getJSONObject(index);
                    if (node.has("text")) {
                        headerText.append(node.getString("text").replace("\\n", "\n"));
                    } else if (node.has("linkUrl") || node.has("mailto")) {
                        // start marks where the link text begins, so both spans cover exactly the
                        // appended URL or address.
                        int start = headerText.length();
                        headerText.append(node.has("linkUrl") ? node.getString("linkUrl") : node.getString("mailto"));
                        headerText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.mention_txt_color)), start, headerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        if (node.has("linkUrl")) {
                            headerText.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                }
                            }, start, headerText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

        return headerText;
    }

    /**
     * A null list counts as zero rows, so nothing is bound before setTaskModels has been called.
     */
    @Override
    public int getItemCount() {

        try {
            return taskModels != null ? taskModels.size() : 0;
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
            return 0;
        }

    }

    /**
     * Holder for the progress footer row; its layout needs no binding.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {

        public ProgressViewHolder(View v) {
            super(v);
        }

    }

    /**
     * Looks up every view of a task card once, so binding only sets values. The default text
     * colors of the due date are saved here so that the overdue highlight can be undone later.
     */
    public class TaskHolder extends RecyclerView.ViewHolder {

        ConstraintLayout taskItemLayout;
        Space space;
        ConnectTimerTextView timerTextView;
        CustomTextView taskTitle;
        CustomTextView taskDesc;
        CustomTextView statusText;
        ImageView assigneeImg;
        ImageView assigneeNoImg;
        ImageView attachedImage;
        ImageView priorityIndicator;
        CustomTextView attachCount;
        CustomTextView commentCount;
        CustomTextView dueDate;
        /**
         * Saved from the layout before any binding changes it; checkAndSetDueDate restores it for
         * tasks that are not overdue.
         */
        ColorStateList dueDateDefaultColors;
        ImageView dueDateIcon;
        CustomTextView subTaskCount;
        CustomTextView moreAssgineeCount;
        FlexboxLayout tagsLayout;
        FlexboxLayout customFieldsLayout;

        TaskHolder(View item) {
            super(item);

            try {
                taskItemLayout = item.findViewById(R.id.section_task_layout);
                space = item.findViewById(R.id.space);
                timerTextView = item.findViewById(R.id.timer_text);
                taskTitle = item.findViewById(R.id.task_title);
                taskDesc = item.findViewById(R.id.task_desc);
                statusText = item.findViewById(R.id.task_status_text);
                assigneeImg = item.findViewById(R.id.assignee_img);
                assigneeNoImg = item.findViewById(R.id.assignee_no_img);
                attachedImage = item.findViewById(R.id.attached_image);
                priorityIndicator = item.findViewById(R.id.task_priority_indicator);
                attachCount = item.findViewById(R.id.attach_count);
                commentCount = item.findViewById(R.id.comment_count);
                dueDate = item.findViewById(R.id.end_date);
                dueDateDefaultColors = dueDate.getTextColors();
                dueDateIcon = item.findViewById(R.id.end_icon);
                subTaskCount = item.findViewById(R.id.subtask_count);
                moreAssgineeCount = item.findViewById(R.id.more_assignee_count);
                tagsLayout = item.findViewById(R.id.tags_layout);
                customFieldsLayout = item.findViewById(R.id.custom_fields_layout);
                // Runs after all views are found, since it touches several of them. Any lookup
                // that fails throws into the catch and leaves the later fields null.
                initAllViews();
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

        /**
         * Sets the start state of a fresh card: description, tags, image preview and the extra
         * assignee count hidden, and the background layer white.
         */
        void initAllViews() {

            try {
                taskDesc.setVisibility(View.GONE);
                tagsLayout.setVisibility(View.GONE);
                attachedImage.setVisibility(View.GONE);
                moreAssgineeCount.setVisibility(View.GONE);
                setTaskItemBg(taskItemLayout, activity.getResources().getColor(R.color.plain_white));
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }

        }

    }

    /**
     * Holder for the empty-state row; its text and image are filled in onBindViewHolder.
     */
    public class EmptySectionHolder extends RecyclerView.ViewHolder {

        public CustomTextView emptySectionText;
        public ImageView emptySectionImage;

        public EmptySectionHolder(View item) {
            super(item);
            try {
                emptySectionText = item.findViewById(R.id.blank_state_text);
                emptySectionImage = item.findViewById(R.id.blank_state_image);
            } catch (Exception e) {
                PrintStackTrack.printStackTrack(e);
            }
        }

    }

    /**
     * Adds a "contentType" to each file object, worked out from its "name", collects them into a
     * new array and opens the image viewer at the given position. Because the same file objects
     * are put into the new array, the caller's array also gains the contentType key.
     */
    public void imageViewerEmbed(JSONArray files, int position, View view, boolean isFromGallary) {

        try {
            JSONArray photoIds = new JSONArray();
            for (int index = 0; index < files.length(); index++) {
                JSONObject obj = files.getJSONObject(index);
                obj.put("contentType", CommonUtils.getMimeType(obj.optString("name", ""), activity));
                photoIds.put(obj);
            }
            AttachmentUtils attachmentUtils = new AttachmentUtils(activity, isFromGallary);
            attachmentUtils.imageViewer(photoIds, position, view, false, false, false, null);
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }

    }

}
