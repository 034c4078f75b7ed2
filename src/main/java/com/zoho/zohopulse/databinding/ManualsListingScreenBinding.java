/*
 * Declares the typed binding for the manuals_listing_screen layout. It holds final references to
 * that layout's views, including a nested no-items binding, and a set of @Bindable fields with
 * plain getters. The matching setters are abstract, so a concrete subclass decides how each stored
 * value reaches the views. Static inflate and bind methods create an instance by layout id, either
 * by inflating the layout or by attaching to a view that is already inflated.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.paging.PagingDataAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;

public abstract class ManualsListingScreenBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final View listStartLine;

  @NonNull
  public final ConstraintLayout mainFrameLayout;

  @NonNull
  public final CoordinatorLayout outerCoordinatorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ConstraintLayout swipeRefreshChild;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolBar;

  /**
   * The getters return these fields directly, so each one reads null until its setter stores a
   * value.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mIsRefresh;

  @Bindable
  protected Boolean mShowToolbar;

  @Bindable
  protected Boolean mCanSort;

  @Bindable
  protected Boolean mIsSortApplied;

  @Bindable
  protected Boolean mCanSearch;

  @Bindable
  protected Boolean mSearchClick;

  @Bindable
  protected Boolean mFromSearch;

  /**
   * Both a plain adapter and a paging adapter can be held at once. This class does not decide
   * which one the list uses.
   */
  @Bindable
  protected RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

  @Bindable
  protected PagingDataAdapter mPagingAdapter;

  @Bindable
  protected RecyclerView.ItemDecoration mItemDecoration;

  /**
   * _localFieldCount is passed straight to the superclass, which sizes the tracking of observed
   * fields by it. The view arguments are kept in the final fields unchanged.
   */
  protected ManualsListingScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appBarLayout, NoItemsLayoutBinding blankStateLayout,
      RecyclerView listRecyclerview, View listStartLine, ConstraintLayout mainFrameLayout,
      CoordinatorLayout outerCoordinatorLayout, ProgressBar progressBar, SearchView searchView,
      ConstraintLayout swipeRefreshChild, SwipeRefreshLayout swipeRefreshLayout,
      Toolbar toolBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.blankStateLayout = blankStateLayout;
    this.listRecyclerview = listRecyclerview;
    this.listStartLine = listStartLine;
    this.mainFrameLayout = mainFrameLayout;
    this.outerCoordinatorLayout = outerCoordinatorLayout;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.swipeRefreshChild = swipeRefreshChild;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolBar = toolBar;
  }

  /**
   * Abstract, so any storing of the value, marking it dirty or rebinding happens in the subclass.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setIsEmpty(@Nullable Boolean isEmpty);

  @Nullable
  public Boolean getIsEmpty() {
    return mIsEmpty;
  }

  public abstract void setIsRefresh(@Nullable Boolean isRefresh);

  @Nullable
  public Boolean getIsRefresh() {
    return mIsRefresh;
  }

  public abstract void setShowToolbar(@Nullable Boolean showToolbar);

  @Nullable
  public Boolean getShowToolbar() {
    return mShowToolbar;
  }

  public abstract void setCanSort(@Nullable Boolean canSort);

  @Nullable
  public Boolean getCanSort() {
    return mCanSort;
  }

  public abstract void setIsSortApplied(@Nullable Boolean isSortApplied);

  @Nullable
  public Boolean getIsSortApplied() {
    return mIsSortApplied;
  }

  public abstract void setCanSearch(@Nullable Boolean canSearch);

  @Nullable
  public Boolean getCanSearch() {
    return mCanSearch;
  }

  public abstract void setSearchClick(@Nullable Boolean searchClick);

  @Nullable
  public Boolean getSearchClick() {
    return mSearchClick;
  }

  public abstract void setFromSearch(@Nullable Boolean fromSearch);

  @Nullable
  public Boolean getFromSearch() {
    return mFromSearch;
  }

  public abstract void setAdapter(@Nullable RecyclerView.Adapter<RecyclerView.ViewHolder> adapter);

  @Nullable
  public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
    return mAdapter;
  }

  public abstract void setPagingAdapter(@Nullable PagingDataAdapter pagingAdapter);

  @Nullable
  public PagingDataAdapter getPagingAdapter() {
    return mPagingAdapter;
  }

  public abstract void setItemDecoration(@Nullable RecyclerView.ItemDecoration itemDecoration);

  @Nullable
  public RecyclerView.ItemDecoration getItemDecoration() {
    return mItemDecoration;
  }

  @NonNull
  public static ManualsListingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the process-wide default binding component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualsListingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot false, LayoutInflater uses the root only for layout
    // parameters. With attachToRoot true, the inflated layout is added to the root.
    return ViewDataBinding.<ManualsListingScreenBinding>inflateInternal(inflater, R.layout.manuals_listing_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ManualsListingScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root view gets no parent layout parameters.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualsListingScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attachToRoot false gives a detached view tree.
    return ViewDataBinding.<ManualsListingScreenBinding>inflateInternal(inflater, R.layout.manuals_listing_screen, null, false, component);
  }

  /**
   * Attaches to a view already inflated from manuals_listing_screen, instead of inflating a new
   * one.
   */
  public static ManualsListingScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualsListingScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The call is keyed by the layout id, and the result is cast to this type.
    return (ManualsListingScreenBinding)bind(component, view, R.layout.manuals_listing_screen);
  }
}
