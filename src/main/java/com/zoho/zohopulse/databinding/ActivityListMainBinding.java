/*
 * Gives typed access to the views of the activity_list_main layout: a RecyclerView, a
 * SwipeRefreshLayout, and two included layouts wrapped in their own bindings, NoItemsLayoutBinding
 * and LoadingScreenBinding. Both inflate overloads end in bind. bind finds each required child by
 * ID and binds the included layouts as it goes. It either returns a full instance or throws,
 * naming the first ID it could not find. The root itself serves as mainFrameLayout, so rootView
 * and mainFrameLayout refer to the same FrameLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ActivityListMainBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final LoadingScreenBinding loadingLayout;

  @NonNull
  public final FrameLayout mainFrameLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  private ActivityListMainBinding(@NonNull FrameLayout rootView,
      @NonNull NoItemsLayoutBinding blankStateLayout, @NonNull RecyclerView listRecyclerview,
      @NonNull LoadingScreenBinding loadingLayout, @NonNull FrameLayout mainFrameLayout,
      @NonNull SwipeRefreshLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.blankStateLayout = blankStateLayout;
    this.listRecyclerview = listRecyclerview;
    this.loadingLayout = loadingLayout;
    this.mainFrameLayout = mainFrameLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, never for attachment. A true attachToParent with
    // a null parent throws from addView.
    View root = inflater.inflate(R.layout.activity_list_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListMainBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.blank_state_layout;
      View blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }
      // The included layout is bound right after its root is found, so any check
      // NoItemsLayoutBinding.bind makes runs before the later IDs here are looked up.
      NoItemsLayoutBinding binding_blankStateLayout = NoItemsLayoutBinding.bind(blankStateLayout);

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      id = R.id.loading_layout;
      View loadingLayout = ViewBindings.findChildViewById(rootView, id);
      if (loadingLayout == null) {
        break missingId;
      }
      LoadingScreenBinding binding_loadingLayout = LoadingScreenBinding.bind(loadingLayout);

      // There is no lookup here: the root is reused as mainFrameLayout, so this step cannot fail
      // and id keeps its previous value.
      FrameLayout mainFrameLayout = (FrameLayout) rootView;

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      return new ActivityListMainBinding((FrameLayout) rootView, binding_blankStateLayout,
          listRecyclerview, binding_loadingLayout, mainFrameLayout, swipeRefreshLayout);
    }
    // id holds the last ID tried, which is the one that failed. For example, a missing
    // swipe_refresh_layout reports that name, not loading_layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
