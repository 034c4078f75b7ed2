/*
 * Exposes the group detail screen layout as typed fields. Its RelativeLayout root contains, among
 * others, an app bar layout, a collapsing toolbar layout, a toolbar, a coordinator layout, a
 * RecyclerView, a swipe-refresh layout, a WebView, and blank-state, error, no-connection and
 * progress panels. inflate builds the tree from the layout resource and hands the root to bind.
 * bind looks up nineteen children by id in a fixed order and reuses the root itself as
 * groupParentLay. If any id is absent, bind throws before the binding exists, so every field of a
 * returned instance is a non-null view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class GroupDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView activityText;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout blankStateLayout;

  @NonNull
  public final CustomTextView blankStateText;

  @NonNull
  public final CustomTextView errorMsgDisplay;

  @NonNull
  public final RelativeLayout errorMsgRl;

  @NonNull
  public final LinearLayout groupActivityTypeLayout;

  @NonNull
  public final AppBarLayout groupDetailAppbarLayout;

  @NonNull
  public final CollapsingToolbarLayout groupDetailCollapsingToolbar;

  @NonNull
  public final CoordinatorLayout groupDetailCoordinatorLayout;

  @NonNull
  public final RelativeLayout groupDetailOuterLayout;

  @NonNull
  public final RecyclerView groupDetailRecyclerview;

  /**
   * Typed as the appcompat Toolbar, so the layout must declare that class; a platform
   * android.widget.Toolbar there would fail the assignment in bind with ClassCastException.
   */
  @NonNull
  public final Toolbar groupDetailToolbar;

  /**
   * The root view itself, identical to getRoot(); bind assigns it without a lookup.
   */
  @NonNull
  public final RelativeLayout groupParentLay;

  @NonNull
  public final CustomTextView loadingText;

  @NonNull
  public final RelativeLayout noInternetConnection;

  @NonNull
  public final LinearLayout progressLayout;

  /**
   * The androidx SwipeRefreshLayout; bind sets no listener or refresh state on it, leaving that to
   * callers.
   */
  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final CustomTextView retryGroupDetail;

  @NonNull
  public final WebView webView;

  /**
   * Private so instances come only from bind, after every view has been found.
   */
  private GroupDetailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView activityText, @NonNull ImageView blankStateImage,
      @NonNull LinearLayout blankStateLayout, @NonNull CustomTextView blankStateText,
      @NonNull CustomTextView errorMsgDisplay, @NonNull RelativeLayout errorMsgRl,
      @NonNull LinearLayout groupActivityTypeLayout, @NonNull AppBarLayout groupDetailAppbarLayout,
      @NonNull CollapsingToolbarLayout groupDetailCollapsingToolbar,
      @NonNull CoordinatorLayout groupDetailCoordinatorLayout,
      @NonNull RelativeLayout groupDetailOuterLayout, @NonNull RecyclerView groupDetailRecyclerview,
      @NonNull Toolbar groupDetailToolbar, @NonNull RelativeLayout groupParentLay,
      @NonNull CustomTextView loadingText, @NonNull RelativeLayout noInternetConnection,
      @NonNull LinearLayout progressLayout, @NonNull SwipeRefreshLayout pullRefresh,
      @NonNull CustomTextView retryGroupDetail, @NonNull WebView webView) {
    this.rootView = rootView;
    this.activityText = activityText;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.blankStateText = blankStateText;
    this.errorMsgDisplay = errorMsgDisplay;
    this.errorMsgRl = errorMsgRl;
    this.groupActivityTypeLayout = groupActivityTypeLayout;
    this.groupDetailAppbarLayout = groupDetailAppbarLayout;
    this.groupDetailCollapsingToolbar = groupDetailCollapsingToolbar;
    this.groupDetailCoordinatorLayout = groupDetailCoordinatorLayout;
    this.groupDetailOuterLayout = groupDetailOuterLayout;
    this.groupDetailRecyclerview = groupDetailRecyclerview;
    this.groupDetailToolbar = groupDetailToolbar;
    this.groupParentLay = groupParentLay;
    this.loadingText = loadingText;
    this.noInternetConnection = noInternetConnection;
    this.progressLayout = progressLayout;
    this.pullRefresh = pullRefresh;
    this.retryGroupDetail = retryGroupDetail;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is forced off so the parent only supplies layout params; attaching happens below and
    // needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.group_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupDetailLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    // id is updated before each lookup, so on exit it names the first missing view; if both
    // loading_text and webView are absent, only loading_text is reported.
    missingId: {
      id = R.id.activity_text;
      // The result of findChildViewById is cast to the declared type on assignment, so a view with
      // the right id but a different class throws ClassCastException, not the missing-view error.
      CustomTextView activityText = ViewBindings.findChildViewById(rootView, id);
      if (activityText == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      // The search walks the root's children in order and returns the first subtree match, so with
      // duplicate ids the earliest child's view is bound.
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_layout;
      LinearLayout blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }

      id = R.id.blank_state_text;
      CustomTextView blankStateText = ViewBindings.findChildViewById(rootView, id);
      if (blankStateText == null) {
        break missingId;
      }

      id = R.id.error_msg_display;
      CustomTextView errorMsgDisplay = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgDisplay == null) {
        break missingId;
      }

      id = R.id.error_msg_rl;
      RelativeLayout errorMsgRl = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgRl == null) {
        break missingId;
      }

      id = R.id.group_activity_type_layout;
      LinearLayout groupActivityTypeLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupActivityTypeLayout == null) {
        break missingId;
      }

      id = R.id.group_detail_appbar_layout;
      // The app bar, collapsing toolbar and coordinator fields need the Material and androidx
      // classes named in their types; other classes under these ids fail the cast.
      AppBarLayout groupDetailAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailAppbarLayout == null) {
        break missingId;
      }

      id = R.id.group_detail_collapsing_toolbar;
      CollapsingToolbarLayout groupDetailCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.group_detail_coordinator_layout;
      CoordinatorLayout groupDetailCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.group_detail_outer_layout;
      RelativeLayout groupDetailOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailOuterLayout == null) {
        break missingId;
      }

      id = R.id.group_detail_recyclerview;
      RecyclerView groupDetailRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailRecyclerview == null) {
        break missingId;
      }

      id = R.id.group_detail_toolbar;
      Toolbar groupDetailToolbar = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailToolbar == null) {
        break missingId;
      }

      // findChildViewById never returns the root itself, so the root's own view is taken by
      // casting instead.
      RelativeLayout groupParentLay = (RelativeLayout) rootView;

      id = R.id.loading_text;
      CustomTextView loadingText = ViewBindings.findChildViewById(rootView, id);
      if (loadingText == null) {
        break missingId;
      }

      // Binding only records references; which panel is shown stays as the layout inflated it.
      id = R.id.no_internet_connection;
      RelativeLayout noInternetConnection = ViewBindings.findChildViewById(rootView, id);
      if (noInternetConnection == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      // This id is written in camelCase, unlike most here, and is reported with that spelling.
      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.retry_group_detail;
      CustomTextView retryGroupDetail = ViewBindings.findChildViewById(rootView, id);
      if (retryGroupDetail == null) {
        break missingId;
      }

      // Last lookup; passing it means all nineteen children were found.
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the layout's top element is not a
      // RelativeLayout.
      return new GroupDetailLayoutBinding((RelativeLayout) rootView, activityText, blankStateImage,
          blankStateLayout, blankStateText, errorMsgDisplay, errorMsgRl, groupActivityTypeLayout,
          groupDetailAppbarLayout, groupDetailCollapsingToolbar, groupDetailCoordinatorLayout,
          groupDetailOuterLayout, groupDetailRecyclerview, groupDetailToolbar, groupParentLay,
          loadingText, noInternetConnection, progressLayout, pullRefresh, retryGroupDetail, webView);
    }
    // getResourceName yields the package:type/entry form, so the message ends with the entry, e.g.
    // id/webView for a missing WebView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
