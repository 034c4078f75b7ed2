/*
 * Wraps the grid dashboard card layout so callers get its views as typed fields. The inflate
 * methods build the view tree from the layout resource and hand its root to bind. bind looks up
 * five required children and stores them, with the CardView root, in final fields. It fails fast
 * with a NullPointerException naming the first absent view, so a layout change that drops or
 * renames one of these ids shows up at bind time rather than at first use.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class GridDashboardLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CircularImageView feedImg;

  @NonNull
  public final CustomTextView feedText;

  @NonNull
  public final RelativeLayout feedsImgLayout;

  @NonNull
  public final RelativeLayout feedsTextLayout;

  @NonNull
  public final CustomTextView widgetNameText;

  /**
   * Private, so every instance comes from bind, which has already checked that each argument is
   * non-null.
   */
  private GridDashboardLayoutBinding(@NonNull CardView rootView,
      @NonNull CircularImageView feedImg, @NonNull CustomTextView feedText,
      @NonNull RelativeLayout feedsImgLayout, @NonNull RelativeLayout feedsTextLayout,
      @NonNull CustomTextView widgetNameText) {
    this.rootView = rootView;
    this.feedImg = feedImg;
    this.feedText = feedText;
    this.feedsImgLayout = feedsImgLayout;
    this.feedsTextLayout = feedsTextLayout;
    this.widgetNameText = widgetNameText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static GridDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GridDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach forced off lets the inflater derive layout params from
    // it; attaching is done separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.grid_dashboard_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GridDashboardLayoutBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to report its resource name.
    int id;
    // id always holds the lookup in progress, so the message after the block names the first
    // missing view; with feed_text and widget_name_text both absent, only feed_text is reported.
    missingId: {
      id = R.id.feed_img;
      CircularImageView feedImg = ViewBindings.findChildViewById(rootView, id);
      if (feedImg == null) {
        break missingId;
      }

      id = R.id.feed_text;
      CustomTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      id = R.id.feeds_img_layout;
      RelativeLayout feedsImgLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedsImgLayout == null) {
        break missingId;
      }

      id = R.id.feeds_text_layout;
      RelativeLayout feedsTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedsTextLayout == null) {
        break missingId;
      }

      id = R.id.widget_name_text;
      CustomTextView widgetNameText = ViewBindings.findChildViewById(rootView, id);
      if (widgetNameText == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout's top element is not a CardView.
      return new GridDashboardLayoutBinding((CardView) rootView, feedImg, feedText, feedsImgLayout,
          feedsTextLayout, widgetNameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
