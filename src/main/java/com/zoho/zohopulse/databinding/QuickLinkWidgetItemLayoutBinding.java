/*
 * Binds the views of quick_link_widget_item_layout to typed fields. inflate inflates the layout
 * and passes its root to bind, which finds the divider and title by id and reuses the LinearLayout
 * root as quickLinkLayout. A missing id stops bind with a NullPointerException naming it.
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

public final class QuickLinkWidgetItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View quickLinkDividerLine;

  /**
   * The same object that getRoot() returns, filled by a cast in bind rather than by a lookup.
   */
  @NonNull
  public final LinearLayout quickLinkLayout;

  @NonNull
  public final CustomTextView quickLinkTitle;

  private QuickLinkWidgetItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull View quickLinkDividerLine, @NonNull LinearLayout quickLinkLayout,
      @NonNull CustomTextView quickLinkTitle) {
    this.rootView = rootView;
    this.quickLinkDividerLine = quickLinkDividerLine;
    this.quickLinkLayout = quickLinkLayout;
    this.quickLinkTitle = quickLinkTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static QuickLinkWidgetItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static QuickLinkWidgetItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root reaches bind. addView below does any
    // attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.quick_link_widget_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static QuickLinkWidgetItemLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The divider is checked before the title, so if both are missing the message names
    // quick_link_divider_line.
    missingId: {
      id = R.id.quick_link_divider_line;
      View quickLinkDividerLine = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkDividerLine == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, which can happen only after
      // the divider lookup has succeeded.
      LinearLayout quickLinkLayout = (LinearLayout) rootView;

      id = R.id.quick_link_title;
      CustomTextView quickLinkTitle = ViewBindings.findChildViewById(rootView, id);
      if (quickLinkTitle == null) {
        break missingId;
      }

      return new QuickLinkWidgetItemLayoutBinding((LinearLayout) rootView, quickLinkDividerLine,
          quickLinkLayout, quickLinkTitle);
    }
    // Reached only after a break; id still holds whichever lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
