/*
 * Holds typed references to the views of the manual detail screen: a collapsing app bar with
 * banner, picture and title, a scrolling item list, and the empty, no-connection, progress and
 * retry views. The views are found by id under one root RelativeLayout. Both inflate overloads
 * create the view tree and pass it to bind. bind checks each required id in a fixed order and
 * builds the binding only when all are present. Otherwise it throws an exception naming the first
 * id it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ManualDetailLayoutBinding implements ViewBinding {
  /**
   * The layout root, which bind casts to RelativeLayout and getRoot returns; it is the same object
   * as manualParentLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView manualBanner;

  @NonNull
  public final CollapsingToolbarLayout manualDetailCollapsingToolbar;

  @NonNull
  public final CircularImageView manualDp;

  @NonNull
  public final FrameLayout manualDpLogoLayout;

  @NonNull
  public final AppBarLayout manualInfoAppbarLayout;

  @NonNull
  public final CoordinatorLayout manualInfoCoordinatorLayout;

  @NonNull
  public final Toolbar manualInfoToolbar;

  @NonNull
  public final RecyclerView manualItemsRecView;

  @NonNull
  public final CustomTextView manualLogo;

  /**
   * Not looked up by id: bind stores the root view itself here, so this field and rootView always
   * refer to one object.
   */
  @NonNull
  public final RelativeLayout manualParentLayout;

  @NonNull
  public final NestedScrollView manualScrollView;

  @NonNull
  public final CustomTextView manualToolbarTitle;

  @NonNull
  public final CustomTextView noArticlesText;

  @NonNull
  public final RelativeLayout noInternetConnection;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final CustomTextView retryGroupDetail;

  @NonNull
  public final ImageView retryImage;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  /**
   * Private, so instances come only from bind, which passes views it has already checked for null;
   * each argument is stored as given.
   */
  private ManualDetailLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView manualBanner, @NonNull CollapsingToolbarLayout manualDetailCollapsingToolbar,
      @NonNull CircularImageView manualDp, @NonNull FrameLayout manualDpLogoLayout,
      @NonNull AppBarLayout manualInfoAppbarLayout, @NonNull CoordinatorLayout manualInfoCoordinatorLayout,
      @NonNull Toolbar manualInfoToolbar, @NonNull RecyclerView manualItemsRecView,
      @NonNull CustomTextView manualLogo, @NonNull RelativeLayout manualParentLayout,
      @NonNull NestedScrollView manualScrollView, @NonNull CustomTextView manualToolbarTitle,
      @NonNull CustomTextView noArticlesText, @NonNull RelativeLayout noInternetConnection,
      @NonNull LinearLayout progressLayout, @NonNull CustomTextView retryGroupDetail,
      @NonNull ImageView retryImage, @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.manualBanner = manualBanner;
    this.manualDetailCollapsingToolbar = manualDetailCollapsingToolbar;
    this.manualDp = manualDp;
    this.manualDpLogoLayout = manualDpLogoLayout;
    this.manualInfoAppbarLayout = manualInfoAppbarLayout;
    this.manualInfoCoordinatorLayout = manualInfoCoordinatorLayout;
    this.manualInfoToolbar = manualInfoToolbar;
    this.manualItemsRecView = manualItemsRecView;
    this.manualLogo = manualLogo;
    this.manualParentLayout = manualParentLayout;
    this.manualScrollView = manualScrollView;
    this.manualToolbarTitle = manualToolbarTitle;
    this.noArticlesText = noArticlesText;
    this.noInternetConnection = noInternetConnection;
    this.progressLayout = progressLayout;
    this.retryGroupDetail = retryGroupDetail;
    this.retryImage = retryImage;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returns the root view that was passed to bind, typed as RelativeLayout rather than plain
    // View.
    return rootView;
  }

  @NonNull
  public static ManualDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout parameters from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ManualDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters for the root;
    // attaching happens separately below, so attachToParent true with a null parent fails at
    // addView.
    View root = inflater.inflate(R.layout.manual_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Whether the root was attached or not, the same bind lookup runs on it, so a layout missing
    // any required id fails here too.
    return bind(root);
  }

  /**
   * The view given must be a RelativeLayout, because it is cast twice below, and it must contain
   * every required id among its descendants. findChildViewById searches the children and not the
   * root itself.
   */
  @NonNull
  public static ManualDetailLayoutBinding bind(@NonNull View rootView) {
    // Set just before each lookup, so when a lookup fails it still holds the id that was being
    // searched for, and the code after the block reads it.
    int id;
    // Any break leaves the labeled block and falls through to the throw; the normal exit is the
    // return at its end. Lookups stop at the first null, so later ids are never tried.
    missingId: {
      id = R.id.manual_banner;
      ImageView manualBanner = ViewBindings.findChildViewById(rootView, id);
      if (manualBanner == null) {
        break missingId;
      }

      id = R.id.manual_detail_collapsing_toolbar;
      CollapsingToolbarLayout manualDetailCollapsingToolbar = ViewBindings.findChildViewById(rootView, id);
      if (manualDetailCollapsingToolbar == null) {
        break missingId;
      }

      id = R.id.manual_dp;
      CircularImageView manualDp = ViewBindings.findChildViewById(rootView, id);
      if (manualDp == null) {
        break missingId;
      }

      id = R.id.manual_dp_logo_layout;
      FrameLayout manualDpLogoLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualDpLogoLayout == null) {
        break missingId;
      }

      id = R.id.manual_info_appbar_layout;
      AppBarLayout manualInfoAppbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualInfoAppbarLayout == null) {
        break missingId;
      }

      id = R.id.manual_info_coordinator_layout;
      CoordinatorLayout manualInfoCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (manualInfoCoordinatorLayout == null) {
        break missingId;
      }

      id = R.id.manual_info_toolbar;
      Toolbar manualInfoToolbar = ViewBindings.findChildViewById(rootView, id);
      if (manualInfoToolbar == null) {
        break missingId;
      }

      id = R.id.manual_items_rec_view;
      RecyclerView manualItemsRecView = ViewBindings.findChildViewById(rootView, id);
      if (manualItemsRecView == null) {
        break missingId;
      }

      id = R.id.manual_logo;
      CustomTextView manualLogo = ViewBindings.findChildViewById(rootView, id);
      if (manualLogo == null) {
        break missingId;
      }

      // The root fills this slot, so there is no lookup and no null check; a root that is not a
      // RelativeLayout throws ClassCastException here, not the missing-view exception.
      RelativeLayout manualParentLayout = (RelativeLayout) rootView;

      id = R.id.manual_scroll_view;
      NestedScrollView manualScrollView = ViewBindings.findChildViewById(rootView, id);
      if (manualScrollView == null) {
        break missingId;
      }

      id = R.id.manual_toolbar_title;
      CustomTextView manualToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (manualToolbarTitle == null) {
        break missingId;
      }

      id = R.id.no_articles_text;
      CustomTextView noArticlesText = ViewBindings.findChildViewById(rootView, id);
      if (noArticlesText == null) {
        break missingId;
      }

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

      id = R.id.retry_group_detail;
      CustomTextView retryGroupDetail = ViewBindings.findChildViewById(rootView, id);
      if (retryGroupDetail == null) {
        break missingId;
      }

      id = R.id.retry_image;
      ImageView retryImage = ViewBindings.findChildViewById(rootView, id);
      if (retryImage == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups returned non-null views; the root is passed both
      // as rootView and as manualParentLayout.
      return new ManualDetailLayoutBinding((RelativeLayout) rootView, manualBanner,
          manualDetailCollapsingToolbar, manualDp, manualDpLogoLayout, manualInfoAppbarLayout,
          manualInfoCoordinatorLayout, manualInfoToolbar, manualItemsRecView, manualLogo,
          manualParentLayout, manualScrollView, manualToolbarTitle, noArticlesText,
          noInternetConnection, progressLayout, retryGroupDetail, retryImage, swipeRefreshLayout);
    }
    // Turns the failing id into its full resource name. For example, if every view before
    // manual_scroll_view was found but that one was not, id holds R.id.manual_scroll_view and the
    // message names it in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as NullPointerException, not as an unchecked cast or a resource
    // error, so callers catching other types will not intercept it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
