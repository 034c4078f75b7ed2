/*
 * Gives typed access to the views of R.layout.share_content_layout: a FrameLayout root with an
 * ImageView, a RecyclerView and a RelativeLayout. Either inflate overload inflates the layout and
 * calls bind, which looks up the three children by id in order and throws NullPointerException
 * naming the first one missing. The root is cast to FrameLayout only when the binding is
 * constructed, and getRoot returns it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class ShareContentLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RecyclerView selectPortalRecyclerView;

  /**
   * A RelativeLayout in this layout, while SettingsMemberListBinding binds tool_bar_rl as a
   * LinearLayout; each binding casts to its own layout's type.
   */
  @NonNull
  public final RelativeLayout toolBarRl;

  private ShareContentLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull RecyclerView selectPortalRecyclerView, @NonNull RelativeLayout toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.selectPortalRecyclerView = selectPortalRecyclerView;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShareContentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the inflated root is returned detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShareContentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; when attachToParent is true, the addView call below attaches the
    // root and requires a non-null parent.
    View root = inflater.inflate(R.layout.share_content_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShareContentLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so a missing view can be reported by name.
    int id;
    // Checks run as back button, list, toolbar; the first null breaks out with id naming it, so a
    // layout lacking only tool_bar_rl reports that id after the other two were found.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.select_portal_recycler_View;
      RecyclerView selectPortalRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (selectPortalRecyclerView == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      RelativeLayout toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // The root is cast here, after every lookup passed; a root that is not a FrameLayout throws
      // ClassCastException at this point.
      return new ShareContentLayoutBinding((FrameLayout) rootView, backBtn,
          selectPortalRecyclerView, toolBarRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Built from getResourceName, so the message shows the resource name of the missing view
    // rather than its numeric id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
