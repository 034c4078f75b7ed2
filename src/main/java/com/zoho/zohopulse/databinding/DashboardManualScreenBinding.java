/*
 * Declares the views and the bindable state of the dashboard_manual_screen layout for Android data
 * binding. The layout has three parallel sections, featured, favorites and others, each with a
 * label, a RecyclerView, a "more" view and a constraint Barrier. Around them sit the toolbar, a
 * swipe-refresh container, a progress bar and a blank-state sub-binding. Every variable pairs an
 * abstract setter with a concrete getter that only reads the protected m-field, so how a new value
 * is stored and applied is left to a concrete subclass. The static inflate and bind helpers all
 * funnel into ViewDataBinding with this layout's ID. Those without a component argument use
 * DataBindingUtil's default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public abstract class DashboardManualScreenBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backBtn;

  /**
   * A nested binding object rather than a single view. The blank-state views are reached through
   * its own fields.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final RecyclerView dashboardGroupManualsList;

  @NonNull
  public final CustomTextView favoritesLabel;

  /**
   * A ConstraintLayout Barrier lines up with the furthest edge of the views it references. Those
   * references are set in the layout, not here.
   */
  @NonNull
  public final androidx.constraintlayout.widget.Barrier favoritesLabelBarrier;

  @NonNull
  public final RecyclerView favoritesListView;

  @NonNull
  public final CustomTextView favoritesMore;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier featureLabelBarrier;

  @NonNull
  public final CustomTextView featuredLabel;

  @NonNull
  public final RecyclerView featuredListView;

  @NonNull
  public final CustomTextView featuredMore;

  @NonNull
  public final androidx.core.widget.NestedScrollView nestedScrollview;

  @NonNull
  public final CustomTextView othersLabel;

  @NonNull
  public final androidx.constraintlayout.widget.Barrier othersLabelBarrier;

  @NonNull
  public final RecyclerView othersListView;

  @NonNull
  public final CustomTextView othersMore;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout scrollviewChild;

  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout swipeRefreshChild;

  @NonNull
  public final androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final View toolbarView;

  @NonNull
  public final View topLine;

  /**
   * Boxed Boolean, so null is a possible value distinct from false. Each getter returns null until
   * the matching setter's implementation writes the field.
   */
  @Bindable
  protected Boolean mIsRefresh;

  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsEmpty;

  @Bindable
  protected Boolean mIsError;

  /**
   * The three list variables share the PartitionMainModel element type, one list per section,
   * matching featuredListView, favoritesListView and othersListView.
   */
  @Bindable
  protected ArrayList<PartitionMainModel> mFeaturedList;

  @Bindable
  protected ArrayList<PartitionMainModel> mFavoritesList;

  @Bindable
  protected ArrayList<PartitionMainModel> mOthersList;

  /**
   * One flag per section, paired by name with othersMore, favoritesMore and featuredMore.
   */
  @Bindable
  protected Boolean mOthersMoreVal;

  @Bindable
  protected Boolean mFavoritesMoreVal;

  @Bindable
  protected Boolean mFeaturedMoreVal;

  /**
   * _localFieldCount is handed to ViewDataBinding, which uses it to size the set of local fields
   * it observes. The remaining arguments are the views already found in the inflated layout.
   */
  protected DashboardManualScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView backBtn, NoItemsLayoutBinding blankStateLayout,
      RecyclerView dashboardGroupManualsList, CustomTextView favoritesLabel,
      androidx.constraintlayout.widget.Barrier favoritesLabelBarrier,
      RecyclerView favoritesListView, CustomTextView favoritesMore,
      androidx.constraintlayout.widget.Barrier featureLabelBarrier, CustomTextView featuredLabel,
      RecyclerView featuredListView, CustomTextView featuredMore,
      androidx.core.widget.NestedScrollView nestedScrollview, CustomTextView othersLabel,
      androidx.constraintlayout.widget.Barrier othersLabelBarrier, RecyclerView othersListView,
      CustomTextView othersMore, ProgressBar progressBar,
      androidx.constraintlayout.widget.ConstraintLayout scrollviewChild,
      androidx.constraintlayout.widget.ConstraintLayout swipeRefreshChild,
      androidx.swiperefreshlayout.widget.SwipeRefreshLayout swipeRefreshLayout,
      CustomTextView toolbarTitle, View toolbarView, View topLine) {
    // Java requires the superclass constructor to run first, so the view fields are assigned only
    // after ViewDataBinding is set up with the root and component.
    super(_bindingComponent, _root, _localFieldCount);
    this.backBtn = backBtn;
    this.blankStateLayout = blankStateLayout;
    this.dashboardGroupManualsList = dashboardGroupManualsList;
    this.favoritesLabel = favoritesLabel;
    this.favoritesLabelBarrier = favoritesLabelBarrier;
    this.favoritesListView = favoritesListView;
    this.favoritesMore = favoritesMore;
    this.featureLabelBarrier = featureLabelBarrier;
    this.featuredLabel = featuredLabel;
    this.featuredListView = featuredListView;
    this.featuredMore = featuredMore;
    this.nestedScrollview = nestedScrollview;
    this.othersLabel = othersLabel;
    this.othersLabelBarrier = othersLabelBarrier;
    this.othersListView = othersListView;
    this.othersMore = othersMore;
    this.progressBar = progressBar;
    this.scrollviewChild = scrollviewChild;
    this.swipeRefreshChild = swipeRefreshChild;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarTitle = toolbarTitle;
    this.toolbarView = toolbarView;
    this.topLine = topLine;
  }

  /**
   * The setter is abstract, so assigning a value and triggering any view update belong to the
   * implementing class. getIsRefresh below reads back whatever that implementation stored.
   */
  public abstract void setIsRefresh(@Nullable Boolean isRefresh);

  @Nullable
  public Boolean getIsRefresh() {
    return mIsRefresh;
  }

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

  /**
   * Declared with the concrete ArrayList type, so callers must pass an ArrayList rather than any
   * List.
   */
  public abstract void setFeaturedList(@Nullable ArrayList<PartitionMainModel> featuredList);

  @Nullable
  public ArrayList<PartitionMainModel> getFeaturedList() {
    return mFeaturedList;
  }

  public abstract void setFavoritesList(@Nullable ArrayList<PartitionMainModel> favoritesList);

  @Nullable
  public ArrayList<PartitionMainModel> getFavoritesList() {
    return mFavoritesList;
  }

  public abstract void setOthersList(@Nullable ArrayList<PartitionMainModel> othersList);

  @Nullable
  public ArrayList<PartitionMainModel> getOthersList() {
    return mOthersList;
  }

  public abstract void setOthersMoreVal(@Nullable Boolean othersMoreVal);

  @Nullable
  public Boolean getOthersMoreVal() {
    return mOthersMoreVal;
  }

  public abstract void setFavoritesMoreVal(@Nullable Boolean favoritesMoreVal);

  @Nullable
  public Boolean getFavoritesMoreVal() {
    return mFavoritesMoreVal;
  }

  public abstract void setFeaturedMoreVal(@Nullable Boolean featuredMoreVal);

  @Nullable
  public Boolean getFeaturedMoreVal() {
    return mFeaturedMoreVal;
  }

  @NonNull
  public static DashboardManualScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // DataBindingUtil.getDefaultComponent returns whatever component was registered with
    // setDefaultComponent. That component is passed to every binding adapter call for this layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DashboardManualScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.dashboard_manual_screen into root, attaching only when
    // attachToRoot is true, and returns the binding typed to this class.
    return ViewDataBinding.<DashboardManualScreenBinding>inflateInternal(inflater, R.layout.dashboard_manual_screen, root, attachToRoot, component);
  }

  @NonNull
  public static DashboardManualScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the layout comes back detached, just as with the explicit null and
    // false overload below.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DashboardManualScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DashboardManualScreenBinding>inflateInternal(inflater, R.layout.dashboard_manual_screen, null, false, component);
  }

  @NonNull
  public static DashboardManualScreenBinding bind(@NonNull View view) {
    // For a view tree that already exists. It binds in place rather than inflating a new tree.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DashboardManualScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's static bind returns the base type, so the cast is needed to reach this
    // class's fields and setters.
    return (DashboardManualScreenBinding)bind(component, view, R.layout.dashboard_manual_screen);
  }
}
