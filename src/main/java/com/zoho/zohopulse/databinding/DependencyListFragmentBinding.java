/*
 * Abstract data-binding base for the dependency list screen. It exposes the screen's views as
 * final fields and holds three bindable inputs: a view model, a list of dependency task models and
 * a task id. The setters for these inputs are abstract; a generated subclass implements them,
 * records what changed and rebinds the views. The static `inflate` and `bind` methods locate the
 * concrete binding through ViewDataBinding using the dependency_list_fragment layout id. Overloads
 * without a component use DataBindingUtil's default component. Each getter returns the last value
 * set, and null before its setter runs.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels;
import com.zoho.zohopulse.main.tasks.dependency.TaskDependencyViewModel;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public abstract class DependencyListFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView addTaskBtn;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final FrameLayout childFragment;

  @NonNull
  public final RecyclerView dependencyListRecyclerview;

  @NonNull
  public final View listStartLine;

  @NonNull
  public final View noItemBg;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final View toolbarLine;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final View toolbarView;

  /**
   * Protected so the subclass setter can store into it; getViewmodel only reads it back.
   */
  @Bindable
  protected TaskDependencyViewModel mViewmodel;

  /**
   * A null list is allowed; the implementation treats it like a non-empty list for visibility and
   * omits the count from the title.
   */
  @Bindable
  protected ArrayList<DependencyTaskModels.DependencyTaskModel> mList;

  /**
   * Stored for the recycler adapter call in the subclass; nothing else in the binding reads it.
   */
  @Bindable
  protected String mTaskId;

  /**
   * `_localFieldCount` tells the base class how many observable slots to track; the subclass
   * passes 1, for the view model's list type live data.
   */
  protected DependencyListFragmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView addTaskBtn, ImageView backBtn, ImageView blankStateImage,
      FrameLayout childFragment, RecyclerView dependencyListRecyclerview, View listStartLine,
      View noItemBg, ConstraintLayout parentLayout, CustomEditText searchView, View toolbarLine,
      CustomTextView toolbarTitle, View toolbarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTaskBtn = addTaskBtn;
    this.backBtn = backBtn;
    this.blankStateImage = blankStateImage;
    this.childFragment = childFragment;
    this.dependencyListRecyclerview = dependencyListRecyclerview;
    this.listStartLine = listStartLine;
    this.noItemBg = noItemBg;
    this.parentLayout = parentLayout;
    this.searchView = searchView;
    this.toolbarLine = toolbarLine;
    this.toolbarTitle = toolbarTitle;
    this.toolbarView = toolbarView;
  }

  /**
   * Implementations store the value, mark it dirty and request a rebind, so views change on the
   * next binding pass, not inside the call.
   */
  public abstract void setViewmodel(@Nullable TaskDependencyViewModel viewmodel);

  public abstract void setList(@Nullable ArrayList<DependencyTaskModels.DependencyTaskModel> list);

  public abstract void setTaskId(@Nullable String taskId);

  @Nullable
  public TaskDependencyViewModel getViewmodel() {
    return mViewmodel;
  }

  @Nullable
  public ArrayList<DependencyTaskModels.DependencyTaskModel> getList() {
    return mList;
  }

  @Nullable
  public String getTaskId() {
    return mTaskId;
  }

  @NonNull
  public static DependencyListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component; attachToRoot true adds the
    // inflated tree to `root`.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DependencyListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding instance created for it, cast to
    // this type.
    return ViewDataBinding.<DependencyListFragmentBinding>inflateInternal(inflater, R.layout.dependency_list_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static DependencyListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached tree, with no parent and no attach.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DependencyListFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DependencyListFragmentBinding>inflateInternal(inflater, R.layout.dependency_list_fragment, null, false, component);
  }

  @NonNull
  public static DependencyListFragmentBinding bind(@NonNull View view) {
    // Binds a view that was already inflated; the view must come from the dependency_list_fragment
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DependencyListFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding by layout id; the result is cast to this type.
    return (DependencyListFragmentBinding)bind(component, view, R.layout.dependency_list_fragment);
  }
}
