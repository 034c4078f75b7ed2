/*
 * Maps the ac_image_grid layout onto typed fields: a GridView and an included toolbar wrapped in
 * its own ToolbarBinding, under a RelativeLayout root. Both inflate overloads end in bind, which
 * can also take an already inflated root. bind looks up each required child in order and throws
 * rather than return a partly filled holder.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class AcImageGridBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final GridView gridview;

  @NonNull
  public final ToolbarBinding toolBar;

  private AcImageGridBinding(@NonNull RelativeLayout rootView, @NonNull GridView gridview,
      @NonNull ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.gridview = gridview;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AcImageGridBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AcImageGridBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets parent supply the root's layout params, but
    // returns the inflated view instead of parent. Attaching is then done by hand, so parent must
    // be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.ac_image_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AcImageGridBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.gridview;
      GridView gridview = ViewBindings.findChildViewById(rootView, id);
      if (gridview == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // The found view is the root of an included layout, so it gets its own binding and its inner
      // views are reached through toolBar.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      return new AcImageGridBinding((RelativeLayout) rootView, gridview, binding_toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
