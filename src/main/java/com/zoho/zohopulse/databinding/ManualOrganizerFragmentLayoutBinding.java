/*
 * Abstract binding for the manual_organizer_fragment_layout layout. It holds the layout's views,
 * an included no-items layout binding and three nullable Boolean bindable flags for loading, empty
 * and error states. A subclass implements the setters, while the getters here only return the
 * protected fields. The static inflate and bind methods all end in ViewDataBinding's
 * inflateInternal or bind with this layout's resource ID, and the shorter overloads fill in
 * DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ManualOrganizerFragmentLayoutBinding extends ViewDataBinding {
  /**
   * This is the binding of an included layout, so its views are reached through this object.
   */
  @NonNull
  public final NoItemsLayoutBinding blanksStateLayout;

  @NonNull
  public final CustomTextView favoritesLabel;

  @NonNull
  public final CustomTextView favoritesMore;

  @NonNull
  public final CustomTextView groupsLabel;

  @NonNull
  public final CustomTextView groupsMore;

  @NonNull
  public final RecyclerView manualFavoritesList;

  @NonNull
  public final RecyclerView manualGroupsList;

  @NonNull
  public final RecyclerView manualTypesList;

  @NonNull
  public final NestedScrollView nestedScrollview;

  @NonNull
  public final ConstraintLayout parentLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final ConstraintLayout swipeRefreshChild;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Each flag is a boxed Boolean, so it can be null until set and its getter can return null.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mIsError;

  /**
   * Stores the views passed in by the subclass; the local field count goes to ViewDataBinding
   * unchanged.
   */
  protected ManualOrganizerFragmentLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoItemsLayoutBinding blanksStateLayout, CustomTextView favoritesLabel,
      CustomTextView favoritesMore, CustomTextView groupsLabel, CustomTextView groupsMore,
      RecyclerView manualFavoritesList, RecyclerView manualGroupsList,
      RecyclerView manualTypesList, NestedScrollView nestedScrollview,
      ConstraintLayout parentLayout, ProgressBar progressBar, ConstraintLayout scrollviewChild,
      ConstraintLayout swipeRefreshChild, SwipeRefreshLayout swipeRefreshLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blanksStateLayout = blanksStateLayout;
    this.favoritesLabel = favoritesLabel;
    this.favoritesMore = favoritesMore;
    this.groupsLabel = groupsLabel;
    this.groupsMore = groupsMore;
    this.manualFavoritesList = manualFavoritesList;
    this.manualGroupsList = manualGroupsList;
    this.manualTypesList = manualTypesList;
    this.nestedScrollview = nestedScrollview;
    this.parentLayout = parentLayout;
    this.progressBar = progressBar;
    this.scrollviewChild = scrollviewChild;
    this.swipeRefreshChild = swipeRefreshChild;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  /**
   * Abstract; getIsLoading below returns whatever mIsLoading currently holds.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  /**
   * Abstract; getIsEmpty returns mIsEmpty as stored, including null.
   */
  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  /**
   * Abstract; getIsError returns mIsError as stored, including null.
   */
  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  /**
   * Uses the default component set through DataBindingUtil, which may be null.
   */
  @NonNull
  public static ManualOrganizerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualOrganizerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates this layout's resource and returns its binding; attachToRoot
    // decides whether the view is added to root.
    return ViewDataBinding.<ManualOrganizerFragmentLayoutBinding>inflateInternal(inflater, R.layout.manual_organizer_fragment_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ManualOrganizerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualOrganizerFragmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ManualOrganizerFragmentLayoutBinding>inflateInternal(inflater, R.layout.manual_organizer_fragment_layout, null, false, component);
  }

  /**
   * The view must be the root of this layout for the binding to match this type.
   */
  public static ManualOrganizerFragmentLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualOrganizerFragmentLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Passes this layout's ID so the binding is created for this layout, then casts the result to
    // this type.
    return (ManualOrganizerFragmentLayoutBinding)bind(component, view, R.layout.manual_organizer_fragment_layout);
  }
}
