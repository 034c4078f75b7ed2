/*
 * Holds the rearrange image list screen's views: a done text, a RecyclerView for the items and a
 * coordinator layout for the toolbar, under a RelativeLayout root. The inflate overloads build
 * fragment_rearrange_img_list and pass its root to bind, which looks up the three children by id
 * and throws naming the first one missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FragmentRearrangeImgListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView doneRearrange;

  @NonNull
  public final RecyclerView rearrangeRecycle;

  @NonNull
  public final CoordinatorLayout toolbarCoordinatorLayout;

  private FragmentRearrangeImgListBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView doneRearrange, @NonNull RecyclerView rearrangeRecycle,
      @NonNull CoordinatorLayout toolbarCoordinatorLayout) {
    this.rootView = rootView;
    this.doneRearrange = doneRearrange;
    this.rearrangeRecycle = rearrangeRecycle;
    this.toolbarCoordinatorLayout = toolbarCoordinatorLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRearrangeImgListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is neither attached nor given container layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRearrangeImgListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root, with the parent used only for
    // layout params; the root is added by hand afterwards, so attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_rearrange_img_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRearrangeImgListBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to the view that was missing, so the exception
    // names the first absent child rather than a later one.
    missingId: {
      id = R.id.done_rearrange;
      CustomTextView doneRearrange = ViewBindings.findChildViewById(rootView, id);
      if (doneRearrange == null) {
        break missingId;
      }

      id = R.id.rearrange_recycle;
      RecyclerView rearrangeRecycle = ViewBindings.findChildViewById(rootView, id);
      if (rearrangeRecycle == null) {
        break missingId;
      }

      id = R.id.toolbar_coordinator_layout;
      CoordinatorLayout toolbarCoordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarCoordinatorLayout == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other view type throws ClassCastException at this
      // cast.
      return new FragmentRearrangeImgListBinding((RelativeLayout) rootView, doneRearrange,
          rearrangeRecycle, toolbarCoordinatorLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
