/*
 * Inflates or wraps the adapter_comment_file layout, a LinearLayout holding one text view. bind
 * finds that view by id and throws with its resource name if it is absent.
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

public final class AdapterCommentFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView feedText;

  private AdapterCommentFileBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView feedText) {
    this.rootView = rootView;
    this.feedText = feedText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterCommentFileBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the root's XML layout parameters are left unresolved.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterCommentFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so bind receives the layout's root, then added by hand. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.adapter_comment_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterCommentFileBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.feed_text;
      CustomTextView feedText = ViewBindings.findChildViewById(rootView, id);
      if (feedText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout. Otherwise it throws
      // ClassCastException.
      return new AdapterCommentFileBinding((LinearLayout) rootView, feedText);
    }
    // Only reached when the text view lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
