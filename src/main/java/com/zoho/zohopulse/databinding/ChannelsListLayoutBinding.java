/*
 * Binds the channel list screen: a RelativeLayout root holding a coordinator layout, a
 * swipe-refresh container, a RecyclerView and an included empty-state layout. bind checks each id
 * in order and throws naming the first one absent. The included view is wrapped in its own
 * NoItemsLayoutBinding, so callers reach its children through the blankStateLayout field rather
 * than through raw views.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ChannelsListLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Holds a nested binding object, not a View. Its views belong to the included layout found under
   * blank_state_layout.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final RecyclerView channelsRecyclerView;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ChannelsListLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull NoItemsLayoutBinding blankStateLayout,
      @NonNull RecyclerView channelsRecyclerView, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.blankStateLayout = blankStateLayout;
    this.channelsRecyclerView = channelsRecyclerView;
    this.coordinatorLayout = coordinatorLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChannelsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChannelsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.channels_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChannelsListLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blank_state_layout;
      // Found as a plain View, because only its id is checked here. Its type and children are left
      // to the nested binding.
      View blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }
      // Runs right after the include is found and before the remaining lookups. The nested binding
      // is built from the included view, not from this layout's root.
      NoItemsLayoutBinding binding_blankStateLayout = NoItemsLayoutBinding.bind(blankStateLayout);

      id = R.id.channels_recycler_view;
      RecyclerView channelsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (channelsRecyclerView == null) {
        break missingId;
      }

      id = R.id.coordinator_layout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      // Looked up by id like every other view. Its place in the tree, whether inside or beside the
      // other views, is not checked.
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Stores the nested binding rather than the raw include view. The root must be a
      // RelativeLayout for this cast.
      return new ChannelsListLayoutBinding((RelativeLayout) rootView, binding_blankStateLayout,
          channelsRecyclerView, coordinatorLayout, swipeRefreshLayout);
    }
    // Reports the name of the first id that could not be found, such as
    // package:id/coordinator_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
