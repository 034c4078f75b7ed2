/*
 * Binds the single-task layout. One walk of the root fills 108 slots: slot 106 holds the included
 * attachment list, and slot 107 holds the rich-text menu view, which is bound separately when
 * present. Eleven live data of SingleTaskVM are observed through registration slots 0 to 10. Each
 * typed setter stores its value, sets its own dirty bit and asks for a rebind, and any live-data
 * change sets one shared bit. executeBindings takes and clears the bits, registers the live data
 * again, and runs only the sections whose masks meet the taken bits, with the task rows drawn in
 * bindTask.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels;
import com.zoho.zohopulse.main.model.tasks.UserDetailsMainModel;
import com.zoho.zohopulse.main.tasks.SingleTaskVM;
import com.zoho.zohopulse.viewutils.ConnectTimerTextView;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler;
import com.zoho.zohopulse.volley.AddTaskTimerModel;
import java.util.ArrayList;
import java.util.HashMap;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import android.util.SparseIntArray;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout's views by their ids, of the attachment list and the rich-text menu it
 * includes. The view model's live data (the task, its status, priority, dates, reminder, repeat,
 * assignees, checklist, attachment count, board group) and the variables fill the rows; the rows'
 * taps go to the view model.
 */
public class ActivityConnectSingleTaskBindingImpl extends ActivityConnectSingleTaskBinding  {

