/*
 * Holds the two views of R.layout.dot_action_layout, an ImageView and a ShapeableImageView, under
 * a FrameLayout root. inflate builds the layout and passes its root to bind, which looks for
 * sort_btn and then sort_dot among the root's children. The first missing id is reported in a
 * NullPointerException, and a root that is not a FrameLayout fails the cast in the constructor
 * call.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;

public final class DotActionLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView sortBtn;

  @NonNull
  public final ShapeableImageView sortDot;

  private DotActionLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView sortBtn,
      @NonNull ShapeableImageView sortDot) {
    this.rootView = rootView;
    this.sortBtn = sortBtn;
    this.sortDot = sortDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DotActionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DotActionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params and is never attached here; when attachToParent is
    // true, the next lines add the root and need parent to be non-null.
    View root = inflater.inflate(R.layout.dot_action_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DotActionLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.sort_btn;
      ImageView sortBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (sortBtn == null) {
        break missingId;
      }

      id = R.id.sort_dot;
      ShapeableImageView sortDot = (ShapeableImageView) ViewBindings.findChildViewById(rootView, id);
      if (sortDot == null) {
        break missingId;
      }

      // Both lookups have succeeded by this point, so neither field can be null.
      return new DotActionLayoutBinding((FrameLayout) rootView, sortBtn, sortDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
