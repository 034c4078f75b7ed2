/*
 * Binds a small vertical block with three text views for a shared item's title, body and
 * more-link. inflate creates the block, optionally adds it to a parent, and passes the root to
 * bind. bind checks that all three children exist and throws NullPointerException naming the first
 * absent ID.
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

public final class FeedContentShareLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView sharedFeedText;

  @NonNull
  public final CustomTextView sharedMoreText;

  @NonNull
  public final CustomTextView sharedTitleFeedText;

  private FeedContentShareLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView sharedFeedText, @NonNull CustomTextView sharedMoreText,
      @NonNull CustomTextView sharedTitleFeedText) {
    this.rootView = rootView;
    this.sharedFeedText = sharedFeedText;
    this.sharedMoreText = sharedMoreText;
    this.sharedTitleFeedText = sharedTitleFeedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedContentShareLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the block's root layout params are not resolved until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedContentShareLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is kept false here; adding to the parent is done below, and the return value stays
    // the block's own root.
    View root = inflater.inflate(R.layout.feed_content_share_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedContentShareLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    // id is set before each of the three lookups, so a break leaves it naming the first one not
    // found.
    missingId: {
      id = R.id.shared_feed_text;
      CustomTextView sharedFeedText = ViewBindings.findChildViewById(rootView, id);
      if (sharedFeedText == null) {
        break missingId;
      }

      id = R.id.shared_more_text;
      CustomTextView sharedMoreText = ViewBindings.findChildViewById(rootView, id);
      if (sharedMoreText == null) {
        break missingId;
      }

      id = R.id.shared_title_feed_text;
      CustomTextView sharedTitleFeedText = ViewBindings.findChildViewById(rootView, id);
      if (sharedTitleFeedText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new FeedContentShareLayoutBinding((LinearLayout) rootView, sharedFeedText,
          sharedMoreText, sharedTitleFeedText);
    }
    // The full resource name, such as one ending in "id/shared_more_text", is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
