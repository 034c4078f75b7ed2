/*
 * Binds the views of the dashboard_parent_layout resource to typed fields. inflate builds the view
 * tree and hands its root to bind, which looks up each required child by id and returns a holder
 * whose fields are fixed once it is built. A missing child makes bind throw, so callers get either
 * every view or an exception.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Holds the root and eight child views; all are final and non-null once bind succeeds.
 */
public final class DashboardParentLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView activeRecview;

  @NonNull
  public final RelativeLayout activeTextLayout;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final LinearLayout dashboardRl;

  @NonNull
  public final CustomTextView errorMsgDisplay;

  @NonNull
  public final RelativeLayout errorMsgRl;

  @NonNull
  public final CustomTextView featureDashboareMore;

  @NonNull
  public final CustomTextView widgetNameText;

  private DashboardParentLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView activeRecview, @NonNull RelativeLayout activeTextLayout,
      @NonNull ImageView blankStateImage, @NonNull LinearLayout dashboardRl,
      @NonNull CustomTextView errorMsgDisplay, @NonNull RelativeLayout errorMsgRl,
      @NonNull CustomTextView featureDashboareMore, @NonNull CustomTextView widgetNameText) {
    this.rootView = rootView;
    this.activeRecview = activeRecview;
    this.activeTextLayout = activeTextLayout;
    this.blankStateImage = blankStateImage;
    this.dashboardRl = dashboardRl;
    this.errorMsgDisplay = errorMsgDisplay;
    this.errorMsgRl = errorMsgRl;
    this.featureDashboareMore = featureDashboareMore;
    this.widgetNameText = widgetNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DashboardParentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DashboardParentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's own root, which bind
    // expects; attaching, when asked, happens afterwards. attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dashboard_parent_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DashboardParentLayoutBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so when a lookup fails and the block is left, it
    // names the missing view.
    int id;
    // Each break skips the constructor and falls through to the throw below.
    missingId: {
      id = R.id.active_recview;
      RecyclerView activeRecview = ViewBindings.findChildViewById(rootView, id);
      if (activeRecview == null) {
        break missingId;
      }

      id = R.id.active_text_layout;
      RelativeLayout activeTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (activeTextLayout == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.dashboard_rl;
      LinearLayout dashboardRl = ViewBindings.findChildViewById(rootView, id);
      if (dashboardRl == null) {
        break missingId;
      }

      id = R.id.error_msg_display;
      CustomTextView errorMsgDisplay = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgDisplay == null) {
        break missingId;
      }

      id = R.id.error_msg_rl;
      RelativeLayout errorMsgRl = ViewBindings.findChildViewById(rootView, id);
      if (errorMsgRl == null) {
        break missingId;
      }

      id = R.id.feature_dashboare_more;
      CustomTextView featureDashboareMore = ViewBindings.findChildViewById(rootView, id);
      if (featureDashboareMore == null) {
        break missingId;
      }

      id = R.id.widget_name_text;
      CustomTextView widgetNameText = ViewBindings.findChildViewById(rootView, id);
      if (widgetNameText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws ClassCastException.
      return new DashboardParentLayoutBinding((LinearLayout) rootView, activeRecview,
          activeTextLayout, blankStateImage, dashboardRl, errorMsgDisplay, errorMsgRl,
          featureDashboareMore, widgetNameText);
    }
    // Turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
