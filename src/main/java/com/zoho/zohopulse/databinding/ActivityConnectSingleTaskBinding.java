/*
 * Holds a typed reference to each view of the activity_connect_single_task layout, along with
 * eleven bindable variables such as the view model, description rows, followers, loading and timer
 * flags and a layout-completed callback. The static inflate and bind factories build an instance
 * for that layout through ViewDataBinding, and the constructor only stores the views it receives.
 * Each variable pairs an abstract setter with a concrete getter that returns a protected field. A
 * concrete subclass therefore decides how setting a value refreshes the views, and each getter
 * returns only what that subclass last stored.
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

/**
 * Abstract, so callers get an instance only from the inflate or bind factories, which return
 * whatever concrete binding ViewDataBinding resolves for the layout id; code should keep to the
 * fields and accessors declared here.
 */
public abstract class ActivityConnectSingleTaskBinding extends ViewDataBinding {
  @NonNull
  public final CustomEditText addChkListText;

  @NonNull
  public final CustomTextView addTagsListText;

  @NonNull
  public final ConstraintLayout addTaskLoading;

  @NonNull
  public final AppBarLayout appbarLayout;

  /**
   * A ConstraintLayout Barrier is never drawn; it sits at the outer edge of the views it
   * references, so views constrained to it move when any referenced view changes size or
   * visibility.
   */
  @NonNull
  public final Barrier assigneeBarrier;

  @NonNull
  public final ImageView assigneeIcon;

  @NonNull
  public final CustomTextView assigneesAddText;

  @NonNull
  public final Barrier assigneesBarrier;

  @NonNull
  public final CustomTextView assigneesLabel;

  @NonNull
  public final FlexboxLayout assigneesLayout;

  @NonNull
  public final View assigneesView;

  @NonNull
  public final CustomTextView assigneesViewText;

  @NonNull
  public final Barrier attachmentBarrier;

  @NonNull
  public final ImageView attachmentIcon;

  /**
   * A nested binding rather than a View: reach the included layout's views through its own fields,
   * and use its root view for visibility or layout changes.
   */
  @NonNull
  public final AttachmentOptionListBinding attachmentOuterLayout;

  @NonNull
  public final Barrier attachmentViewBarrier;

  @NonNull
  public final CustomTextView attachmentsAddText;

  @NonNull
  public final CustomTextView attachmentsLabel;

  @NonNull
  public final RecyclerView attachmentsRecyclerview;

  @NonNull
  public final View attachmentsView;

  @NonNull
  public final CustomTextView attachmentsViewText;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final ConstraintLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final CustomTextView boardNameView;

  @NonNull
  public final RecyclerView checklistRecycleview;

  @NonNull
  public final View checklistView;

  @NonNull
  public final Barrier chklistBarrier;

  @NonNull
  public final CustomTextView chklistLimitExceedText;

  @NonNull
  public final ConstraintLayout commentBottomLayout;

  @NonNull
  public final ImageButton commentImg;

  @NonNull
  public final FrameLayout commentsContainer;

  @NonNull
  public final View createView;

  @NonNull
  public final LinearLayout customFieldsLayout;

  @NonNull
  public final HorizontalScrollView dependencyScrollview;

  @NonNull
  public final ImageView dueDateTimeIcon;

  @NonNull
  public final CustomTextView dueDateTimeLabel;

  @NonNull
  public final CustomTextView dueDateTimeText;

  @NonNull
  public final View dueDateTimeView;

  @NonNull
  public final Barrier followerBarrier;

  @NonNull
  public final CustomTextView followersAddText;

  @NonNull
  public final Barrier followersBarrier;

  @NonNull
  public final ImageView followersIcon;

  @NonNull
  public final CustomTextView followersLabel;

  @NonNull
  public final FlexboxLayout followersLayout;

  @NonNull
  public final View followersView;

  @NonNull
  public final CustomTextView followersViewText;

  @NonNull
  public final ImageButton moreImg;

  @NonNull
  public final CustomTextView predecessorText;

  @NonNull
  public final ImageView priorityIcon;

  @NonNull
  public final View priorityView;

  @NonNull
  public final CustomTextView priorityViewLabel;

  @NonNull
  public final CustomTextView priorityViewText;

  @NonNull
  public final ImageView privateComment;

  @NonNull
  public final SwipeRefreshLayout refreshLayout;

  @NonNull
  public final Barrier reminderBarrier;

  @NonNull
  public final ImageView reminderEventIcon;

  @NonNull
  public final View reminderEventView;

  @NonNull
  public final CustomTextView reminderEventViewLabel;

