/*
 * Holds the list screen's views: a relative layout, a RecyclerView and a linear layout, all inside
 * a FrameLayout root. The inflate overloads build fragment_recyclerview_list and pass its root to
 * bind, which looks up the children by id and either returns the binding or throws naming the
 * first missing view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class FragmentRecyclerviewListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout listMainRl;

  @NonNull
  public final RecyclerView listRecyclerview;

  @NonNull
  public final FrameLayout mainFrameLayout;

  @NonNull
  public final LinearLayout swipeRefreshLayout;

  private FragmentRecyclerviewListBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout listMainRl, @NonNull RecyclerView listRecyclerview,
      @NonNull FrameLayout mainFrameLayout, @NonNull LinearLayout swipeRefreshLayout) {
    this.rootView = rootView;
    this.listMainRl = listMainRl;
    this.listRecyclerview = listRecyclerview;
    this.mainFrameLayout = mainFrameLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRecyclerviewListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and gets no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRecyclerviewListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps root as the layout itself, with parent used only for
    // layout params; the manual addView means attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_recyclerview_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRecyclerviewListBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this block with id still set to that view, so the message
    // below names the first missing child.
    missingId: {
      id = R.id.list_main_rl;
      RelativeLayout listMainRl = ViewBindings.findChildViewById(rootView, id);
      if (listMainRl == null) {
        break missingId;
      }

      id = R.id.list_recyclerview;
      RecyclerView listRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (listRecyclerview == null) {
        break missingId;
      }

      // The root view itself is this field rather than a looked-up child, so it cannot be missing
      // and rootView and mainFrameLayout refer to the same object.
      FrameLayout mainFrameLayout = (FrameLayout) rootView;

      id = R.id.swipe_refresh_layout;
      LinearLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      // Requires rootView to be a FrameLayout; another view type throws ClassCastException, here
      // or already at the earlier cast.
      return new FragmentRecyclerviewListBinding((FrameLayout) rootView, listMainRl, listRecyclerview,
          mainFrameLayout, swipeRefreshLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
