/*
 * Declares typed view handles and bindable variables for the task-dependency screen, which has
 * mirrored predecessor and successor sections, each with a list, a group, a barrier, start and end
 * lines and add and more labels, plus a toolbar and a child fragment container. Unlike a plain
 * view binding, the constructor receives views that are already found and passes the binding
 * component, root and local field count on to ViewDataBinding, so view lookup and variable
 * handling sit in a concrete subclass. Static inflate and bind calls route through ViewDataBinding
 * with the task_dependency_fragment layout ID and, when none is given, the default component from
 * DataBindingUtil. The four variables are written only through abstract setters and read back
 * through plain getters.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels.DependencyTaskModel;
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public abstract class TaskDependencyFragmentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final FrameLayout childFragment;

  @NonNull
  public final CustomTextView predecessorAddTasks;

  @NonNull
  public final Barrier predecessorBarrier;

  @NonNull
  public final CustomTextView predecessorDescText;

  @NonNull
  public final View predecessorEndLine;

  @NonNull
  public final ImageView predecessorImg;

  @NonNull
  public final RecyclerView predecessorList;

  @NonNull
  public final Group predecessorListGroup;

  @NonNull
  public final CustomTextView predecessorMoreList;

  @NonNull
  public final View predecessorStartLine;

  @NonNull
  public final CustomTextView predecessorText;

  @NonNull
  public final View predecessorView;

  @NonNull
  public final NestedScrollView scrollview;

  @NonNull
  public final CustomTextView successorAddTasks;

  @NonNull
  public final Barrier successorBarrier;

  @NonNull
  public final CustomTextView successorDescText;

  @NonNull
  public final View successorEndLine;

  @NonNull
  public final ImageView successorImg;

  @NonNull
  public final RecyclerView successorList;

  @NonNull
  public final Group successorListGroup;

  @NonNull
  public final CustomTextView successorMoreList;

  @NonNull
  public final View successorStartLine;

  @NonNull
  public final CustomTextView successorText;

  @NonNull
  public final View successorView;

  @NonNull
  public final View toolbarView;

  @NonNull
  public final CustomTextView tootlbarTitle;

  @Bindable
  protected ArrayList<DependencyTaskModel> mParentList;

  @Bindable
  protected ArrayList<DependencyTaskModel> mChildList;

  @Bindable
  protected TaskDependencyViewModel mViewmodel;

  @Bindable
  protected String mTaskId;

  /**
   * _localFieldCount tells ViewDataBinding how many observable fields to track; the views arrive
   * already resolved, so this constructor only stores them.
   */
  protected TaskDependencyFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, FrameLayout childFragment, CustomTextView predecessorAddTasks,
      Barrier predecessorBarrier, CustomTextView predecessorDescText, View predecessorEndLine,
      ImageView predecessorImg, RecyclerView predecessorList, Group predecessorListGroup,
      CustomTextView predecessorMoreList, View predecessorStartLine, CustomTextView predecessorText,
      View predecessorView, NestedScrollView scrollview, CustomTextView successorAddTasks,
      Barrier successorBarrier, CustomTextView successorDescText, View successorEndLine,
      ImageView successorImg, RecyclerView successorList, Group successorListGroup,
      CustomTextView successorMoreList, View successorStartLine, CustomTextView successorText,
      View successorView, View toolbarView, CustomTextView tootlbarTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.childFragment = childFragment;
    this.predecessorAddTasks = predecessorAddTasks;
    this.predecessorBarrier = predecessorBarrier;
    this.predecessorDescText = predecessorDescText;
    this.predecessorEndLine = predecessorEndLine;
    this.predecessorImg = predecessorImg;
    this.predecessorList = predecessorList;
    this.predecessorListGroup = predecessorListGroup;
    this.predecessorMoreList = predecessorMoreList;
    this.predecessorStartLine = predecessorStartLine;
    this.predecessorText = predecessorText;
    this.predecessorView = predecessorView;
    this.scrollview = scrollview;
    this.successorAddTasks = successorAddTasks;
    this.successorBarrier = successorBarrier;
    this.successorDescText = successorDescText;
    this.successorEndLine = successorEndLine;
    this.successorImg = successorImg;
    this.successorList = successorList;
    this.successorListGroup = successorListGroup;
    this.successorMoreList = successorMoreList;
    this.successorStartLine = successorStartLine;
    this.successorText = successorText;
    this.successorView = successorView;
    this.toolbarView = toolbarView;
    this.tootlbarTitle = tootlbarTitle;
  }

  /**
   * Abstract, so the concrete binding decides how a new list is stored and applied; getParentList
   * just returns the stored field.
   */
  public abstract void setParentList(@Nullable ArrayList<DependencyTaskModel> parentList);

  @Nullable
  public ArrayList<DependencyTaskModel> getParentList() {
    return mParentList;
  }

  public abstract void setChildList(@Nullable ArrayList<DependencyTaskModel> childList);

  @Nullable
  public ArrayList<DependencyTaskModel> getChildList() {
    return mChildList;
  }

  /**
   * Same pattern as the list setters: the view model is set through the subclass and read back
   * from mViewmodel.
   */
  public abstract void setViewmodel(@Nullable TaskDependencyViewModel viewmodel);

  @Nullable
  public TaskDependencyViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setTaskId(@Nullable String taskId);

  @Nullable
  public String getTaskId() {
    return mTaskId;
  }

  @NonNull
  public static TaskDependencyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component so callers need not pass one; the deprecated overload
    // does the actual work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDependencyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout by its ID and returns the binding attached to it; with
    // attachToRoot true and a non-null root, the inflated view is added to root.
    return ViewDataBinding.<TaskDependencyFragmentBinding>inflateInternal(inflater, R.layout.task_dependency_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static TaskDependencyFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the deprecated two-argument form with the default component, so the result
    // comes back detached with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDependencyFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the inflated root is returned detached and the caller places it.
    return ViewDataBinding.<TaskDependencyFragmentBinding>inflateInternal(inflater, R.layout.task_dependency_fragment, null, false, component);
  }

  @NonNull
  public static TaskDependencyFragmentBinding bind(@NonNull View view) {
    // Binds a view that is already inflated instead of inflating a new one, again using the
    // default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TaskDependencyFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // bind(component, view, layoutId) builds the binding for an existing view of this layout; the
    // cast narrows the general ViewDataBinding result to this type.
    return (TaskDependencyFragmentBinding)bind(component, view, R.layout.task_dependency_fragment);
  }
}