  /**
   * A Space only occupies layout room and draws nothing, so it serves purely as a spacing or
   * constraint anchor.
   */
  @NonNull
  public final Space reminderSpace;

  @NonNull
  public final CustomTextView reminderTaskViewText;

  @NonNull
  public final ImageView repeatTaskIcon;

  @NonNull
  public final View repeatTaskView;

  @NonNull
  public final CustomTextView repeatTaskViewLabel;

  @NonNull
  public final CustomTextView repeatTaskViewText;

  /**
   * Another nested binding for an included layout; its child views are reached through it, not
   * through this class.
   */
  @NonNull
  public final RichTextMenuLayoutBinding richTextMenuLayout;

  /**
   * Typed as the app's RichEditorScroll instead of a plain ScrollView, so code can use any
   * scrolling behaviour that class adds without casting.
   */
  @NonNull
  public final RichEditorScroll scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final CustomTextView secNameView;

  @NonNull
  public final CustomCheckBox selfReminderCheckbox;

  @NonNull
  public final ImageView startDateTimeIcon;

  @NonNull
  public final CustomTextView startDateTimeLabel;

  @NonNull
  public final CustomTextView startDateTimeText;

  @NonNull
  public final View startDateTimeView;

  @NonNull
  public final CustomTextView statusActionText;

  @NonNull
  public final CustomTextView successorText;

  @NonNull
  public final CustomTextView tagLimitExceedText;

  @NonNull
  public final Barrier tagsBarrier;

  @NonNull
  public final RecyclerView tagsRecycleview;

  @NonNull
  public final View tagsView;

  @NonNull
  public final CustomTextView taskBoardSectionLabel;

  @NonNull
  public final CustomTextView taskChecklistLabel;

  @NonNull
  public final CustomTextView taskCreateLabel;

  @NonNull
  public final CustomTextView taskDescLabel;

  /**
   * The description field is a WebViewEnterHandler, while taskDescTextViewView below is a
   * CustomTextView; the two are separate views in the layout.
   */
  @NonNull
  public final WebViewEnterHandler taskDescTextView;

  @NonNull
  public final CustomTextView taskDescTextViewView;

  @NonNull
  public final Barrier taskDescViewBarrierBottom;

  @NonNull
  public final View taskDescViewLine;

  @NonNull
  public final ConstraintLayout taskLoading;

  @NonNull
  public final CoordinatorLayout taskParentView;

  @NonNull
  public final CustomTextView taskRcLabel;

  @NonNull
  public final CustomTextView taskRcText;

  @NonNull
  public final CustomTextView taskTagsLabel;

  @NonNull
  public final CustomTextView taskTimeLogText;

  @NonNull
  public final ConnectTimerTextView taskTimerText;

  @NonNull
  public final CustomEditText taskTitleText;

  @NonNull
  public final CustomTextView taskTitleTextView;

  @NonNull
  public final ImageView taskTypeIcon;

  @NonNull
  public final CustomTextView taskTypeText;

  @NonNull
  public final Barrier titleBarrier;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final ConstraintLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final View topLine;

  @NonNull
  public final CustomTextView viewCount;

  /**
   * A ConstraintLayout Group applies its own visibility and elevation to every view it references,
   * so setting a referenced view's visibility directly can be overridden the next time the group's
   * state is applied.
   */
  @NonNull
  public final Group viewGroup;

  @NonNull
  public final ImageView viewImg;

  @Bindable
  protected SingleTaskVM mViewmodel;

  /**
   * A list of string maps, one map per description entry; the keys each map holds are not fixed by
   * this class.
   */
  @Bindable
  protected java.util.ArrayList<HashMap<String, String>> mDescArray;

  @Bindable
  protected java.util.ArrayList<UserDetailsMainModel> mFollowersList;

  /**
   * Boxed Booleans such as this one stay null until their setter runs, so unboxing a getter's
   * result directly, for example in an if test, throws NullPointerException before the first set.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected DependencyTaskModels.TaskDependencyLinkModel mDependencyLinkModel;

  @Bindable
  protected Boolean mCreateMode;

  @Bindable
  protected Boolean mCanShowTimer;

  @Bindable
  protected Boolean mIsTimerRunning;

  @Bindable
  protected AddTaskTimerModel mTaskTimerParser;

  /**
   * A Kotlin no-argument function; Java callers run it with invoke(), which returns Unit.INSTANCE,
   * and must null-check it first because the field starts unset.
   */
  @Bindable
  protected Function0<Unit> mOnLayoutCompleted;

  @Bindable
  protected Boolean mHasPrivateComments;

