/*
 * Holds the views of one checklist row (the task_checklist_item layout) and four bindable values
 * for it: a view model, the checklist item, its RecyclerView view holder and an edit flag. The
 * static inflate and bind methods create or attach an instance through ViewDataBinding for that
 * layout, and callers then supply the values through the abstract setters. The getters only read
 * the protected fields, so each one reflects whatever a subclass's setter last stored there. The
 * view references are final and are fixed once by the constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.CheckListModel;
import com.zoho.zohopulse.main.tasks.SingleTaskVM;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The setters are abstract, so storing a value and applying it to the views is left to a concrete
 * subclass; this class only keeps the view references and the current values.
 */
public abstract class TaskChecklistItemBinding extends androidx.databinding.ViewDataBinding {
  @NonNull
  public final ImageView assignActionImg;

  @NonNull
  public final FlexboxLayout assigneeFlex;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final CustomCheckBox checkListComplete;

  @NonNull
  public final ImageView checkListMove;

  @NonNull
  public final ConstraintLayout checklistItemLayout;

  @NonNull
  public final CustomEditText checklistText;

  @NonNull
  public final Barrier checklistTextBarrier;

  @NonNull
  public final Barrier checklistTextBarrierEnd;

  @NonNull
  public final Barrier checklistTextBarrierStart;

  @NonNull
  public final CustomTextView checklistTextView;

  @NonNull
  public final CustomTextView dueDateText;

  @NonNull
  public final ImageView moreOption;

  @NonNull
  public final Space textSpace;

  @NonNull
  public final CircularImageView user1;

  @NonNull
  public final CircularImageView user2;

  @NonNull
  public final CustomTextView userMoreCount;

  @Bindable
  protected SingleTaskVM mViewmodel;

  @Bindable
  protected CheckListModel mSubTaskListItem;

  @Bindable
  protected RecyclerView.ViewHolder mViewHolder;

  /**
   * A boxed Boolean, so it can be null as well as true or false; code that unboxes it without a
   * check would throw on null.
   */
  @Bindable
  protected Boolean mCanEdit;

  protected TaskChecklistItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView assignActionImg, FlexboxLayout assigneeFlex, Barrier bottomBarrier,
      CustomCheckBox checkListComplete, ImageView checkListMove,
      ConstraintLayout checklistItemLayout, CustomEditText checklistText,
      Barrier checklistTextBarrier, Barrier checklistTextBarrierEnd,
      Barrier checklistTextBarrierStart, CustomTextView checklistTextView,
      CustomTextView dueDateText, ImageView moreOption, Space textSpace,
      CircularImageView user1, CircularImageView user2, CustomTextView userMoreCount) {
    // The int passed here is the count of observable local fields that the base binding tracks for
    // this layout.
    super(_bindingComponent, _root, _localFieldCount);
    // Each view argument is stored unchanged, in the same order as the constructor's parameter
    // list.
    this.assignActionImg = assignActionImg;
    this.assigneeFlex = assigneeFlex;
    this.bottomBarrier = bottomBarrier;
    this.checkListComplete = checkListComplete;
    this.checkListMove = checkListMove;
    this.checklistItemLayout = checklistItemLayout;
    this.checklistText = checklistText;
    this.checklistTextBarrier = checklistTextBarrier;
    this.checklistTextBarrierEnd = checklistTextBarrierEnd;
    this.checklistTextBarrierStart = checklistTextBarrierStart;
    this.checklistTextView = checklistTextView;
    this.dueDateText = dueDateText;
    this.moreOption = moreOption;
    this.textSpace = textSpace;
    this.user1 = user1;
    this.user2 = user2;
    this.userMoreCount = userMoreCount;
  }

  public abstract void setViewmodel(@Nullable SingleTaskVM viewmodel);

  /**
   * Returns null until setViewmodel has been called with a value, or after it has been called with
   * null.
   */
  @Nullable
  public SingleTaskVM getViewmodel() {
    return mViewmodel;
  }

  public abstract void setSubTaskListItem(@Nullable CheckListModel subTaskListItem);

  @Nullable
  public CheckListModel getSubTaskListItem() {
    return mSubTaskListItem;
  }

  public abstract void setViewHolder(@Nullable RecyclerView.ViewHolder viewHolder);

  @Nullable
  public RecyclerView.ViewHolder getViewHolder() {
    return mViewHolder;
  }

  public abstract void setCanEdit(@Nullable Boolean canEdit);

  @Nullable
  public Boolean getCanEdit() {
    return mCanEdit;
  }

  @NonNull
  public static TaskChecklistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component, which is null unless one has been set through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskChecklistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true, the row is added to root immediately; RecyclerView adapters pass
    // false, because the RecyclerView adds item views itself.
    return ViewDataBinding.<TaskChecklistItemBinding>inflateInternal(inflater, R.layout.task_checklist_item, root, attachToRoot, component);
  }

  @NonNull
  public static TaskChecklistItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskChecklistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the root's layout params are not resolved against any container
    // and the row is not attached.
    return ViewDataBinding.<TaskChecklistItemBinding>inflateInternal(inflater, R.layout.task_checklist_item, null, false, component);
  }

  @NonNull
  public static TaskChecklistItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TaskChecklistItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of a task_checklist_item layout for the returned binding to be
    // cast to this type.
    return (TaskChecklistItemBinding)bind(component, view, R.layout.task_checklist_item);
  }
}