    /**
     * Slot 0, the root, holds one include, attachment_option_list, whose binding goes to slot 106
     * of 108.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(108);
        sIncludes.setIncludes(0, new String[] {"attachment_option_list"}, new int[] {106}, new int[] {R.layout.attachment_option_list});
        // Ids map to slots 1 to 105 and to 107; slot 106 is left to the include, so the
        // constructor reads the attachment list binding from 106 and the rich-text menu view from
        // 107.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.add_chk_list_text, 1);
        sViewsWithIds.put(R.id.add_tags_list_text, 2);
        sViewsWithIds.put(R.id.add_task_loading, 3);
        sViewsWithIds.put(R.id.appbar_layout, 4);
        sViewsWithIds.put(R.id.assignee_barrier, 5);
        sViewsWithIds.put(R.id.assignee_icon, 6);
        sViewsWithIds.put(R.id.assignees_add_text, 7);
        sViewsWithIds.put(R.id.assignees_barrier, 8);
        sViewsWithIds.put(R.id.assignees_label, 9);
        sViewsWithIds.put(R.id.assignees_layout, 10);
        sViewsWithIds.put(R.id.assignees_view, 11);
        sViewsWithIds.put(R.id.assignees_view_text, 12);
        sViewsWithIds.put(R.id.attachment_barrier, 13);
        sViewsWithIds.put(R.id.attachment_icon, 14);
        sViewsWithIds.put(R.id.attachment_view_barrier, 15);
        sViewsWithIds.put(R.id.attachments_add_text, 16);
        sViewsWithIds.put(R.id.attachments_label, 17);
        sViewsWithIds.put(R.id.attachments_recyclerview, 18);
        sViewsWithIds.put(R.id.attachments_view, 19);
        sViewsWithIds.put(R.id.attachments_view_text, 20);
        sViewsWithIds.put(R.id.blank_state_image, 21);
        sViewsWithIds.put(R.id.blank_state_layout, 22);
        sViewsWithIds.put(R.id.blank_state_text, 23);
        sViewsWithIds.put(R.id.board_name_view, 24);
        sViewsWithIds.put(R.id.checklist_recycleview, 25);
        sViewsWithIds.put(R.id.checklist_view, 26);
        sViewsWithIds.put(R.id.chklist_barrier, 27);
        sViewsWithIds.put(R.id.chklist_limit_exceed_text, 28);
        sViewsWithIds.put(R.id.comment_bottom_layout, 29);
        sViewsWithIds.put(R.id.comment_img, 30);
        sViewsWithIds.put(R.id.comments_container, 31);
        sViewsWithIds.put(R.id.create_view, 32);
        sViewsWithIds.put(R.id.custom_fields_layout, 33);
        sViewsWithIds.put(R.id.dependency_scrollview, 34);
        sViewsWithIds.put(R.id.due_date_time_icon, 35);
        sViewsWithIds.put(R.id.due_date_time_label, 36);
        sViewsWithIds.put(R.id.due_date_time_text, 37);
        sViewsWithIds.put(R.id.due_date_time_view, 38);
        sViewsWithIds.put(R.id.follower_barrier, 39);
        sViewsWithIds.put(R.id.followers_add_text, 40);
        sViewsWithIds.put(R.id.followers_barrier, 41);
        sViewsWithIds.put(R.id.followers_icon, 42);
        sViewsWithIds.put(R.id.followers_label, 43);
        sViewsWithIds.put(R.id.followers_layout, 44);
        sViewsWithIds.put(R.id.followers_view, 45);
        sViewsWithIds.put(R.id.followers_view_text, 46);
        sViewsWithIds.put(R.id.more_img, 47);
        sViewsWithIds.put(R.id.predecessor_text, 48);
        sViewsWithIds.put(R.id.priority_icon, 49);
        sViewsWithIds.put(R.id.priority_view, 50);
        sViewsWithIds.put(R.id.priority_view_label, 51);
        sViewsWithIds.put(R.id.priority_view_text, 52);
        sViewsWithIds.put(R.id.private_comment, 53);
        sViewsWithIds.put(R.id.refresh_layout, 54);
        sViewsWithIds.put(R.id.reminder_barrier, 55);
        sViewsWithIds.put(R.id.reminder_event_icon, 56);
        sViewsWithIds.put(R.id.reminder_event_view, 57);
        sViewsWithIds.put(R.id.reminder_event_view_label, 58);
        sViewsWithIds.put(R.id.reminder_space, 59);
        sViewsWithIds.put(R.id.reminder_task_view_text, 60);
        sViewsWithIds.put(R.id.repeat_task_icon, 61);
        sViewsWithIds.put(R.id.repeat_task_view, 62);
        sViewsWithIds.put(R.id.repeat_task_view_label, 63);
        sViewsWithIds.put(R.id.repeat_task_view_text, 64);
        sViewsWithIds.put(R.id.scrollview, 65);
        sViewsWithIds.put(R.id.scrollview_child, 66);
        sViewsWithIds.put(R.id.sec_name_view, 67);
        sViewsWithIds.put(R.id.self_reminder_checkbox, 68);
        sViewsWithIds.put(R.id.start_date_time_icon, 69);
        sViewsWithIds.put(R.id.start_date_time_label, 70);
        sViewsWithIds.put(R.id.start_date_time_text, 71);
        sViewsWithIds.put(R.id.start_date_time_view, 72);
        sViewsWithIds.put(R.id.status_action_text, 73);
        sViewsWithIds.put(R.id.successor_text, 74);
        sViewsWithIds.put(R.id.tag_limit_exceed_text, 75);
        sViewsWithIds.put(R.id.tags_barrier, 76);
        sViewsWithIds.put(R.id.tags_recycleview, 77);
        sViewsWithIds.put(R.id.tags_view, 78);
        sViewsWithIds.put(R.id.task_board_section_label, 79);
        sViewsWithIds.put(R.id.task_checklist_label, 80);
        sViewsWithIds.put(R.id.task_create_label, 81);
        sViewsWithIds.put(R.id.task_desc_label, 82);
        sViewsWithIds.put(R.id.task_desc_text_view, 83);
        sViewsWithIds.put(R.id.task_desc_text_view_view, 84);
        sViewsWithIds.put(R.id.task_desc_view_barrier_bottom, 85);
        sViewsWithIds.put(R.id.task_desc_view_line, 86);
        sViewsWithIds.put(R.id.task_loading, 87);
        sViewsWithIds.put(R.id.task_parent_view, 88);
        sViewsWithIds.put(R.id.task_rc_label, 89);
        sViewsWithIds.put(R.id.task_rc_text, 90);
        sViewsWithIds.put(R.id.task_tags_label, 91);
        sViewsWithIds.put(R.id.task_time_log_text, 92);
        sViewsWithIds.put(R.id.task_timer_text, 93);
        sViewsWithIds.put(R.id.task_title_text, 94);
        sViewsWithIds.put(R.id.task_title_text_view, 95);
        sViewsWithIds.put(R.id.task_type_icon, 96);
        sViewsWithIds.put(R.id.task_type_text, 97);
        sViewsWithIds.put(R.id.title_barrier, 98);
        sViewsWithIds.put(R.id.tool_bar, 99);
        sViewsWithIds.put(R.id.toolbar_l, 100);
        sViewsWithIds.put(R.id.toolbar_title, 101);
        sViewsWithIds.put(R.id.top_line, 102);
        sViewsWithIds.put(R.id.view_count, 103);
        sViewsWithIds.put(R.id.view_group, 104);
        sViewsWithIds.put(R.id.view_img, 105);
        // 107 lies past the include's 106; the constructor binds it with
        // RichTextMenuLayoutBinding.bind only when the view was found, and passes null otherwise.
        sViewsWithIds.put(R.id.rich_text_menu_layout, 107);
    }
    /**
     * All bits are set from creation until the constructor's invalidateAll sets the twelve bits in
     * use.
     */
    private long mDirtyFlags = -1L;

    public ActivityConnectSingleTaskBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the root once into 108 slots, indexes 0 to 107.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 108, sIncludes, sViewsWithIds));
    }
    private ActivityConnectSingleTaskBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 11 observed fields, matching registration slots 0 to 10 in executeBindings; a live datum
        // added there needs this count raised with it.
        super(bindingComponent, root, 11
            , (CustomEditText) bindings[1]
            , (CustomTextView) bindings[2]
            , (ConstraintLayout) bindings[3]
            , (AppBarLayout) bindings[4]
            , (Barrier) bindings[5]
            , (ImageView) bindings[6]
            , (CustomTextView) bindings[7]
            , (Barrier) bindings[8]
            , (CustomTextView) bindings[9]
            , (FlexboxLayout) bindings[10]
            , (View) bindings[11]
            , (CustomTextView) bindings[12]
            , (Barrier) bindings[13]
            , (ImageView) bindings[14]
            , (AttachmentOptionListBinding) bindings[106]
            , (Barrier) bindings[15]
            , (CustomTextView) bindings[16]
            , (CustomTextView) bindings[17]
            , (RecyclerView) bindings[18]
            , (View) bindings[19]
            , (CustomTextView) bindings[20]
            , (ImageView) bindings[21]
            , (ConstraintLayout) bindings[22]
            , (CustomTextView) bindings[23]
            , (CustomTextView) bindings[24]
            , (RecyclerView) bindings[25]
            , (View) bindings[26]
            , (Barrier) bindings[27]
            , (CustomTextView) bindings[28]
            , (ConstraintLayout) bindings[29]
            , (ImageButton) bindings[30]
            , (FrameLayout) bindings[31]
            , (View) bindings[32]
            , (LinearLayout) bindings[33]
            , (HorizontalScrollView) bindings[34]
            , (ImageView) bindings[35]
            , (CustomTextView) bindings[36]
            , (CustomTextView) bindings[37]
            , (View) bindings[38]
            , (Barrier) bindings[39]
            , (CustomTextView) bindings[40]
            , (Barrier) bindings[41]
            , (ImageView) bindings[42]
            , (CustomTextView) bindings[43]
            , (FlexboxLayout) bindings[44]
            , (View) bindings[45]
            , (CustomTextView) bindings[46]
            , (ImageButton) bindings[47]
            , (CustomTextView) bindings[48]
            , (ImageView) bindings[49]
            , (View) bindings[50]
            , (CustomTextView) bindings[51]
            , (CustomTextView) bindings[52]
            , (ImageView) bindings[53]
            , (SwipeRefreshLayout) bindings[54]
            , (Barrier) bindings[55]
            , (ImageView) bindings[56]
            , (View) bindings[57]
            , (CustomTextView) bindings[58]
            , (Space) bindings[59]
            , (CustomTextView) bindings[60]
            , (ImageView) bindings[61]
            , (View) bindings[62]
            , (CustomTextView) bindings[63]
            , (CustomTextView) bindings[64]
            , null != bindings[107] ? RichTextMenuLayoutBinding.bind((View) bindings[107]) : null
            , (RichEditorScroll) bindings[65]
            , (ConstraintLayout) bindings[66]
            , (CustomTextView) bindings[67]
            , (CustomCheckBox) bindings[68]
            , (ImageView) bindings[69]
            , (CustomTextView) bindings[70]
            , (CustomTextView) bindings[71]
            , (View) bindings[72]
            , (CustomTextView) bindings[73]
            , (CustomTextView) bindings[74]
            , (CustomTextView) bindings[75]
            , (Barrier) bindings[76]
            , (RecyclerView) bindings[77]
            , (View) bindings[78]
            , (CustomTextView) bindings[79]
            , (CustomTextView) bindings[80]
            , (CustomTextView) bindings[81]
            , (CustomTextView) bindings[82]
            , (WebViewEnterHandler) bindings[83]
            , (CustomTextView) bindings[84]
            , (Barrier) bindings[85]
            , (View) bindings[86]
            , (ConstraintLayout) bindings[87]
            , (CoordinatorLayout) bindings[88]
            , (CustomTextView) bindings[89]
            , (CustomTextView) bindings[90]
            , (CustomTextView) bindings[91]
            , (CustomTextView) bindings[92]
            , (ConnectTimerTextView) bindings[93]
            , (CustomEditText) bindings[94]
            , (CustomTextView) bindings[95]
            , (ImageView) bindings[96]
            , (CustomTextView) bindings[97]
            , (Barrier) bindings[98]
            , (Toolbar) bindings[99]
            , (ConstraintLayout) bindings[100]
            , (CustomTextView) bindings[101]
            , (View) bindings[102]
            , (CustomTextView) bindings[103]
            , (Group) bindings[104]
            , (ImageView) bindings[105]
            );
        // Tags the root with this binding so the binding can be found again from the view.
        setRootTag(root);
        // Sets every bit, so the first pass runs every section.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0xfff sets the twelve bits 0x1 to 0x800, so no section is skipped on the first
                // pass.
                mDirtyFlags = 0xfffL;
        }
        // Schedules executeBindings rather than running it at once; setters called before that
        // pass runs share it with all their bits.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, from a setter or live-data change until the next pass
            // clears them.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Refuses every variable id, so values reach this binding only through the typed setters.
        return false;
    }

    @Override
    public void setViewmodel(@Nullable SingleTaskVM viewmodel) {
        // Bit 0x1 is in the masks 0x1, 0x201, 0x3, 0x821, 0x825 and 0x811, so a new view model
        // attaches the listeners and adapters again and reruns the checklist layout, description,
        // task, followers and dependency sections.
        this.mViewmodel = viewmodel;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        super.requestRebind();
    }

    @Override
    public void setDescArray(@Nullable java.util.ArrayList<HashMap<String, String>> descArray) {
        // Bit 0x2 meets only mask 0x3, so the description editor and its read-only view are
        // redrawn.
        this.mDescArray = descArray;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        super.requestRebind();
    }

    @Override
    public void setFollowersList(@Nullable java.util.ArrayList<UserDetailsMainModel> followersList) {
        // Bit 0x4 meets only 0x825, the followers row.
        this.mFollowersList = followersList;
        synchronized(this) {
            mDirtyFlags |= 0x4L;
        }
        super.requestRebind();
    }

    @Override
    public void setIsLoading(@Nullable Boolean isLoading) {
        // Bit 0x8 meets only 0x828, the section for loading, refresh, the menu and the failure
        // state.
        this.mIsLoading = isLoading;
        synchronized(this) {
            mDirtyFlags |= 0x8L;
        }
        super.requestRebind();
    }

    @Override
    public void setDependencyLinkModel(@Nullable DependencyTaskModels.TaskDependencyLinkModel dependencyLinkModel) {
        // Bit 0x10 meets only 0x811, the dependency rows.
        this.mDependencyLinkModel = dependencyLinkModel;
        synchronized(this) {
            mDirtyFlags |= 0x10L;
        }
        super.requestRebind();
    }

    @Override
    public void setCreateMode(@Nullable Boolean createMode) {
        // Bit 0x20 meets 0x821, 0x825 and 0x828, since create mode feeds canEdit and chooses
        // between the loading indicators.
        this.mCreateMode = createMode;
        synchronized(this) {
            mDirtyFlags |= 0x20L;
        }
        super.requestRebind();
    }

    @Override
    public void setCanShowTimer(@Nullable Boolean canShowTimer) {
        // Bits 0x40, 0x80 and 0x100 all meet 0x1c0, so any timer value redraws the whole timer
        // section.
        this.mCanShowTimer = canShowTimer;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        super.requestRebind();
    }

    @Override
    public void setIsTimerRunning(@Nullable Boolean isTimerRunning) {
        this.mIsTimerRunning = isTimerRunning;
        synchronized(this) {
            mDirtyFlags |= 0x80L;
        }
        super.requestRebind();
    }

    @Override
    public void setTaskTimerParser(@Nullable AddTaskTimerModel taskTimerParser) {
        this.mTaskTimerParser = taskTimerParser;
        synchronized(this) {
            mDirtyFlags |= 0x100L;
        }
        super.requestRebind();
    }

    @Override
    public void setOnLayoutCompleted(@Nullable Function0<Unit> onLayoutCompleted) {
        // Bit 0x200 meets 0x201, so a new callback gets a new checklist layout manager that wraps
        // it.
        this.mOnLayoutCompleted = onLayoutCompleted;
        synchronized(this) {
            mDirtyFlags |= 0x200L;
        }
        super.requestRebind();
    }

    @Override
    public void setHasPrivateComments(@Nullable Boolean hasPrivateComments) {
        // Bit 0x400 meets only mask 0x400, the private comment icon.
        this.mHasPrivateComments = hasPrivateComments;
        synchronized(this) {
            mDirtyFlags |= 0x400L;
        }
        super.requestRebind();
    }

    // Any of the view model's live data (local fields 0 to 10) changed.
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // One shared bit serves all eleven live data, so any change reruns every section whose
        // mask holds 0x800 (task, followers, loading, dependencies), whichever datum changed.
        synchronized(this) {
            mDirtyFlags |= 0x800L;
        }
        // Returning true tells the base class to schedule a rebind.
        return true;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags;
        // Taking and zeroing the bits under the lock means a setter called during this pass sets
        // fresh bits for the next pass instead of having them cleared unseen.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once; when null, every listener and adapter below is set to null and the task
        // section is skipped.
        SingleTaskVM viewmodel = mViewmodel;
        android.content.Context context = getRoot().getContext();
        // Bit map for mDirtyFlags: 0x1 the view model, 0x2 the description, 0x4 the followers, 0x8 loading,
        // 0x10 the dependencies, 0x20 create mode, 0x40 the timer shown, 0x80 the timer running, 0x100 the time log,
        // 0x200 the checklist's layout callback, 0x400 private comments, 0x800 the view model's live data.
        // The live data are observed again on each pass, as the screen may replace the task's.
        updateLiveDataRegistration(0, viewmodel == null ? null : viewmodel.getTaskSingleStreamModel());
        updateLiveDataRegistration(1, viewmodel == null ? null : viewmodel.getTaskStatus());
        updateLiveDataRegistration(2, viewmodel == null ? null : viewmodel.getTaskPriority());
        updateLiveDataRegistration(3, viewmodel == null ? null : viewmodel.getStartDateString());
        updateLiveDataRegistration(4, viewmodel == null ? null : viewmodel.getDueDateString());
        updateLiveDataRegistration(5, viewmodel == null ? null : viewmodel.getReminderDate());
        updateLiveDataRegistration(6, viewmodel == null ? null : viewmodel.getRepetitionMessage());
        updateLiveDataRegistration(7, viewmodel == null ? null : viewmodel.getAssigneesList());
        updateLiveDataRegistration(8, viewmodel == null ? null : viewmodel.getChecklistItems());
        updateLiveDataRegistration(9, viewmodel == null ? null : viewmodel.isBoardGroupVisible());
        updateLiveDataRegistration(10, viewmodel == null ? null : viewmodel.getAttachCount());
        // Only a new view model, or the first pass, attaches these; other bits leave them in
        // place.
        if ((dirtyFlags & 0x1L) != 0) {
            // A tap on the description or its label opens its editor; leaving the editor saves it
            this.taskDescLabel.setOnClickListener(viewmodel == null ? null : viewmodel::onDescEdit);
            this.taskDescTextViewView.setOnClickListener(viewmodel == null ? null : viewmodel::onDescEdit);
            this.taskDescTextView.setOnFocusChangeListener(viewmodel == null ? null : viewmodel::onDescFocusChange);
            // The title is saved when its field is left (Done leaves it); the rows' taps open their pickers
            this.taskTitleText.setOnFocusChangeListener(viewmodel == null ? null : viewmodel::onTitleFocusChange);
            // The editor listener object comes from the view model, so each view model supplies
            // its own.
            this.taskTitleText.setOnEditorActionListener(viewmodel == null ? null : viewmodel.getEditorListener());
            this.moreImg.setOnClickListener(viewmodel == null ? null : viewmodel::showTaskOptions);
            this.statusActionText.setOnClickListener(viewmodel == null ? null : viewmodel::openPopupTaskStatusPriority);
            this.priorityView.setOnClickListener(viewmodel == null ? null : viewmodel::openPopupTaskStatusPriority);
            this.createView.setOnClickListener(viewmodel == null ? null : viewmodel::openTaskTypeFragment);
            this.boardNameView.setOnClickListener(viewmodel == null ? null : viewmodel::openBoardSectionFragment);
            this.secNameView.setOnClickListener(viewmodel == null ? null : viewmodel::openBoardSectionFragment);
            this.assigneesView.setOnClickListener(viewmodel == null ? null : viewmodel::startAssigneesActivity);
            this.followersView.setOnClickListener(viewmodel == null ? null : viewmodel::startFollowersActivity);
            // The adapter is set once per view model; bindTask later gives it its items.
            this.checklistRecycleview.setAdapter(viewmodel == null ? null : viewmodel.getAdapter());
            // The date and reminder rows open their pickers; the checklist's label shows the field for a new item,
            // whose Done adds it; a long press drags a checklist item to another place
            this.startDateTimeView.setOnClickListener(viewmodel == null ? null : viewmodel::openDatePicker);
            this.dueDateTimeView.setOnClickListener(viewmodel == null ? null : viewmodel::openDatePicker);
            this.reminderEventView.setOnClickListener(viewmodel == null ? null : viewmodel::openReminderPicker);
            this.selfReminderCheckbox.setOnCheckedChangeListener(viewmodel == null ? null : viewmodel::onSelfReminderCheckedChanged);
            this.taskChecklistLabel.setOnClickListener(viewmodel == null ? null : viewmodel::onAddChecklistClick);
            // Done in the new-item field goes to the view model's own listener.
            this.addChkListText.setOnEditorActionListener(viewmodel == null ? null : viewmodel.getAddChecklistListener());
            // The touch helper is made and attached once for this binding; a later view model
            // keeps the same one rather than attaching a second.
            if (mChecklistTouchHelper == null) {
                mChecklistTouchHelper = com.zoho.zohopulse.main.tasks.CheckListTouchHelperProvider.INSTANCE.invoke();
                mChecklistTouchHelper.attachToRecyclerView(this.checklistRecycleview);
            }
            // Each new view model brings a fresh FlexboxLayoutManager for the tag list.
            this.tagsRecycleview.setLayoutManager(new com.google.android.flexbox.FlexboxLayoutManager(context));
            this.tagsRecycleview.setAdapter(viewmodel == null ? null : viewmodel.getTagListAdapter());
        }
        if ((dirtyFlags & 0x201L) != 0) {
            // The checklist grows with its rows inside the page; its layout callback scrolls to a given item
            com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager checklistLayout = new com.zoho.zohopulse.commonUtils.WrapContentLinearLayoutManager(context,
                    RecyclerView.VERTICAL, false, new com.zoho.zohopulse.main.tasks.CheckListLayoutListener(mOnLayoutCompleted));
            checklistLayout.setScrollEnabled(false);
            // A new manager is made each time, so the CheckListLayoutListener wraps the latest
            // mOnLayoutCompleted; a null callback is wrapped as it is.
            this.checklistRecycleview.setLayoutManager(checklistLayout);
        }
        // Mask 0x3, a new view model or description: the editor and the read-only view are both
        // built from the same mDescArray.
        if ((dirtyFlags & 0x3L) != 0) {
            SingleTaskVM.setDescEditor(this.taskDescTextView, viewmodel, mDescArray);
            SingleTaskVM.setSpannableText(this.taskDescTextViewView, mDescArray, false, null);
        }
        // Computed on every pass because several sections below need the task; it is null when
        // there is no view model or no stream value yet.
        com.zoho.zohopulse.main.model.ConnectSingleStreamModel stream = viewmodel == null ? null : viewmodel.getTaskSingleStreamModel().getValue();
        com.zoho.zohopulse.main.tasks.TaskSingleStreamModel task = stream == null ? null : stream.getTask();
        boolean createMode = Boolean.TRUE.equals(mCreateMode);
        // Example: create mode gives true even with no task; otherwise the result follows
        // task.getCanEdit(), and it is false while no task is loaded.
        boolean canEdit = createMode || (task != null && task.getCanEdit());
        // Without a view model the task rows keep what they showed, as bindTask reads the view
        // model's live data directly.
        if ((dirtyFlags & 0x821L) != 0 && viewmodel != null) {
            bindTask(context, viewmodel, stream, task, createMode, canEdit);
        }
        if ((dirtyFlags & 0x825L) != 0) {
            // Example: a task that can't be edited but has getCanManageFollowers true still shows
            // the add text and a tappable row.
            boolean canManageFollowers = canEdit || (task != null && Boolean.TRUE.equals(task.getCanManageFollowers()));
            SingleTaskVM.setUsers(this.followersLayout, this.followersViewText, mFollowersList, viewmodel, R.string.followers, R.string.none);
            this.followersAddText.setVisibility(canManageFollowers ? View.VISIBLE : View.GONE);
            SingleTaskVM.setClickableOnEditView(this.followersView, canManageFollowers);
        }
        if ((dirtyFlags & 0x828L) != 0) {
            boolean loading = Boolean.TRUE.equals(mIsLoading);
            // At most one indicator shows: the add indicator in create mode, the task indicator
            // otherwise, and neither when not loading.
            this.taskLoading.setVisibility(loading && !createMode ? View.VISIBLE : View.GONE);
            this.addTaskLoading.setVisibility(loading && createMode ? View.VISIBLE : View.GONE);
            // The refresh state is read straight from isRefreshing, which this binding doesn't
            // observe, so it updates only when one of the 0x828 bits is set.
            this.refreshLayout.setRefreshing(viewmodel != null && Boolean.TRUE.equals(viewmodel.isRefreshing().getValue()));
            // The menu shows only for a saved task; it is hidden in create mode and while the task
            // or its id is missing.
            this.moreImg.setVisibility(createMode || task == null || task.getId() == null ? View.GONE : View.VISIBLE);
            // Example: result "failure", not loading and not creating shows the blank state; any
            // other result, or a load in progress, hides it.
            boolean failed = !createMode && !loading && stream != null && "failure".equals(stream.getResult());
            this.blankStateLayout.setVisibility(failed ? View.VISIBLE : View.GONE);
            // Without an error reason the blank text keeps whatever it held before.
            if (failed && stream.getErrorReason() != null) this.blankStateText.setText(stream.getErrorReason());
        }
        if ((dirtyFlags & 0x811L) != 0) {
            // A side counts only when its list exists and is not empty.
            boolean hasParent = mDependencyLinkModel != null && mDependencyLinkModel.getParent() != null && !mDependencyLinkModel.getParent().isEmpty();
            boolean hasChild = mDependencyLinkModel != null && mDependencyLinkModel.getChild() != null && !mDependencyLinkModel.getChild().isEmpty();
            // A task that may take links shows both rows with none yet, so its first one can be added
            boolean canAddLink = task != null && Boolean.TRUE.equals(task.getCanAddTaskLink());
            // Example: a parent link with no right to add links shows the predecessor row and the
            // scroll view and hides the successor row.
            this.predecessorText.setVisibility(hasParent || canAddLink ? View.VISIBLE : View.GONE);
            this.successorText.setVisibility(hasChild || canAddLink ? View.VISIBLE : View.GONE);
            this.dependencyScrollview.setVisibility(hasParent || hasChild || canAddLink ? View.VISIBLE : View.GONE);
        }
        if ((dirtyFlags & 0x1c0L) != 0) {
            // A null value hides both timer views.
            boolean showTimer = Boolean.TRUE.equals(mCanShowTimer);
            this.taskTimeLogText.setVisibility(showTimer ? View.VISIBLE : View.GONE);
            this.taskTimerText.setVisibility(showTimer ? View.VISIBLE : View.GONE);
            // The timer counts from the time log's start; stopped, it shows zero and the start icon
            this.taskTimerText.setCompoundDrawablesRelativeWithIntrinsicBounds(Boolean.TRUE.equals(mIsTimerRunning) ? R.drawable.ic_timerstop : R.drawable.ic_timerplay, 0, 0, 0);
            // Tests the view's own running state, not mIsTimerRunning, so a count in progress is
            // not reset here.
            if (!this.taskTimerText.isRunning()) this.taskTimerText.setText("00:00:00");
            String logged = mTaskTimerParser == null ? null : mTaskTimerParser.getOverallFormattedTimeSheet();
            // A null or empty time sheet shows the add_time_log prompt instead.
            this.taskTimeLogText.setText(logged == null || logged.isEmpty() ? context.getString(R.string.add_time_log) : logged);
        }
        if ((dirtyFlags & 0x400L) != 0) {
            // Null counts as false and hides the icon.
            this.privateComment.setVisibility(Boolean.TRUE.equals(mHasPrivateComments) ? View.VISIBLE : View.GONE);
        }
    }

    // The task's rows from the view model's live data.
    private void bindTask(android.content.Context context, SingleTaskVM viewmodel, com.zoho.zohopulse.main.model.ConnectSingleStreamModel stream,
                          com.zoho.zohopulse.main.tasks.TaskSingleStreamModel task, boolean createMode, boolean canEdit) {
        // The title: its field while the task may be edited, else its text
        String title = task == null ? "" : SingleTaskVM.contentText(task.getTitle());
        // Exactly one of the editable field and the read-only text is visible.
        this.taskTitleText.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        this.taskTitleTextView.setVisibility(canEdit ? View.GONE : View.VISIBLE);
        // The field is rewritten only with a non-empty title it doesn't already hold and only
        // while it lacks focus, so a live-data update never replaces text being typed; an empty
        // title leaves the field as it was.
        if (!title.isEmpty() && !this.taskTitleText.hasFocus() && !title.equals(String.valueOf(this.taskTitleText.getText()))) this.taskTitleText.setText(title);
        // The read-only title is styled by isCompleted and is left alone when the task has no
        // title.
        if (task != null && task.getTitle() != null) SingleTaskVM.setSpannableText(this.taskTitleTextView, task.getTitle(), task.isCompleted(), null);
        // Status and priority
        com.zoho.zohopulse.main.tasks.TaskStatusPriorityItemModel status = viewmodel.getTaskStatus().getValue();
        // A null or empty status name hides the status action rather than showing a blank.
        boolean hasStatus = status != null && status.getName() != null && !status.getName().isEmpty();
        this.statusActionText.setVisibility(hasStatus ? View.VISIBLE : View.GONE);
        this.statusActionText.setText(hasStatus ? status.getName() : "");
        com.zoho.zohopulse.main.tasks.TaskStatusPriorityItemModel priority = viewmodel.getTaskPriority().getValue();
        // A missing or empty priority name falls back to the none string.
        this.priorityViewText.setText(priority != null && priority.getName() != null && !priority.getName().isEmpty() ? priority.getName() : context.getString(R.string.none));
        // Type (picked while the task is created), board and section
        Boolean isPrivate = task == null ? null : task.isPrivate();
        // isPrivate null, as before a task is loaded, hides the type; true shows private_txt and
        // false shows board_type_task_label.
        this.taskTypeText.setVisibility(isPrivate == null ? View.GONE : View.VISIBLE);
        this.taskTypeText.setText(isPrivate == null ? "" : context.getString(isPrivate ? R.string.private_txt : R.string.board_type_task_label));
        // The type row takes taps only in create mode.
        SingleTaskVM.setClickableOnEditView(this.createView, createMode);
        // Example: a private task with a partition hides the board rows; a non-private one shows
        // them when it has a partition or when isBoardGroupVisible is true.
        boolean boardShown = task != null && !Boolean.TRUE.equals(isPrivate) && (task.getPartition() != null || Boolean.TRUE.equals(viewmodel.isBoardGroupVisible().getValue()));
        int boardVisibility = boardShown ? View.VISIBLE : View.GONE;
        this.taskBoardSectionLabel.setVisibility(boardVisibility);
        this.boardNameView.setVisibility(boardVisibility);
        this.secNameView.setVisibility(boardVisibility);
        // A missing partition or section gives an empty name.
        this.boardNameView.setText(task == null || task.getPartition() == null ? "" : task.getPartition().getName());
        this.secNameView.setText(task == null || task.getSection() == null ? "" : task.getSection().getName());
        // People
        SingleTaskVM.setUsers(this.assigneesLayout, this.assigneesViewText, viewmodel.getAssigneesList().getValue(), viewmodel, R.string.assignee, R.string.unassigned);
        // Adding assignees depends on canEdit alone, while followers also accept
        // getCanManageFollowers.
        this.assigneesAddText.setVisibility(canEdit ? View.VISIBLE : View.GONE);
        SingleTaskVM.setClickableOnEditView(this.assigneesView, canEdit);
        // Dates, reminder and repeat
        String start = viewmodel.getStartDateString().getValue();
        // An empty start date falls back to none, and an empty due date to no_duedate.
        this.startDateTimeText.setText(start == null || start.isEmpty() ? context.getString(R.string.none) : start);
        String due = viewmodel.getDueDateString().getValue();
        this.dueDateTimeText.setText(due == null || due.isEmpty() ? context.getString(R.string.no_duedate) : due);
        String reminder = viewmodel.getReminderDate().getValue();
        boolean hasReminder = reminder != null && !reminder.isEmpty();
        this.reminderTaskViewText.setText(hasReminder ? reminder : context.getString(R.string.none));
        // The self-reminder box shows only with a reminder set and the task's right to remind
        // others; it is checked from isSelfReminder and enabled only when the task can be edited.
        this.selfReminderCheckbox.setVisibility(hasReminder && task != null && Boolean.TRUE.equals(task.getCanReminderOthers()) ? View.VISIBLE : View.GONE);
        this.selfReminderCheckbox.setChecked(task != null && Boolean.TRUE.equals(task.isSelfReminder()));
        this.selfReminderCheckbox.setEnabled(canEdit);
        String repeat = viewmodel.getRepetitionMessage().getValue();
        // An empty repeat message shows none.
        this.repeatTaskViewText.setText(repeat == null || repeat.isEmpty() ? context.getString(R.string.none) : repeat);
        // Checklist (shown anew when it is another list or an item was added to it), tags and attachments
        java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.CheckListModel> checklist = viewmodel.getChecklistItems().getValue();
        // Example: the same list object with an item appended has size 5 against the adapter's 4,
        // so it is pushed again; an item changed in place at the same size is not pushed.
        if (checklist != mBoundChecklist || (checklist != null && checklist.size() != viewmodel.getAdapter().getItemCount())) {
            // Kept by reference for the next comparison.
            mBoundChecklist = checklist;
            viewmodel.getAdapter().updateChecklistItems(checklist);
        }
        // Every task pass redraws all the tags, whether they changed or not.
        if (viewmodel.getTagListAdapter() != null) viewmodel.getTagListAdapter().notifyDataSetChanged();
        SingleTaskVM.setAttachmentsView(this.attachmentsView, task);
        Integer attachCount = viewmodel.getAttachCount().getValue();
        // Example: 3 attachments give the label followed by " (3)"; zero or null gives the label
        // alone.
        this.attachmentsLabel.setText(attachCount != null && attachCount > 0
                ? context.getString(R.string.pulsetask_attachments) + " (" + attachCount + ")" : context.getString(R.string.pulsetask_attachments));
    }

    /**
     * The last checklist handed to the adapter, compared by reference in bindTask.
     */
    @Nullable
    private java.util.ArrayList<com.zoho.zohopulse.main.model.tasks.CheckListModel> mBoundChecklist;
    /**
     * Made on the first pass and attached to the checklist only once.
     */
    @Nullable
    private androidx.recyclerview.widget.ItemTouchHelper mChecklistTouchHelper;
}
