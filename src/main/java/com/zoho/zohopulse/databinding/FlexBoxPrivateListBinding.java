/*
 * Binds the flex_box_private_list layout, a LinearLayout root with one required CustomTextView
 * child whose id is flex_box_text. An instance comes from inflate, which inflates the layout and
 * then calls bind, or from calling bind on a tree that already exists. bind fails fast with a
 * NullPointerException naming flex_box_text when that child is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FlexBoxPrivateListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView flexBoxText;

  private FlexBoxPrivateListBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView flexBoxText) {
    this.rootView = rootView;
    this.flexBoxText = flexBoxText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FlexBoxPrivateListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FlexBoxPrivateListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout params for that parent without
    // returning the parent; attaching, when asked, happens just below.
    View root = inflater.inflate(R.layout.flex_box_private_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FlexBoxPrivateListBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.flex_box_text;
      // Returns null only when no descendant carries the id; a view of another class under that id
      // throws ClassCastException at this assignment instead.
      CustomTextView flexBoxText = ViewBindings.findChildViewById(rootView, id);
      if (flexBoxText == null) {
        break missingId;
      }

      return new FlexBoxPrivateListBinding((LinearLayout) rootView, flexBoxText);
    }
    // Reached only through the break, since a successful lookup returns inside the block.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
