/*
 * Shows tasks and checklist items in a RecyclerView, mixed with due-date header rows and an
 * optional progress row at the end. getItemViewType picks each row's kind from the model list
 * (footer slot, non-null due head, overdue flag), onCreateViewHolder inflates the matching layout,
 * and onBindViewHolder fills it. Tapping a row's checkbox calls taskActions, which sends a
 * complete or reopen request. Its callback restyles the row through setActionColor and stores the
 * new state through setCompletedFlag. When built with a RecyclerView, a scroll listener calls the
 * load-more listener near the end of the list and sets a loading flag. The owner clears that flag
 * with setLoaded before the next call can happen.
 */
package com.zoho.zohopulse.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.apiUtils.ApiUtils;
import com.zoho.zohopulse.apiUtils.ConnectAPIHandler;
import com.zoho.zohopulse.callback.CallBackString;
import com.zoho.zohopulse.commonUtils.CommonUtils;
import com.zoho.zohopulse.commonUtils.PrintStackTrack;
import com.zoho.zohopulse.commonUtils.StringUtils;
import com.zoho.zohopulse.commonUtils.Utils;
import com.zoho.zohopulse.main.BoardSectionsActivity;
import com.zoho.zohopulse.main.model.tasks.TasksAssignedToModel;
import com.zoho.zohopulse.main.tasks.ConnectSingleTaskActivity;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.volley.AppController;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType. OVER_DUE and TODAY_UPCOMMING inflate the same
     * task layout and the same holder, so they differ only in the code value. DUE_HEAD and
     * VIEW_PROGRESS each get their own layout.
     */
    private static final int OVER_DUE = 0;
    private static final int TODAY_UPCOMMING = 1;
    private static final int VIEW_PROGRESS = 2;
    private static final int DUE_HEAD = 3;
    /**
     * Maps a priority colorType key to a hex color with no leading '#'. The fallback table uses
     * keys "0" to "3". Binding prepends '#' before tinting the priority circle.
     */
    JSONObject colorCodes;
    String taskListType;
    private List<TasksAssignedToModel> tasksAssignedToModelsList;
    private Activity mContext;
    /**
     * True from the moment a load-more is requested until setLoaded is called. While it is true,
     * the scroll listener requests nothing more.
     */
    private boolean loading;
    /**
     * How many rows before the end the load-more trigger fires. With 20 items and a threshold of
     * 2, a last visible position of 18 gives 20 <= 20, which triggers it.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItem,totalItemCount;
    private OnLoadMoreListener onLoadMoreListener;

    /**
     * When set, getItemCount adds one slot past the model list, and getItemViewType maps that slot
     * to VIEW_PROGRESS.
     */
    private boolean isFooterEnabled;
    /**
     * Keeps the caller's list object itself and loads the scope's priority colors. It attaches the
     * load-more scroll listener only when the RecyclerView already has a LinearLayoutManager, so
     * the layout manager has to be set before this constructor runs.
     */
    public TaskListAdapter(Activity mContext,List<TasksAssignedToModel> tasksAssignedToModels,RecyclerView recyclerView) {
        try {
            this.mContext = mContext;
            this.tasksAssignedToModelsList = tasksAssignedToModels;
            colorCodes = CommonUtils.getUserScopeColorCodes();
            // When the scope supplies no colors, a fallback table is built from app color
            // resources, keyed "0" (none) through "3" (high). The '#' is stripped so each entry
            // takes the same form that binding prefixes with '#'.
            if (colorCodes.length() == 0) {
                colorCodes = new JSONObject();
                try {
                    colorCodes.put("0", CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.none_priority).replace("#", ""));
                    colorCodes.put("1", CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.low_priority).replace("#",""));
                    colorCodes.put("2", CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.medium_priority).replace("#",""));
                    colorCodes.put("3", CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.high_priority).replace("#",""));
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
            // findLastVisibleItemPosition, used below, belongs to LinearLayoutManager. Any other
            // manager leaves the adapter without paging.
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            // The item count comes from the layout manager, so it includes the
                            // footer slot when the footer is enabled.
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
                            // Fires once per load. For example, an item count of 10 and a last
                            // visible position of 8 give 10 <= 10. loading is set even when no
                            // listener is registered, so paging stays off until setLoaded.
                            if (!loading && totalItemCount <= (lastVisibleItem + visibleThreshold)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                }
                                loading = true;
                            }
                        } catch (Exception e) {
                            PrintStackTrack.printStackTrack(e);
                        }
                    }
                });
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Builds an adapter with no list and no scroll listener. The list has to be supplied through
     * setTasksAssignedToModelsList before rows bind; until then getItemCount reports 0 without the
     * footer.
     */
    public TaskListAdapter(Activity mContext,String taskListType){
        try {
            this.mContext = mContext;
            this.taskListType = taskListType;
            colorCodes = CommonUtils.getUserScopeColorCodes();
            // Same fallback color table as the list constructor, keyed "0" to "3".
            if (colorCodes.length() == 0) {
                colorCodes = new JSONObject();
                try {
                    colorCodes.put("0", CommonUtils.getHtmlColorCodeFromColor(mContext, R.color.none_priority).replace("#", ""));
                    colorCodes.put("1", CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.low_priority).replace("#",""));
                    colorCodes.put("2", CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.medium_priority).replace("#",""));
                    colorCodes.put("3", CommonUtils.getHtmlColorCodeFromColor(mContext,R.color.high_priority).replace("#",""));
                } catch (JSONException e) {
                    PrintStackTrack.printStackTrack(e);
                }
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Maps each view type to its layout and holder. An unknown type, or an inflation error caught
     * below, returns null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        try {
            if (viewType ==  OVER_DUE) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.task_list_tasksmodel_update, parent, false);
                return new ViewHolderItem(view);
            }else if (viewType == TODAY_UPCOMMING) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.task_list_tasksmodel_update, parent, false);
                return new ViewHolderItem(view);
            }else if(viewType == DUE_HEAD){
                View view = LayoutInflater.from(mContext).inflate(R.layout.tasks_list_due_date_layout, parent, false);
                return new ViewHolderHeader(view);
            }else if (viewType == VIEW_PROGRESS){
                // The progress footer inflates from the parent's context rather than the stored
                // Activity.
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.recyclerview_footer_progress, parent, false);

                return new ProgressViewHolder(view);
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
        return null;
    }


    /**
     * Holders are recycled, so item rows first reset checkbox state, strike-through and the bottom
     * margin before applying this task's values. The model is read mostly by
     * holder.getAdapterPosition(), and in a few places by the position argument.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        try {
            if (holder instanceof ViewHolderItem) {
                // Only positions inside the list reach this branch, because the footer slot maps
                // to VIEW_PROGRESS and gets a ProgressViewHolder.
                final TasksAssignedToModel tasksAssignedToModel = tasksAssignedToModelsList.get(holder.getAdapterPosition());
                ((ViewHolderItem) holder).task_check.setChecked(false);
                // Clears the previous row's strike-through and grey text before this task's
                // completion state is applied further down.
                setActionColor(false,(ViewHolderItem) holder);
                RelativeLayout.LayoutParams layoutParams = ((RelativeLayout.LayoutParams)((ViewHolderItem) holder).task_details_ll.getLayoutParams());
                // The details block sits 16dp above the card bottom by default. It drops to 0 when
                // the board strip is shown. The params are applied to the view only after the
                // completion state is set.
                layoutParams.bottomMargin = Utils.int2dp(mContext, 16);
                // The board strip appears only for tasks whose partition model has a non-empty
                // name. Otherwise the whole strip is hidden.
                if (tasksAssignedToModel.getTasksListModel().partitionMainModel != null && !StringUtils.isEmpty(tasksAssignedToModel.getTasksListModel().partitionMainModel.getName())) {
                    layoutParams.bottomMargin = 0;
                    ((ViewHolderItem) holder).boardDetailsLayout.setVisibility(View.VISIBLE);
                    ((ViewHolderItem) holder).sectionName.setVisibility(View.VISIBLE);
                    ((ViewHolderItem) holder).boardDir.setVisibility(View.VISIBLE);

                    if (tasksAssignedToModel.getTasksListModel().partitionMainModel != null && !StringUtils.isEmpty(tasksAssignedToModel.getTasksListModel().partitionMainModel.getName())) {
                        ((ViewHolderItem) holder).boardName.setText(tasksAssignedToModel.getTasksListModel().partitionMainModel.getName());
                        ((ViewHolderItem) holder).boardName.setTag(tasksAssignedToModel.getTasksListModel().partitionMainModel.getId());
                        ((ViewHolderItem) holder).boardName.setTag(R.id.tag1, tasksAssignedToModel.getTasksListModel().partitionMainModel.getName());

                        // Width is known only after layout, so on a first bind with width 0 the
                        // cap is skipped. Otherwise the board and section names each get half the
                        // width left after the separator. For example, a 600px strip with a 40px
                        // separator caps each name at 280px.
                        if(((ViewHolderItem) holder).boardDetailsLayout.getWidth() > 0) {
                            int totalWidth = ((ViewHolderItem) holder).boardDetailsLayout.getWidth() - ((ViewHolderItem) holder).boardDir.getWidth();
                            ConstraintSet set = new ConstraintSet();
                            set.clone(((ViewHolderItem) holder).boardDetailsLayout);
                            set.constrainMaxWidth(((ViewHolderItem) holder).boardName.getId(), totalWidth / 2);
                            set.constrainMaxWidth(((ViewHolderItem) holder).sectionName.getId(), totalWidth / 2);
                            set.applyTo(((ViewHolderItem) holder).boardDetailsLayout);
                        }
                        ((ViewHolderItem) holder).boardName.setOnClickListener(v -> {
                            if(v != null && v.getTag() != null) {
                                String id = v.getTag().toString();
                                String name = v.getTag(R.id.tag1).toString();
                                Intent intent = new Intent(mContext, BoardSectionsActivity.class);
                                intent.putExtra("id", id);
                                intent.putExtra("name", name);
                                mContext.startActivity(intent);
                            }
                        });

                    }else{
                        ((ViewHolderItem) holder).boardDetailsLayout.setVisibility(View.VISIBLE);
                        ((ViewHolderItem) holder).boardName.setText(mContext.getString(R.string.private_txt));
                        ((ViewHolderItem) holder).boardName.setVisibility(View.VISIBLE);
                        ((ViewHolderItem) holder).sectionName.setVisibility(View.GONE);
                        ((ViewHolderItem) holder).boardDir.setVisibility(View.GONE);
                    }
                    // The section tags pair the section id with the partition's id and name. The
                    // board screen therefore gets both the board and the section to open at.
                    if (tasksAssignedToModel.getTasksListModel().sectionMainModel != null && !StringUtils.isEmpty(tasksAssignedToModel.getTasksListModel().sectionMainModel.getName())) {
                        ((ViewHolderItem) holder).sectionName.setText(tasksAssignedToModel.getTasksListModel().sectionMainModel.getName());
                        ((ViewHolderItem) holder).sectionName.setTag(tasksAssignedToModel.getTasksListModel().partitionMainModel.getId());
                        ((ViewHolderItem) holder).sectionName.setTag(R.id.tag1, tasksAssignedToModel.getTasksListModel().partitionMainModel.getName());
                        ((ViewHolderItem) holder).sectionName.setTag(R.id.tag2, tasksAssignedToModel.getTasksListModel().sectionMainModel.getId());
                        ((ViewHolderItem) holder).sectionName.setOnClickListener(v -> {
                            if(v != null && v.getTag() != null) {
                                String boardId = v.getTag().toString();
                                String boardName = v.getTag(R.id.tag1).toString();
                                String sectionId = v.getTag(R.id.tag2).toString();
                                Intent intent = new Intent(mContext, BoardSectionsActivity.class);
                                intent.putExtra("id", boardId);
                                intent.putExtra("name", boardName);
                                intent.putExtra("sectionId", sectionId);
                                mContext.startActivity(intent);
                            }
                        });

                    }else{
                        ((ViewHolderItem) holder).sectionName.setVisibility(View.GONE);
                        ((ViewHolderItem) holder).boardDir.setVisibility(View.GONE);
                    }
                }else{
                    ((ViewHolderItem)holder).boardDetailsLayout.setVisibility(View.GONE);
                }

                // Checklist items take their completion state from the checklist object, and plain
                // tasks from the task object. When both exist the checklist wins, which is the
                // same order setCompletedFlag writes in.
                if (tasksAssignedToModel.getTasksListModel().getChecklistObj() != null) {
                    setActionColor(tasksAssignedToModel.getTasksListModel().getChecklistObj().optBoolean("isCompleted", false),(ViewHolderItem) holder);
                    ((ViewHolderItem) holder).task_check.setChecked(tasksAssignedToModel.getTasksListModel().getChecklistObj().optBoolean("isCompleted", false));
                } else if (tasksAssignedToModel.getTasksListModel().getTaskObj() != null) {
                    setActionColor(tasksAssignedToModel.getTasksListModel().getTaskObj().optBoolean("isCompleted", false),(ViewHolderItem) holder);
                    ((ViewHolderItem) holder).task_check.setChecked(tasksAssignedToModel.getTasksListModel().getTaskObj().optBoolean("isCompleted", false));
                }

                ((ViewHolderItem) holder).task_details_ll.setLayoutParams(layoutParams);
                ((ViewHolderItem) holder).task_title.setText(tasksAssignedToModel.getTask_title());
                // The task group text is parsed as HTML in compact mode. When it is empty the view
                // is removed from the layout entirely.
                if (!StringUtils.isEmpty(tasksAssignedToModel.getTask_group())) {
                    ((ViewHolderItem) holder).task_group.setVisibility(View.VISIBLE);
                    ((ViewHolderItem) holder).task_group.setText(Html.fromHtml(tasksAssignedToModel.getTask_group(),Html.FROM_HTML_MODE_COMPACT));
                }else{
                    ((ViewHolderItem) holder).task_group.setVisibility(View.GONE);
                }
                ((ViewHolderItem) holder).task_date.setText(tasksAssignedToModel.getTask_date());
                if (holder.getAdapterPosition() != tasksAssignedToModelsList.size()) {
                    ((ViewHolderItem) holder).task_line.setVisibility(View.VISIBLE);
                }


                // Every row except the last looks at the next item. If the next item is a due-date
                // header, this row drops its backgrounds and its bottom line, so the group visibly
                // ends here.
                if (holder.getAdapterPosition() < (tasksAssignedToModelsList.size() - 1)) {
                    if (tasksAssignedToModelsList.get(position + 1).getDue_head() != null) {
                        ((ViewHolderItem) holder).task_details_ll.setBackgroundResource(0);
                        ((ViewHolderItem) holder).task_card_date.setBackgroundResource(0);
                        ((ViewHolderItem) holder).task_line.setVisibility(View.GONE);
                    } else {
                        ((ViewHolderItem) holder).task_line.setVisibility(View.VISIBLE);
                    }
                }
                if (holder.getAdapterPosition() == tasksAssignedToModelsList.size()) {
                    ((ViewHolderItem) holder).task_line.setVisibility(View.GONE);
                }

                // colorType picks the key in colorCodes and defaults to "0". If the key is missing
                // from the table, getString throws JSONException. The outer handler catches it,
                // and the rest of this row's binding is skipped.
                if (tasksAssignedToModel.getTaskPriority() != null) {
                    CommonUtils.setTintColor(((ViewHolderItem) holder).task_circle,"#"+colorCodes.getString(tasksAssignedToModel.getTaskPriority().optString("colorType","0")),null);
                }


                ((ViewHolderItem) holder).task_check.setOnClickListener(view -> {
                    try{
                // The checkbox has already flipped when the click arrives. Checked means complete
                // and unchecked means reopen. The strike-through changes only after the server
                // reports success. If the request fails, the box is set back.
                if (((ViewHolderItem) holder).task_check.isChecked()) {
                    // For a checklist item with a non-empty title, the request targets the
                    // checklist object's id. Otherwise it uses the model's own id. The reopen
                    // branch below picks the id the same way.
                    if(tasksAssignedToModel.getTasksListModel()!=null) {
                        if (tasksAssignedToModelsList.get(holder.getAdapterPosition()).getTasksListModel().getChecklistObj() != null && !StringUtils.isEmpty(tasksAssignedToModel.getTasksListModel().getChecklistObj().optString("title", ""))) {
                            taskActions("Complete", tasksAssignedToModelsList.get(holder.getAdapterPosition()).getTasksListModel().getChecklistObj().optString("id", ""),(ViewHolderItem) holder);
                        }else{
                            taskActions("Complete", tasksAssignedToModelsList.get(holder.getAdapterPosition()).getId(),(ViewHolderItem) holder);
                        }
                    }else{
                        taskActions("Complete", tasksAssignedToModelsList.get(holder.getAdapterPosition()).getId(),(ViewHolderItem) holder);
                    }
                } else {
                    if(tasksAssignedToModel.getTasksListModel()!=null && tasksAssignedToModel.getTasksListModel().getChecklistObj()!=null && !StringUtils.isEmpty(tasksAssignedToModel.getTasksListModel().getChecklistObj().optString("title", ""))) {
                        taskActions("Open", tasksAssignedToModelsList.get(holder.getAdapterPosition()).getTasksListModel().getChecklistObj().optString("id", ""),(ViewHolderItem) holder);
                    }else{
                        taskActions("Open", tasksAssignedToModelsList.get(holder.getAdapterPosition()).getId(),(ViewHolderItem) holder);
                    }
                }
                }catch (Exception e){
                        PrintStackTrack.printStackTrack(e);
                    }
                });

                // Rows that are not overdue get the date's own color back, since holders are
                // recycled.
                if (tasksAssignedToModelsList.get(position).isOverDue()) {
                    ((ViewHolderItem) holder).task_date.setTextColor(mContext.getResources().getColor(R.color.task_overdue));
                } else {
                    ((ViewHolderItem) holder).task_date.setTextColor(((ViewHolderItem) holder).task_date_colors);
                }
                // When the task date equals today's date, the date is hidden. INVISIBLE rather
                // than GONE keeps its space in the layout.
                if(tasksAssignedToModelsList.get(position).getTask_date().equals(tasksAssignedToModel.getToday_date())){
                    ((ViewHolderItem)holder).task_date.setVisibility(View.INVISIBLE);
                }else{
                    ((ViewHolderItem)holder).task_date.setVisibility(View.VISIBLE);
                }

                ((ViewHolderItem)holder).task_title.setTag(holder);
                ((ViewHolderItem)holder).task_list_card.setTag(holder);

                ((ViewHolderItem)holder).task_title.setOnClickListener(this::openCreateTaskActivity);
                ((ViewHolderItem)holder).task_list_card.setOnClickListener(this::openCreateTaskActivity);

            }else if(holder instanceof ViewHolderHeader){
                // A header row shows its model's due head in upper case, in a fixed username
                // color.
                TasksAssignedToModel taskModel = tasksAssignedToModelsList.get(holder.getAdapterPosition());
                // The separator above a header is shown from the second item on and hidden on
                // the first.
                if(position > (0)) {
                    ((ViewHolderHeader) holder).head_view.setVisibility(View.VISIBLE);
                }else{
                    ((ViewHolderHeader) holder).head_view.setVisibility(View.GONE);
                }
                ((ViewHolderHeader) holder).due_name.setText(taskModel.getDue_head().toUpperCase());
                ((ViewHolderHeader) holder).due_name.setTextColor(mContext.getResources().getColor(R.color.feed_username));
            }
        }catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * Opens the task detail screen for the tapped row with request code 108. The host Activity's
     * onActivityResult receives the result, and the intent carries the row position.
     */
    private void openCreateTaskActivity(View v) {
        try {

            if (v.getTag() instanceof RecyclerView.ViewHolder) {
                int position = ((RecyclerView.ViewHolder) v.getTag()).getAdapterPosition();
                TasksAssignedToModel tasksAssignedToModel = tasksAssignedToModelsList.get(position);
                Intent intent = new Intent(mContext, ConnectSingleTaskActivity.class);
                intent.putExtra("streamId", tasksAssignedToModel.getStream_id());
                intent.putExtra("createMode", false);
                intent.putExtra("taskId", tasksAssignedToModel.getId());
                // Checklist rows add the checklist id and the CHECKLIST task type on top of the
                // task id, using the same title test as the checkbox handler.
                if (tasksAssignedToModel.getTasksListModel() != null && tasksAssignedToModel.getTasksListModel().getChecklistObj() != null && !StringUtils.isEmpty(tasksAssignedToModel.getTasksListModel().getChecklistObj().optString("title", ""))) {
                    intent.putExtra("checklist", tasksAssignedToModel.getTasksListModel().getChecklistObj().optString("id"));
                    intent.putExtra("taskType","CHECKLIST");
                }
                intent.putExtra("position", position);
                // Private tasks are sent as non-board tasks with no board extras. Other tasks pass
                // the partition id and section id as board and section.
                if(tasksAssignedToModel.getTasksListModel().isPrivate) {
                    intent.putExtra("isBoardTask",false);
                }else{
                    intent.putExtra("isBoardTask",true);
                    intent.putExtra("boardId",tasksAssignedToModel.getTasksListModel().partitionMainModel.getId());
                    intent.putExtra("sectionId",tasksAssignedToModel.getTasksListModel().sectionMainModel.getId());
                }
                mContext.startActivityForResult(intent, 108);
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }


    /**
     * Adds one row for the progress footer when enabled. A null list counts as empty, giving 1
     * with the footer and 0 without it.
     */
    @Override
    public int getItemCount() {
        try{
                    if(isFooterEnabled){
                        return tasksAssignedToModelsList!=null?tasksAssignedToModelsList.size()+1:1;
                    }else{
                        return tasksAssignedToModelsList!=null?tasksAssignedToModelsList.size():0;
                    }
                }catch (Exception e){
                    PrintStackTrack.printStackTrack(e);
                }
                return 0;
    }

    /**
     * Checks run in order: footer slot, then header, then overdue. Anything else, including a
     * position whose lookup throws, falls through to TODAY_UPCOMMING. For example, with 5 items
     * and the footer on, position 5 is VIEW_PROGRESS and position 4 depends on its model.
     */
    @Override
    public int getItemViewType(int position) {
        try{
            if( isFooterEnabled && position >= tasksAssignedToModelsList.size()){
                return VIEW_PROGRESS;
            }else if (tasksAssignedToModelsList.get(position).getDue_head() != null) {
                return DUE_HEAD;
            } else if (tasksAssignedToModelsList.get(position).isOverDue()) {
                return OVER_DUE;
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
        return TODAY_UPCOMMING;
    }

    /**
     * Looks up every task-row view once per inflated layout, so binding does no view searches.
     */
    class ViewHolderItem extends RecyclerView.ViewHolder {
        public View task_line;
        public CustomTextView task_title;
        public CustomTextView task_group;
        public CustomTextView task_date;
        public ColorStateList task_date_colors;
        public ImageView task_circle;
        public CheckBox task_check;
        public LinearLayout task_details_ll, task_card_date;
        public CardView task_list_card;
        public ConstraintLayout boardDetailsLayout;
        public CustomTextView boardDir;
        public CustomTextView boardName;
        public CustomTextView sectionName;

        public ViewHolderItem(View view) {
            super(view);
             try{
                            task_line = view.findViewById(R.id.task_line);
                            task_title = (CustomTextView) view.findViewById(R.id.task_title);
                            task_group = (CustomTextView) view.findViewById(R.id.task_group);
                            task_date = (CustomTextView) view.findViewById(R.id.task_date);
                            // Snapshot of the date's text colors as inflated, taken before any
                            // bind has changed them.
                            task_date_colors = task_date.getTextColors();
                            task_circle = (ImageView) view.findViewById(R.id.task_circle);

                            task_check = (CheckBox) view.findViewById(R.id.task_check);
                            task_details_ll = (LinearLayout) view.findViewById(R.id.task_details_ll);
                            task_card_date = (LinearLayout) view.findViewById(R.id.task_card_date);
                            task_list_card = (CardView) view.findViewById(R.id.task_list_card);
                            boardDetailsLayout = (ConstraintLayout) view.findViewById(R.id.board_details);
                            boardDir = (CustomTextView) view.findViewById(R.id.board_dir);
                            boardName = (CustomTextView) view.findViewById(R.id.board_name);
                            sectionName = (CustomTextView) view.findViewById(R.id.section_name);

                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }

        }
    }

    /**
     * Holds the due-date label and the separator view shown above it.
     */
    class ViewHolderHeader extends RecyclerView.ViewHolder {

        public CustomTextView due_name;
        public View head_view;

        public ViewHolderHeader(View view) {
            super(view);
             try{
                            due_name = (CustomTextView) view.findViewById(R.id.due_date_name_text);
                            head_view = (View) view.findViewById(R.id.head_view);
                        }catch (Exception e){
                            PrintStackTrack.printStackTrack(e);
                        }

        }
    }

    /**
     * Replaces the list reference without notifying the RecyclerView. Rows change only after the
     * caller calls a notify method.
     */
    public void setTasksAssignedToModelsList(List<TasksAssignedToModel> tasksAssignedToModelsList) {
        this.tasksAssignedToModelsList = tasksAssignedToModelsList;
    }

    public boolean isFooterEnabled() {
        return isFooterEnabled;
    }

    /**
     * Changes getItemCount by one. The footer row appears or disappears only once the adapter is
     * notified.
     */
    public void setFooterEnabled(boolean footerEnabled) {
        isFooterEnabled = footerEnabled;
    }

    /**
     * Registered listener for the scroll trigger. If it is null, the trigger still sets loading
     * but calls nothing.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Called by the scroll listener when the end of the list comes within visibleThreshold rows.
     * loading stays true until setLoaded is called.
     */
    public interface OnLoadMoreListener{
        void onLoadMore();
    }

    /**
     * Holder for the footer row that shows a progress bar during paging.
     */
    class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar1);
        }
    }

    /**
     * Re-arms the scroll trigger. Until it is called, no further onLoadMore calls are made.
     */
    public void setLoaded() {
        loading = false;
    }

    /**
     * Sends a complete or reopen request for task_id and adjusts the row when the response
     * arrives. The model is fetched before the request, so the flag update goes to the item that
     * was tapped. A types value that matches neither branch sends nothing.
     */
    public void taskActions(String types, String task_id, ViewHolderItem finalHolder) {
        try {

            ApiUtils apiUtils = new ApiUtils();
            final TasksAssignedToModel actionModel = tasksAssignedToModelsList.get(finalHolder.getAdapterPosition());
            // Matches "Complete" or "complete" as substrings, so any string containing either
            // picks this branch. This test runs before the open branch.
            if (types.contains("Complete") || types.contains("complete")) {
                Bundle bundle = new Bundle();
                // The URL is built from the current scope id and the target id. The reopen branch
                // below does the same.
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("taskId",task_id);
                String url = ConnectAPIHandler.INSTANCE.getCompleteTaskUrl(bundle);
                ApiUtils.commonExecutionAPIMethod(mContext,"completeTask", url, (CallBackString) response -> {
                    // Success is judged by the raw response text containing both "result" and
                    // "success". Any other response unchecks the box, which undoes the tap.
                    if (response.contains("result") && response.contains("success")) {
                        setActionColor(true, finalHolder);
                        setCompletedFlag(actionModel, true);
                    } else {
                        finalHolder.task_check.setChecked(false);
                    }
                });
            } else if (types.contains("Open") || types.contains("open")) {
                Bundle bundle = new Bundle();
                bundle.putString("scopeID", AppController.getInstance().currentScopeId);
                bundle.putString("taskId",task_id);
                String url = ConnectAPIHandler.INSTANCE.getReopenTaskUrl(bundle);
                ApiUtils.commonExecutionAPIMethod(mContext,"reopenTask",  url, (CallBackString) response -> {
                    // On failure the box is rechecked, which restores the completed look the tap
                    // had cleared on the checkbox.
                    if (response.contains("result") && response.contains("success")) {
                        setActionColor(false, finalHolder);
                        setCompletedFlag(actionModel, false);
                    } else {
                        finalHolder.task_check.setChecked(true);
                    }
                });
            }
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }

    }

    /**
     * Writes the new state into the same JSON object that onBindViewHolder reads, so a later
     * rebind shows the state the server accepted. The checklist object is checked before the task
     * object.
     */
    private void setCompletedFlag(TasksAssignedToModel model, boolean isCompleted) {
        try {
            if (model.getTasksListModel().getChecklistObj() != null) {
                model.getTasksListModel().getChecklistObj().put("isCompleted", isCompleted);
            } else if (model.getTasksListModel().getTaskObj() != null) {
                model.getTasksListModel().getTaskObj().put("isCompleted", isCompleted);
            }
        } catch (Exception e) {
            PrintStackTrack.printStackTrack(e);
        }
    }

    /**
     * isClose true strikes through the title, group and date, and greys the title and group. False
     * clears the strike-through and restores the list colors. The date's color is left to the
     * overdue logic in binding.
     */
    public void setActionColor(boolean isClose, ViewHolderItem finalHolder) {
        try {
            if (isClose) {
                finalHolder.task_title.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                finalHolder.task_group.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                finalHolder.task_date.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);

                finalHolder.task_title.setTextColor(mContext.getResources().getColor(R.color.feed_time));
                finalHolder.task_group.setTextColor(mContext.getResources().getColor(R.color.feed_time));
            } else {
                // Setting the flags to 0 clears all of them, antialiasing included. That is why
                // the lines after both branches add the rendering flags back.
                finalHolder.task_title.setPaintFlags(0);
                finalHolder.task_group.setPaintFlags(0);
                finalHolder.task_date.setPaintFlags(0);

                finalHolder.task_title.setTextColor(mContext.getResources().getColor(R.color.list_title_font));
                finalHolder.task_group.setTextColor(mContext.getResources().getColor(R.color.list_content_font));
            }

            // Adds the subpixel and antialias flags on top of whatever the branch left, keeping
            // the strike-through when it is set.
            finalHolder.task_title.setPaintFlags(finalHolder.task_title.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            finalHolder.task_group.setPaintFlags(finalHolder.task_group.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            finalHolder.task_date.setPaintFlags(finalHolder.task_date.getPaintFlags() | Paint.SUBPIXEL_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }catch (Exception e){
            PrintStackTrack.printStackTrack(e);
        }
    }
}
