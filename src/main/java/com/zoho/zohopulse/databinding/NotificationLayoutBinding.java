/*
 * Binds the notification screen layout, a coordinator root holding an app bar, a swipe-to-refresh
 * container, a list and an included loading view, to typed fields. inflate builds the tree from
 * the notification_layout resource, attaches it if asked, and passes the root to bind. bind checks
 * each required child in order and wraps the included loading view in its own binding. Any missing
 * child ends with a NullPointerException naming its id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;

public final class NotificationLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appbarLayout;

  @NonNull
  public final RecyclerView notificationListView;

  /**
   * This is the root itself, the same object that getRoot returns, not a separate child.
   */
  @NonNull
  public final CoordinatorLayout notificationOuterLayout;

  /**
   * A nested binding for an included layout; its fields reach views inside that include.
   */
  @NonNull
  public final LoadingScreenBinding recViewProgress;

  @NonNull
  public final CustomSwipeToRefresh swipeRefreshLayout;

  private NotificationLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appbarLayout, @NonNull RecyclerView notificationListView,
      @NonNull CoordinatorLayout notificationOuterLayout,
      @NonNull LoadingScreenBinding recViewProgress,
      @NonNull CustomSwipeToRefresh swipeRefreshLayout) {
    this.rootView = rootView;
    this.appbarLayout = appbarLayout;
    this.notificationListView = notificationListView;
    this.notificationOuterLayout = notificationOuterLayout;
    this.recViewProgress = recViewProgress;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NotificationLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it is attached below so that bind always receives
    // this layout's root.
    View root = inflater.inflate(R.layout.notification_layout, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.appbar_layout;
      AppBarLayout appbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appbarLayout == null) {
        break missingId;
      }

      id = R.id.notification_list_view;
      RecyclerView notificationListView = ViewBindings.findChildViewById(rootView, id);
      if (notificationListView == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so it has no missing-id check and cannot trigger the
      // exception below.
      CoordinatorLayout notificationOuterLayout = (CoordinatorLayout) rootView;

      id = R.id.rec_view_progress;
      // Fetched as a plain View, because it stands for an included layout and not a single widget.
      View recViewProgress = ViewBindings.findChildViewById(rootView, id);
      if (recViewProgress == null) {
        break missingId;
      }
      // Any checks inside LoadingScreenBinding.bind apply to the include's own children, and a
      // failure there surfaces from this call.
      LoadingScreenBinding binding_recViewProgress = LoadingScreenBinding.bind(recViewProgress);

      id = R.id.swipe_refresh_layout;
      CustomSwipeToRefresh swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // The root is cast twice to the same CoordinatorLayout, once here and once at
      // notificationOuterLayout above.
      return new NotificationLayoutBinding((CoordinatorLayout) rootView, appbarLayout,
          notificationListView, notificationOuterLayout, binding_recViewProgress,
          swipeRefreshLayout);
    }
    // id holds the last lookup attempted, which is the one that came back null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
