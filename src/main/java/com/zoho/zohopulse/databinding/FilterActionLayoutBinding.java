/*
 * Holds typed references to the two views of the filter_action_layout resource. inflate builds the
 * tree from that resource, optionally adds it to a parent, and passes the root to bind. bind looks
 * up filter_menu and then hamburger_count, and returns a holder only when both exist. Otherwise it
 * throws, naming the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;

public final class FilterActionLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView filterMenu;

  @NonNull
  public final CircularImageView hamburgerCount;

  /**
   * Called only from bind once both lookups have succeeded, so neither field is null.
   */
  private FilterActionLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView filterMenu, @NonNull CircularImageView hamburgerCount) {
    this.rootView = rootView;
    this.filterMenu = filterMenu;
    this.hamburgerCount = hamburgerCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FilterActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FilterActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to addView, so the parent only contributes layout params. A true
    // attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.filter_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FilterActionLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.filter_menu;
      ImageView filterMenu = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (filterMenu == null) {
        break missingId;
      }

      id = R.id.hamburger_count;
      CircularImageView hamburgerCount = (CircularImageView) ViewBindings.findChildViewById(rootView, id);
      if (hamburgerCount == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a root of another type fails here with
      // ClassCastException rather than with the missing-view error.
      return new FilterActionLayoutBinding((ConstraintLayout) rootView, filterMenu,
          hamburgerCount);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
