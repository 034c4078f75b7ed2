/*
 * Binds a vertical feed body made of a title, the main text, a more-link, a wrapping row of idea
 * categories and a translation area. inflate builds it and passes the root to bind. bind resolves
 * five children by ID and throws NullPointerException naming the first absent one.
 * contentParentLay is the root itself, not a looked-up child, so only the other five can be
 * missing.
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

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.FeedsTextView;

public final class FeedContentViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout contentParentLay;

  @NonNull
  public final FeedsTextView feedText;

  @NonNull
  public final FlexboxLayout ideaCategoriesFlexbox;

  @NonNull
  public final CustomTextView moreText;

  @NonNull
  public final CustomTextView titleFeedText;

  @NonNull
  public final LinearLayout translateViewLayout;

  private FeedContentViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentParentLay, @NonNull FeedsTextView feedText,
      @NonNull FlexboxLayout ideaCategoriesFlexbox, @NonNull CustomTextView moreText,
      @NonNull CustomTextView titleFeedText, @NonNull LinearLayout translateViewLayout) {
    this.rootView = rootView;
    this.contentParentLay = contentParentLay;
    this.feedText = feedText;
    this.ideaCategoriesFlexbox = ideaCategoriesFlexbox;
    this.moreText = moreText;
    this.titleFeedText = titleFeedText;
    this.translateViewLayout = translateViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContentViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root LinearLayout's layout params are not derived from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedContentViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false here; the optional add happens below, and bind always receives the layout's
    // own root.
    View root = inflater.inflate(R.layout.feed_content_view, parent, false);
    if (attachToParent) {
      // parent must be non-null for this path, otherwise it throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedContentViewBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // Taken by casting the root instead of by lookup, so this step has no missing-ID path. It
      // throws ClassCastException if the root is not a LinearLayout, before any child lookup.
      LinearLayout contentParentLay = (LinearLayout) rootView;

      id = R.id.feed_text;
      // The type comes from this declaration; a plain text view with this ID throws
      // ClassCastException instead of being reported as missing.
      FeedsTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      id = R.id.idea_categories_flexbox;
      FlexboxLayout ideaCategoriesFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (ideaCategoriesFlexbox == null) {
        break missingId;
      }

      id = R.id.more_text;
      CustomTextView moreText = ViewBindings.findChildViewById(rootView, id);
      if (moreText == null) {
        break missingId;
      }

      id = R.id.title_feed_text;
      CustomTextView titleFeedText = ViewBindings.findChildViewById(rootView, id);
      if (titleFeedText == null) {
        break missingId;
      }

      id = R.id.translate_view_layout;
      LinearLayout translateViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (translateViewLayout == null) {
        break missingId;
      }

      // rootView and contentParentLay receive the same object, so getRoot() and contentParentLay
      // refer to one view.
      return new FeedContentViewBinding((LinearLayout) rootView, contentParentLay, feedText,
          ideaCategoriesFlexbox, moreText, titleFeedText, translateViewLayout);
    }
    // The message carries the full resource name, for example one ending in
    // "id/translate_view_layout".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