  /**
   * _localFieldCount is handed to the superclass to size its table of observed local fields.
   * Because dozens of parameters share a type, CustomTextView above all, the arguments must follow
   * this exact order; swapping two would still compile but would wire the wrong views to the wrong
   * fields.
   */
  protected ActivityConnectSingleTaskBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomEditText addChkListText, CustomTextView addTagsListText,
      ConstraintLayout addTaskLoading, AppBarLayout appbarLayout, Barrier assigneeBarrier,
      ImageView assigneeIcon, CustomTextView assigneesAddText, Barrier assigneesBarrier,
      CustomTextView assigneesLabel, FlexboxLayout assigneesLayout, View assigneesView,
      CustomTextView assigneesViewText, Barrier attachmentBarrier, ImageView attachmentIcon,
      AttachmentOptionListBinding attachmentOuterLayout, Barrier attachmentViewBarrier,
      CustomTextView attachmentsAddText, CustomTextView attachmentsLabel,
      RecyclerView attachmentsRecyclerview, View attachmentsView, CustomTextView attachmentsViewText,
      ImageView blankStateImage, ConstraintLayout blankStateLayout, CustomTextView blankStateText,
      CustomTextView boardNameView, RecyclerView checklistRecycleview, View checklistView,
      Barrier chklistBarrier, CustomTextView chklistLimitExceedText,
      ConstraintLayout commentBottomLayout, ImageButton commentImg, FrameLayout commentsContainer,
      View createView, LinearLayout customFieldsLayout, HorizontalScrollView dependencyScrollview,
      ImageView dueDateTimeIcon, CustomTextView dueDateTimeLabel, CustomTextView dueDateTimeText,
      View dueDateTimeView, Barrier followerBarrier, CustomTextView followersAddText,
      Barrier followersBarrier, ImageView followersIcon, CustomTextView followersLabel,
      FlexboxLayout followersLayout, View followersView, CustomTextView followersViewText,
      ImageButton moreImg, CustomTextView predecessorText, ImageView priorityIcon,
      View priorityView, CustomTextView priorityViewLabel, CustomTextView priorityViewText,
      ImageView privateComment, SwipeRefreshLayout refreshLayout, Barrier reminderBarrier,
      ImageView reminderEventIcon, View reminderEventView,
      CustomTextView reminderEventViewLabel, Space reminderSpace,
      CustomTextView reminderTaskViewText, ImageView repeatTaskIcon, View repeatTaskView,
      CustomTextView repeatTaskViewLabel, CustomTextView repeatTaskViewText,
      RichTextMenuLayoutBinding richTextMenuLayout, RichEditorScroll scrollview,
      ConstraintLayout scrollviewChild, CustomTextView secNameView,
      CustomCheckBox selfReminderCheckbox, ImageView startDateTimeIcon,
      CustomTextView startDateTimeLabel, CustomTextView startDateTimeText, View startDateTimeView,
      CustomTextView statusActionText, CustomTextView successorText, CustomTextView tagLimitExceedText,
      Barrier tagsBarrier, RecyclerView tagsRecycleview, View tagsView,
      CustomTextView taskBoardSectionLabel, CustomTextView taskChecklistLabel,
      CustomTextView taskCreateLabel, CustomTextView taskDescLabel,
      WebViewEnterHandler taskDescTextView, CustomTextView taskDescTextViewView,
      Barrier taskDescViewBarrierBottom, View taskDescViewLine, ConstraintLayout taskLoading,
      CoordinatorLayout taskParentView, CustomTextView taskRcLabel, CustomTextView taskRcText,
      CustomTextView taskTagsLabel, CustomTextView taskTimeLogText, ConnectTimerTextView taskTimerText,
      CustomEditText taskTitleText, CustomTextView taskTitleTextView, ImageView taskTypeIcon,
      CustomTextView taskTypeText, Barrier titleBarrier, Toolbar toolBar,
      ConstraintLayout toolbarL, CustomTextView toolbarTitle, View topLine,
      CustomTextView viewCount, Group viewGroup, ImageView viewImg) {
    // The superclass constructor must run first, and it records the root view and binding
    // component before any field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.addChkListText = addChkListText;
    this.addTagsListText = addTagsListText;
    this.addTaskLoading = addTaskLoading;
    this.appbarLayout = appbarLayout;
    this.assigneeBarrier = assigneeBarrier;
    this.assigneeIcon = assigneeIcon;
    this.assigneesAddText = assigneesAddText;
    this.assigneesBarrier = assigneesBarrier;
    this.assigneesLabel = assigneesLabel;
    this.assigneesLayout = assigneesLayout;
    this.assigneesView = assigneesView;
    this.assigneesViewText = assigneesViewText;
    this.attachmentBarrier = attachmentBarrier;
    this.attachmentIcon = attachmentIcon;
    this.attachmentOuterLayout = attachmentOuterLayout;
    this.attachmentViewBarrier = attachmentViewBarrier;
    this.attachmentsAddText = attachmentsAddText;
    this.attachmentsLabel = attachmentsLabel;
    this.attachmentsRecyclerview = attachmentsRecyclerview;
    this.attachmentsView = attachmentsView;
    this.attachmentsViewText = attachmentsViewText;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.boardNameView = boardNameView;
    this.checklistRecycleview = checklistRecycleview;
    this.checklistView = checklistView;
    this.chklistBarrier = chklistBarrier;
    this.chklistLimitExceedText = chklistLimitExceedText;
    this.commentBottomLayout = commentBottomLayout;
    this.commentImg = commentImg;
    this.commentsContainer = commentsContainer;
    this.createView = createView;
    this.customFieldsLayout = customFieldsLayout;
    this.dependencyScrollview = dependencyScrollview;
    this.dueDateTimeIcon = dueDateTimeIcon;
    this.dueDateTimeLabel = dueDateTimeLabel;
    this.dueDateTimeText = dueDateTimeText;
    this.dueDateTimeView = dueDateTimeView;
    this.followerBarrier = followerBarrier;
    this.followersAddText = followersAddText;
    this.followersBarrier = followersBarrier;
    this.followersIcon = followersIcon;
    this.followersLabel = followersLabel;
    this.followersLayout = followersLayout;
    this.followersView = followersView;
    this.followersViewText = followersViewText;
    this.moreImg = moreImg;
    this.predecessorText = predecessorText;
    this.priorityIcon = priorityIcon;
    this.priorityView = priorityView;
    this.priorityViewLabel = priorityViewLabel;
    this.priorityViewText = priorityViewText;
    this.privateComment = privateComment;
    this.refreshLayout = refreshLayout;
    this.reminderBarrier = reminderBarrier;
    this.reminderEventIcon = reminderEventIcon;
    this.reminderEventView = reminderEventView;
    this.reminderEventViewLabel = reminderEventViewLabel;
    this.reminderSpace = reminderSpace;
    this.reminderTaskViewText = reminderTaskViewText;
    this.repeatTaskIcon = repeatTaskIcon;
    this.repeatTaskView = repeatTaskView;
    this.repeatTaskViewLabel = repeatTaskViewLabel;
    this.repeatTaskViewText = repeatTaskViewText;
    this.richTextMenuLayout = richTextMenuLayout;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.secNameView = secNameView;
    this.selfReminderCheckbox = selfReminderCheckbox;
    this.startDateTimeIcon = startDateTimeIcon;
    this.startDateTimeLabel = startDateTimeLabel;
    this.startDateTimeText = startDateTimeText;
    this.startDateTimeView = startDateTimeView;
    this.statusActionText = statusActionText;
    this.successorText = successorText;
    this.tagLimitExceedText = tagLimitExceedText;
    this.tagsBarrier = tagsBarrier;
    this.tagsRecycleview = tagsRecycleview;
    this.tagsView = tagsView;
    this.taskBoardSectionLabel = taskBoardSectionLabel;
    this.taskChecklistLabel = taskChecklistLabel;
    this.taskCreateLabel = taskCreateLabel;
    this.taskDescLabel = taskDescLabel;
    this.taskDescTextView = taskDescTextView;
    this.taskDescTextViewView = taskDescTextViewView;
    this.taskDescViewBarrierBottom = taskDescViewBarrierBottom;
    this.taskDescViewLine = taskDescViewLine;
    this.taskLoading = taskLoading;
    this.taskParentView = taskParentView;
    this.taskRcLabel = taskRcLabel;
    this.taskRcText = taskRcText;
    this.taskTagsLabel = taskTagsLabel;
    this.taskTimeLogText = taskTimeLogText;
    this.taskTimerText = taskTimerText;
    this.taskTitleText = taskTitleText;
    this.taskTitleTextView = taskTitleTextView;
    this.taskTypeIcon = taskTypeIcon;
    this.taskTypeText = taskTypeText;
    this.titleBarrier = titleBarrier;
    this.toolBar = toolBar;
    this.toolbarL = toolbarL;
    this.toolbarTitle = toolbarTitle;
    this.topLine = topLine;
    this.viewCount = viewCount;
    this.viewGroup = viewGroup;
    this.viewImg = viewImg;
  }

  /**
   * Abstract: the subclass stores the value in mViewmodel and decides which bound views to
   * refresh, so getViewmodel reflects only what that implementation saved.
   */
  public abstract void setViewmodel(@Nullable SingleTaskVM viewmodel);

  @Nullable
  public SingleTaskVM getViewmodel() {
    return mViewmodel;
  }

  /**
   * Accepts null, which leaves mDescArray unset as far as getDescArray is concerned.
   */
  public abstract void setDescArray(
      @Nullable java.util.ArrayList<HashMap<String, String>> descArray);

  @Nullable
  public java.util.ArrayList<HashMap<String, String>> getDescArray() {
    return mDescArray;
  }

  /**
   * The followers list is handed over by reference, so later changes to the caller's list are
   * visible through getFollowersList without another set call.
   */
  public abstract void setFollowersList(
      @Nullable java.util.ArrayList<UserDetailsMainModel> followersList);

  @Nullable
  public java.util.ArrayList<UserDetailsMainModel> getFollowersList() {
    return mFollowersList;
  }

  /**
   * Controls the loading state; a null argument is allowed, so readers of getIsLoading must handle
   * null as well as true and false.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * The dependency link model is a nested type of DependencyTaskModels; null is accepted and
   * returned as is by the getter.
   */
  public abstract void setDependencyLinkModel(
      @Nullable DependencyTaskModels.TaskDependencyLinkModel dependencyLinkModel);

  @Nullable
  public DependencyTaskModels.TaskDependencyLinkModel getDependencyLinkModel() {
    return mDependencyLinkModel;
  }

  /**
   * Like the other Boolean setters, this accepts null; getCreateMode hands back that null rather
   * than false.
   */
  public abstract void setCreateMode(@Nullable Boolean createMode);

  @Nullable
  public Boolean getCreateMode() {
    return mCreateMode;
  }

  /**
   * Whether the timer can be shown and whether it is running are separate variables, so both
   * setters may need calling to get a consistent timer display.
   */
  public abstract void setCanShowTimer(@Nullable Boolean canShowTimer);

  @Nullable
  public Boolean getCanShowTimer() {
    return mCanShowTimer;
  }

  public abstract void setIsTimerRunning(@Nullable Boolean isTimerRunning);

  @Nullable
  public Boolean getIsTimerRunning() {
    return mIsTimerRunning;
  }

  /**
   * Stores the timer model; getTaskTimerParser returns the same reference that was passed in.
   */
  public abstract void setTaskTimerParser(@Nullable AddTaskTimerModel taskTimerParser);

  @Nullable
  public AddTaskTimerModel getTaskTimerParser() {
    return mTaskTimerParser;
  }

  /**
   * Only stores the callback; this class never calls it, so when it runs depends on the subclass.
   */
  public abstract void setOnLayoutCompleted(@Nullable Function0<Unit> onLayoutCompleted);

  @Nullable
  public Function0<Unit> getOnLayoutCompleted() {
    return mOnLayoutCompleted;
  }

  /**
   * Nullable flag, so readers must handle null as well as true and false.
   */
  public abstract void setHasPrivateComments(@Nullable Boolean hasPrivateComments);

  @Nullable
  public Boolean getHasPrivateComments() {
    return mHasPrivateComments;
  }

  @NonNull
  public static ActivityConnectSingleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default component from DataBindingUtil, which is null unless the app
    // has installed one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnectSingleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The root and attachToRoot arguments follow LayoutInflater rules: root supplies layout
    // params, and when attachToRoot is true the inflated tree is added to root.
    return ViewDataBinding.<ActivityConnectSingleTaskBinding>inflateInternal(inflater, R.layout.activity_connect_single_task, root, attachToRoot, component);
  }

  /**
   * With no parent, the inflated root gets no layout params from a container, so whoever adds it
   * to a view group supplies them.
   */
  @NonNull
  public static ActivityConnectSingleTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityConnectSingleTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so nothing is attached and no parent layout params apply.
    return ViewDataBinding.<ActivityConnectSingleTaskBinding>inflateInternal(inflater, R.layout.activity_connect_single_task, null, false, component);
  }

  @NonNull
  public static ActivityConnectSingleTaskBinding bind(@NonNull View view) {
    // The view must be the root of an activity_connect_single_task inflation; otherwise the
    // delegate cannot produce this binding type.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityConnectSingleTaskBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The static ViewDataBinding.bind helper resolves the binding for this layout id and returns
    // it as a ViewDataBinding, and the cast narrows it to this type.
    return (ActivityConnectSingleTaskBinding)bind(component, view, R.layout.activity_connect_single_task);
  }
}
