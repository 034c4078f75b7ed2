/*
 * Declares the data-binding holder for fragment_add_task_dependency: sixteen view references plus
 * nine observable variables. The variables cover the view model, loading and error state, the task
 * lists and the task id. The setters are abstract, so a concrete implementation decides how values
 * are stored and how the views refresh; the getters only read the protected fields. Every inflate
 * and bind path goes through ViewDataBinding with this layout id, using the default binding
 * component unless one is passed in.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels;
import com.zoho.zohopulse.main.tasks.dependency.AddTaskDependencyViewModel;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public abstract class FragmentAddTaskDependencyBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView addTaskBtn;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final RecyclerView dependencyListRecyclerview;

  @NonNull
  public final View listStartLine;

  @NonNull
  public final View noItemBg;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomEditText searchView;

  @NonNull
  public final CustomTextView selectedTaskCount;

  @NonNull
  public final View selectedTaskView;

  @NonNull
  public final HorizontalScrollView selectedValuesDisplay;

  @NonNull
  public final LinearLayout selectedValuesLayout;

  @NonNull
  public final View toolbarLine;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final View toolbarView;

  @Bindable
  protected AddTaskDependencyViewModel mViewmodel;

  /**
   * Uses a boxed Boolean, so besides true and false the state can be null, and callers of
   * getNotYetLoaded must handle that.
   */
  @Bindable
  protected Boolean mNotYetLoaded;

  @Bindable
  protected Boolean mFromSearch;

  @Bindable
  protected String mErrorMsg;

  /**
   * getList returns this field's reference directly, with no copy made here.
   */
  @Bindable
  protected ArrayList<DependencyTaskModels.DependencyTaskModel> mList;

  @Bindable
  protected ArrayList<DependencyTaskModels.DependencyTaskModel> mSelectedList;

  @Bindable
  protected String mTaskId;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mEnableDone;

  /**
   * _localFieldCount goes straight to ViewDataBinding as the number of observable local fields it
   * tracks. The view arguments must arrive in the declared order.
   */
  protected FragmentAddTaskDependencyBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView addTaskBtn, ImageView backBtn,
      ImageView blankStateImage, CustomTextView blankStateText, RecyclerView dependencyListRecyclerview,
      View listStartLine, View noItemBg, ProgressBar progressBar, CustomEditText searchView,
      CustomTextView selectedTaskCount, View selectedTaskView,
      HorizontalScrollView selectedValuesDisplay, LinearLayout selectedValuesLayout,
      View toolbarLine, CustomTextView toolbarTitle, View toolbarView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.addTaskBtn = addTaskBtn;
    this.backBtn = backBtn;
    this.blankStateImage = blankStateImage;
    this.blankStateText = blankStateText;
    this.dependencyListRecyclerview = dependencyListRecyclerview;
    this.listStartLine = listStartLine;
    this.noItemBg = noItemBg;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.selectedTaskCount = selectedTaskCount;
    this.selectedTaskView = selectedTaskView;
    this.selectedValuesDisplay = selectedValuesDisplay;
    this.selectedValuesLayout = selectedValuesLayout;
    this.toolbarLine = toolbarLine;
    this.toolbarTitle = toolbarTitle;
    this.toolbarView = toolbarView;
  }

  /**
   * Left abstract, so the concrete class decides what storing a view model triggers; getViewmodel
   * just reads mViewmodel.
   */
  public abstract void setViewmodel(@Nullable AddTaskDependencyViewModel viewmodel);

  @Nullable
  public AddTaskDependencyViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setNotYetLoaded(@Nullable Boolean notYetLoaded);

  @Nullable
  public Boolean getNotYetLoaded() {
    return mNotYetLoaded;
  }

  public abstract void setFromSearch(@Nullable Boolean fromSearch);

  @Nullable
  public Boolean getFromSearch() {
    return mFromSearch;
  }

  public abstract void setErrorMsg(@Nullable String errorMsg);

  @Nullable
  public String getErrorMsg() {
    return mErrorMsg;
  }

  public abstract void setList(
      @Nullable ArrayList<DependencyTaskModels.DependencyTaskModel> list);

  @Nullable
  public ArrayList<DependencyTaskModels.DependencyTaskModel> getList() {
    return mList;
  }

  public abstract void setSelectedList(
      @Nullable ArrayList<DependencyTaskModels.DependencyTaskModel> selectedList);

  @Nullable
  public ArrayList<DependencyTaskModels.DependencyTaskModel> getSelectedList() {
    return mSelectedList;
  }

  public abstract void setTaskId(@Nullable String taskId);

  @Nullable
  public String getTaskId() {
    return mTaskId;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setEnableDone(@Nullable Boolean enableDone);

  @Nullable
  public Boolean getEnableDone() {
    return mEnableDone;
  }

  @NonNull
  public static FragmentAddTaskDependencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil's default component is null unless the app has set one with
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTaskDependencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_add_task_dependency and returns its binding,
    // typed by the explicit type argument.
    return ViewDataBinding.<FragmentAddTaskDependencyBinding>inflateInternal(inflater, R.layout.fragment_add_task_dependency, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddTaskDependencyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddTaskDependencyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attach false creates the layout detached, so its root's XML layout
    // parameters are not applied against any parent.
    return ViewDataBinding.<FragmentAddTaskDependencyBinding>inflateInternal(inflater, R.layout.fragment_add_task_dependency, null, false, component);
  }

  public static FragmentAddTaskDependencyBinding bind(@NonNull View view) {
    // Unlike the ViewBinding holders, no per-view null checks happen here; the work is handed to
    // ViewDataBinding.bind along with the layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddTaskDependencyBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes the view came from fragment_add_task_dependency; the layout id passed in
    // selects the binding for that layout.
    return (FragmentAddTaskDependencyBinding)bind(component, view, R.layout.fragment_add_task_dependency);
  }
}
