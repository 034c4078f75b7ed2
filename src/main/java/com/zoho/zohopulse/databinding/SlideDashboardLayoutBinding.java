/*
 * Binds a CardView holding an image, two text views and a RelativeLayout to typed fields. inflate
 * creates the card and hands its root to bind. bind looks up each child by id in a fixed order and
 * builds the binding only if all are found, otherwise it throws with the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SlideDashboardLayoutBinding implements ViewBinding {
  /**
   * The card itself is what getRoot() returns, and unlike the other views it is not looked up by
   * id.
   */
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView feedImg;

  @NonNull
  public final CustomTextView feedText;

  @NonNull
  public final RelativeLayout feedsTextLayout;

  @NonNull
  public final CustomTextView widgetNameText;

  private SlideDashboardLayoutBinding(@NonNull CardView rootView, @NonNull ImageView feedImg,
      @NonNull CustomTextView feedText, @NonNull RelativeLayout feedsTextLayout,
      @NonNull CustomTextView widgetNameText) {
    this.rootView = rootView;
    this.feedImg = feedImg;
    this.feedText = feedText;
    this.feedsTextLayout = feedsTextLayout;
    this.widgetNameText = widgetNameText;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static SlideDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SlideDashboardLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind gets the card itself. Attaching with a null parent throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.slide_dashboard_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SlideDashboardLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    missingId: {
      id = R.id.feed_img;
      ImageView feedImg = ViewBindings.findChildViewById(rootView, id);
      if (feedImg == null) {
        break missingId;
      }

      id = R.id.feed_text;
      CustomTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      id = R.id.feeds_text_layout;
      // feedsTextLayout is looked up by id like the others, so the checks run in the order
      // feed_img, feed_text, feeds_text_layout, widget_name_text.
      RelativeLayout feedsTextLayout = ViewBindings.findChildViewById(rootView, id);
      if (feedsTextLayout == null) {
        break missingId;
      }

      id = R.id.widget_name_text;
      CustomTextView widgetNameText = ViewBindings.findChildViewById(rootView, id);
      if (widgetNameText == null) {
        break missingId;
      }

      // A root that is not a CardView fails here with ClassCastException, after every lookup has
      // passed.
      return new SlideDashboardLayoutBinding((CardView) rootView, feedImg, feedText, feedsTextLayout,
          widgetNameText);
    }
    // id is whichever lookup broke out first, and its resource name goes into the
    // NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
