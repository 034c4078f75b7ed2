/*
 * Gives typed access to the report moderation screen's views: a swipe-to-refresh container, a
 * recycler view, a progress bar, a constraint layout and the binding of an included empty-state
 * layout. It declares five bindable variables (an adapter, a type string, a view model and two
 * Boolean flags) whose setters a subclass must supply. The getters return the field those setters
 * last wrote. The static inflate and bind methods all end in ViewDataBinding calls keyed to
 * R.layout.fragment_report_moderation, and use DataBindingUtil's default component unless one is
 * passed.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityRecyclerViewAdapter;
import com.zoho.zohopulse.main.reportmoderation.ui.main.ReportEntityViewModel;

public abstract class FragmentReportModerationBinding extends ViewDataBinding {
  /**
   * A nested binding, not a View; the empty-state views are reached through it.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @Bindable
  protected ReportEntityRecyclerViewAdapter mAdapter;

  @Bindable
  protected String mType;

  @Bindable
  protected ReportEntityViewModel mViewmodel;

  /**
   * Both flags are boxed Booleans and may be null; what null means is left to the concrete
   * binding.
   */
  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mIsLoading;

  /**
   * Each view argument is stored once in a final field, and _localFieldCount is passed to the base
   * class unchanged.
   */
  protected FragmentReportModerationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoItemsLayoutBinding blankStateLayout, ConstraintLayout constraintLayout,
      ProgressBar progressBar, RecyclerView recyclerView, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateLayout = blankStateLayout;
    this.constraintLayout = constraintLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Abstract setters: the subclass decides how storing each value marks the layout for rebinding.
   */
  public abstract void setAdapter(@Nullable ReportEntityRecyclerViewAdapter adapter);

  @Nullable
  public ReportEntityRecyclerViewAdapter getAdapter() {
    return mAdapter;
  }

  public abstract void setType(@Nullable String type);

  @Nullable
  public String getType() {
    return mType;
  }

  public abstract void setViewmodel(@Nullable ReportEntityViewModel viewmodel);

  @Nullable
  public ReportEntityViewModel getViewmodel() {
    return mViewmodel;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  @NonNull
  public static FragmentReportModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static FragmentReportModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding attached to its root view.
    return ViewDataBinding.<FragmentReportModerationBinding>inflateInternal(inflater, R.layout.fragment_report_moderation, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReportModerationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @NonNull
  @Deprecated
  public static FragmentReportModerationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent and no attach, so the caller must add the returned root view to a container.
    return ViewDataBinding.<FragmentReportModerationBinding>inflateInternal(inflater, R.layout.fragment_report_moderation, null, false, component);
  }

  /**
   * The view must be the root of an inflated fragment_report_moderation layout.
   */
  public static FragmentReportModerationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as a plain Object.
   */
  @Deprecated
  public static FragmentReportModerationBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentReportModerationBinding)bind(component, view, R.layout.fragment_report_moderation);
  }
}
