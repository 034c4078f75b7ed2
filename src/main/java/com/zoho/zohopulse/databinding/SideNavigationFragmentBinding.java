/*
 * Declares the typed binding for the side_navigation_fragment layout. It exposes each named view
 * of that layout as a public final field and holds three nullable Boolean variables: isLoading,
 * isError and canRetry. A caller builds it with inflate or bind, reads views straight from the
 * fields, and sets the flags through abstract setters implemented in a subclass. The fields are
 * assigned once in the constructor, so each keeps pointing at the same view for the life of the
 * binding.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class SideNavigationFragmentBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView awaitingModerationCount;

  @NonNull
  public final CustomTextView awaitingText;

  @NonNull
  public final ImageView createGroupIcon;

  @NonNull
  public final CustomTextView errorMsgText;

  @NonNull
  public final CustomTextView favoritesLabel;

  @NonNull
  public final RecyclerView favouritesRecyclerview;

  @NonNull
  public final CustomTextView groupsLabel;

  @NonNull
  public final RecyclerView groupsRecyclerview;

  @NonNull
  public final ProgressBar menuProgressBar;

  @NonNull
  public final CustomTextView moderationLabel;

  @NonNull
  public final ConstraintLayout moderationLayout;

  /**
   * navToolbarView is typed as a plain View, as is navigationMenuLoading, so only View methods are
   * available on them without a cast.
   */
  @NonNull
  public final View navToolbarView;

  @NonNull
  public final ImageView navigationBackBtn;

  @NonNull
  public final View navigationMenuLoading;

  @NonNull
  public final NestedScrollView nestedScrollview;

  @NonNull
  public final CustomTextView noGroupsText;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so changing
   * progressGroup's visibility changes all of them at once.
   */
  @NonNull
  public final Group progressGroup;

  @NonNull
  public final CustomTextView reportModerationCount;

  @NonNull
  public final CustomTextView reportPost;

  @NonNull
  public final CustomTextView retryTxt;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final RecyclerView secondaryTabsRecyclerview;

  @NonNull
  public final ConstraintLayout swipeRefreshChildLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView underModerationCount;

  @NonNull
  public final CustomTextView underModerationText;

  /**
   * A boxed Boolean so a caller can pass null; the subclass decides how null is read, and
   * getIsLoading hands it back unchanged.
   */
  @Bindable
  protected Boolean mIsLoading;

  @Bindable
  protected Boolean mIsError;

  @Bindable
  protected Boolean mCanRetry;

  /**
   * Receives 27 views in a fixed positional order; since many share a type, an argument out of
   * order would still compile and bind the wrong view.
   */
  protected SideNavigationFragmentBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CustomTextView awaitingModerationCount, CustomTextView awaitingText,
      ImageView createGroupIcon, CustomTextView errorMsgText, CustomTextView favoritesLabel,
      RecyclerView favouritesRecyclerview, CustomTextView groupsLabel,
      RecyclerView groupsRecyclerview, ProgressBar menuProgressBar, CustomTextView moderationLabel,
      ConstraintLayout moderationLayout, View navToolbarView, ImageView navigationBackBtn,
      View navigationMenuLoading, NestedScrollView nestedScrollview, CustomTextView noGroupsText,
      Group progressGroup, CustomTextView reportModerationCount, CustomTextView reportPost,
      CustomTextView retryTxt, ConstraintLayout scrollviewChild, SearchView searchView,
      RecyclerView secondaryTabsRecyclerview, ConstraintLayout swipeRefreshChildLayout,
      SwipeRefreshLayout swipeRefreshLayout, CustomTextView underModerationCount,
      CustomTextView underModerationText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.awaitingModerationCount = awaitingModerationCount;
    this.awaitingText = awaitingText;
    this.createGroupIcon = createGroupIcon;
    this.errorMsgText = errorMsgText;
    this.favoritesLabel = favoritesLabel;
    this.favouritesRecyclerview = favouritesRecyclerview;
    this.groupsLabel = groupsLabel;
    this.groupsRecyclerview = groupsRecyclerview;
    this.menuProgressBar = menuProgressBar;
    this.moderationLabel = moderationLabel;
    this.moderationLayout = moderationLayout;
    this.navToolbarView = navToolbarView;
    this.navigationBackBtn = navigationBackBtn;
    this.navigationMenuLoading = navigationMenuLoading;
    this.nestedScrollview = nestedScrollview;
    this.noGroupsText = noGroupsText;
    this.progressGroup = progressGroup;
    this.reportModerationCount = reportModerationCount;
    this.reportPost = reportPost;
    this.retryTxt = retryTxt;
    this.scrollviewChild = scrollviewChild;
    this.searchView = searchView;
    this.secondaryTabsRecyclerview = secondaryTabsRecyclerview;
    this.swipeRefreshChildLayout = swipeRefreshChildLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.underModerationCount = underModerationCount;
    this.underModerationText = underModerationText;
  }

  /**
   * Implementations receive null as well as true or false, so code that reads the value back must
   * handle null.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    // Returns whatever mIsLoading holds, which is null until the subclass stores a value.
    return mIsLoading;
  }

  public abstract void setIsError(@Nullable Boolean isError);

  @Nullable
  public Boolean getIsError() {
    // Same contract as getIsLoading: the stored value, possibly null.
    return mIsError;
  }

  public abstract void setCanRetry(@Nullable Boolean canRetry);

  @Nullable
  public Boolean getCanRetry() {
    // Same contract again for the retry flag, with null before any value is stored.
    return mCanRetry;
  }

  @NonNull
  public static SideNavigationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // attachToRoot true adds the inflated layout to root at once; false uses root only to build
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideNavigationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SideNavigationFragmentBinding>inflateInternal(inflater, R.layout.side_navigation_fragment, root, attachToRoot, component);
  }

  @NonNull
  public static SideNavigationFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideNavigationFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the root view gets no layout parameters from a container until it is added
    // to one.
    return ViewDataBinding.<SideNavigationFragmentBinding>inflateInternal(inflater, R.layout.side_navigation_fragment, null, false, component);
  }

  @NonNull
  public static SideNavigationFragmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideNavigationFragmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the lookup which binding class to expect; the cast assumes view is the
    // root of a side_navigation_fragment layout.
    return (SideNavigationFragmentBinding)bind(component, view, R.layout.side_navigation_fragment);
  }
}
