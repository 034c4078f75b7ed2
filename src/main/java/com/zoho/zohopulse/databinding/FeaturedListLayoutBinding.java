/*
 * Binds a screen layout with a toolbar holding a back button and title, a pull-to-refresh list
 * with a progress bar, and separate blank-state and network-error panels with a retry control.
 * inflate builds the tree and sends the root to bind. bind resolves eleven required children by ID
 * in a fixed order and stops at the first one that is absent, throwing with its resource name. The
 * resulting holder gives callers direct, non-null access to every panel.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FeaturedListLayoutBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final RelativeLayout blankStateLayout;

  @NonNull
  public final CustomTextView errorMessageDisplayTxt;

  @NonNull
  public final LinearLayout networkErrorLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final CustomTextView retryBtn;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView titleName;

  @NonNull
  public final Toolbar toolBarRl;

  private FeaturedListLayoutBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView backBtn, @NonNull ImageView blankStateImage,
      @NonNull RelativeLayout blankStateLayout, @NonNull CustomTextView errorMessageDisplayTxt,
      @NonNull LinearLayout networkErrorLayout, @NonNull ProgressBar progressBar,
      @NonNull RecyclerView recyclerView, @NonNull CustomTextView retryBtn,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull CustomTextView titleName,
      @NonNull Toolbar toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.errorMessageDisplayTxt = errorMessageDisplayTxt;
    this.networkErrorLayout = networkErrorLayout;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
    this.retryBtn = retryBtn;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.titleName = titleName;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeaturedListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the coordinator root's layout attributes are not applied from a container;
    // use the three-argument form when a parent is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeaturedListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent without
    // adding it; the add happens below only if asked.
    View root = inflater.inflate(R.layout.featured_list_layout, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeaturedListLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // Each lookup records its ID in id before searching, so a break reports the exact view that is
    // absent. The order of checks decides which ID is named when several are missing.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_layout;
      RelativeLayout blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }

      id = R.id.error_message_display_txt;
      CustomTextView errorMessageDisplayTxt = ViewBindings.findChildViewById(rootView, id);
      if (errorMessageDisplayTxt == null) {
        break missingId;
      }

      id = R.id.network_error_layout;
      LinearLayout networkErrorLayout = ViewBindings.findChildViewById(rootView, id);
      if (networkErrorLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The list is looked up like any other required child; a layout variant without
      // recycler_view fails bind here.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.retry_btn;
      CustomTextView retryBtn = ViewBindings.findChildViewById(rootView, id);
      if (retryBtn == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.title_name;
      CustomTextView titleName = ViewBindings.findChildViewById(rootView, id);
      if (titleName == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      // The lookup's type comes from this declaration, so a view with this ID that is not an
      // androidx.appcompat Toolbar throws ClassCastException rather than being reported as
      // missing.
      Toolbar toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // The root is cast to CoordinatorLayout, so bind on a tree with another root type throws
      // ClassCastException after all lookups pass.
      return new FeaturedListLayoutBinding((CoordinatorLayout) rootView, backBtn, blankStateImage,
          blankStateLayout, errorMessageDisplayTxt, networkErrorLayout, progressBar, recyclerView,
          retryBtn, swipeRefreshLayout, titleName, toolBarRl);
    }
    // getResourceName returns "package:type/entry", so a missing retry control is reported by a
    // name ending in "id/retry_btn".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
