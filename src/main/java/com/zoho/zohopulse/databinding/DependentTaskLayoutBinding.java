/*
 * Abstract data-binding base for one dependent-task row. It exposes the row's views and two
 * bindable inputs: a canSelect flag and a dependency task model. A generated subclass implements
 * their abstract setters. The static `inflate` and `bind` methods obtain the concrete binding for
 * the dependent_task_layout through ViewDataBinding, using DataBindingUtil's default component
 * unless one is passed.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.DependencyTaskModels;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class DependentTaskLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout dependentTaskParent;

  @NonNull
  public final ImageView itemDelete;

  @NonNull
  public final CustomTextView taskDuedate;

  @NonNull
  public final CustomTextView taskSectionDetail;

  @NonNull
  public final CustomTextView taskTitle;

  /**
   * A boxed Boolean, so it is null, not false, until setCanSelect is called.
   */
  @Bindable
  protected Boolean mCanSelect;

  /**
   * The task shown by this row; null until setDependentTaskModel runs.
   */
  @Bindable
  protected DependencyTaskModels.DependencyTaskModel mDependentTaskModel;

  /**
   * Stores the views that the subclass mapped from the layout; the base class receives the
   * component, the root and the observable slot count.
   */
  protected DependentTaskLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout dependentTaskParent, ImageView itemDelete, CustomTextView taskDuedate,
      CustomTextView taskSectionDetail, CustomTextView taskTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dependentTaskParent = dependentTaskParent;
    this.itemDelete = itemDelete;
    this.taskDuedate = taskDuedate;
    this.taskSectionDetail = taskSectionDetail;
    this.taskTitle = taskTitle;
  }

  /**
   * Implemented by the generated subclass; the getters below only return the stored fields.
   */
  public abstract void setCanSelect(@Nullable Boolean canSelect);

  public abstract void setDependentTaskModel(@Nullable DependencyTaskModels.DependencyTaskModel dependentTaskModel);

  @Nullable
  public Boolean getCanSelect() {
    return mCanSelect;
  }

  @Nullable
  public DependencyTaskModels.DependencyTaskModel getDependentTaskModel() {
    return mDependentTaskModel;
  }

  @NonNull
  public static DependentTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; attachToRoot true adds the row to `root`.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DependentTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the row layout and returns the binding created for it.
    return ViewDataBinding.<DependentTaskLayoutBinding>inflateInternal(inflater, R.layout.dependent_task_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DependentTaskLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row with no parent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DependentTaskLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DependentTaskLayoutBinding>inflateInternal(inflater, R.layout.dependent_task_layout, null, false, component);
  }

  @NonNull
  public static DependentTaskLayoutBinding bind(@NonNull View view) {
    // Binds a row view that was already inflated; it must come from dependent_task_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DependentTaskLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind resolves the binding by layout id, and the result is cast to this type.
    return (DependentTaskLayoutBinding)bind(component, view, R.layout.dependent_task_layout);
  }
}
