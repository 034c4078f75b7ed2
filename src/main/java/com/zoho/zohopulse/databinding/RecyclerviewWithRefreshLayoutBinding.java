/*
 * Abstract data-binding class for a list screen. The layout has a toolbar, a search view, a
 * swipe-to-refresh wrapper around a recycler view, a progress bar, a create button and an included
 * empty-state layout. It holds the bindable state the layout reads: loading, empty, error,
 * refresh, sort, search and toolbar flags, a reason string, the list adapter and an item
 * decoration. Each has a getter here and an abstract setter left to a subclass. The inflate and
 * bind statics resolve this layout through inflateInternal or bind, using the default component
 * unless one is passed.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.groups.GroupListAdapter;

public abstract class RecyclerviewWithRefreshLayoutBinding extends ViewDataBinding {
  /**
   * Typed as a group list adapter, so only that adapter type can be bound to the list through this
   * binding.
   */
  @Bindable
  protected GroupListAdapter mAdapter;

  /**
   * The flags are boxed Booleans, so each can be null before its setter runs. The getters return
   * the stored value as-is and never turn null into false.
   */
  @Bindable
  protected Boolean mCanSearch;

  @Bindable
  protected Boolean mCanShowCreate;

  @Bindable
  protected Boolean mCanSort;

  @Bindable
  protected Boolean mFromSearch;

  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mIsError;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsRefresh;

  @Bindable
  protected Boolean mIsSortApplied;

  /**
   * Decoration for the recycler view, held like the other bindable values and null until set.
   */
  @Bindable
  protected RecyclerView.ItemDecoration mItemDecorator;

  /**
   * Free text with no format enforced here; null until setReason is called.
   */
  @Bindable
  protected String mReason;

  @Bindable
  protected Boolean mSearchClick;

  @Bindable
  protected Boolean mShowToolbar;

  @NonNull
  public final AppBarLayout appBarLayout;

  /**
   * A nested binding for an included layout rather than a view, so the empty-state views are
   * reached through its own fields.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final FloatingActionButton groupCreateFab;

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
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final View topLine;

  /**
   * The constructor only stores the view references it receives. Every bindable field starts null,
   * so reading state before the setters run yields null.
   */
  protected RecyclerviewWithRefreshLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appBarLayout, NoItemsLayoutBinding blankStateLayout,
      FloatingActionButton groupCreateFab, RecyclerView listRecyclerview, View listStartLine,
      ConstraintLayout mainFrameLayout, CoordinatorLayout outerCoordinatorLayout,
      ProgressBar progressBar, SearchView searchView, SwipeRefreshLayout swipeRefreshLayout,
      Toolbar toolBar, View topLine) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appBarLayout = appBarLayout;
    this.blankStateLayout = blankStateLayout;
    this.groupCreateFab = groupCreateFab;
    this.listRecyclerview = listRecyclerview;
    this.listStartLine = listStartLine;
    this.mainFrameLayout = mainFrameLayout;
    this.outerCoordinatorLayout = outerCoordinatorLayout;
    this.progressBar = progressBar;
    this.searchView = searchView;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolBar = toolBar;
    this.topLine = topLine;
  }

  /**
   * Abstract, so the subclass decides how the value is stored. getIsLoading shows it only if that
   * setter writes mIsLoading.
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

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    return mIsError;
  }

  public abstract void setIsRefresh(@Nullable Boolean isRefresh);

  @Nullable
  public Boolean getIsRefresh() {
    return mIsRefresh;
  }

  public abstract void setCanSort(@Nullable Boolean canSort);

  @Nullable
  public Boolean getCanSort() {
    return mCanSort;
  }

  /**
   * Unlike the flag setters, this one takes a String and accepts null.
   */
  public abstract void setReason(@Nullable String reason);

  @Nullable
  public String getReason() {
    return mReason;
  }

  public abstract void setFromSearch(@Nullable Boolean fromSearch);

  @Nullable
  public Boolean getFromSearch() {
    return mFromSearch;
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

  public abstract void setIsSortApplied(@Nullable Boolean isSortApplied);

  @Nullable
  public Boolean getIsSortApplied() {
    return mIsSortApplied;
  }

  public abstract void setShowToolbar(@Nullable Boolean showToolbar);

  @Nullable
  public Boolean getShowToolbar() {
    return mShowToolbar;
  }

  public abstract void setCanShowCreate(@Nullable Boolean canShowCreate);

  @Nullable
  public Boolean getCanShowCreate() {
    return mCanShowCreate;
  }

  /**
   * The adapter is exposed as a bindable value rather than set directly on listRecyclerview here.
   */
  public abstract void setAdapter(@Nullable GroupListAdapter adapter);

  @Nullable
  public GroupListAdapter getAdapter() {
    return mAdapter;
  }

  /**
   * A null decoration is accepted, matching the nullable getter below.
   */
  public abstract void setItemDecorator(@Nullable RecyclerView.ItemDecoration itemDecorator);

  @Nullable
  public RecyclerView.ItemDecoration getItemDecorator() {
    return mItemDecorator;
  }

  @NonNull
  public static RecyclerviewWithRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so a root and attach flag
    // from the caller decide where the views land.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerviewWithRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated views are added to root; otherwise
    // root only supplies layout parameters.
    return ViewDataBinding.<RecyclerviewWithRefreshLayoutBinding>inflateInternal(inflater, R.layout.recyclerview_with_refresh_layout, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerviewWithRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerviewWithRefreshLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller adds getRoot() to a container
    // itself.
    return ViewDataBinding.<RecyclerviewWithRefreshLayoutBinding>inflateInternal(inflater, R.layout.recyclerview_with_refresh_layout, null, false, component);
  }

  public static RecyclerviewWithRefreshLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerviewWithRefreshLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base class's bind returns a general binding for the given layout id, and the cast
    // narrows it to this abstract type.
    return (RecyclerviewWithRefreshLayoutBinding)bind(component, view, R.layout.recyclerview_with_refresh_layout);
  }
}
