/*
 * Gives typed access to the adapter_feed_task layout and its commentTitleText child, with the
 * LinearLayout root also exposed as streamParentLay. inflate creates the tree detached and adds it
 * to the parent only when asked, then calls bind. bind throws a NullPointerException naming the ID
 * when the title view is absent.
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

public final class AdapterFeedTaskBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView commentTitleText;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterFeedTaskBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView commentTitleText, @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.commentTitleText = commentTitleText;
    this.streamParentLay = streamParentLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedTaskBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_feed_task, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedTaskBinding bind(@NonNull View rootView) {
    int id = R.id.comment_title_text;
    CustomTextView commentTitleText = ViewBindings.findChildViewById(rootView, id);
    if (commentTitleText == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // streamParentLay is the root itself rather than a looked-up child, so both fields refer to
    // the same view, and a root that is not a LinearLayout fails this cast.
    LinearLayout streamParentLay = (LinearLayout) rootView;

    return new AdapterFeedTaskBinding((LinearLayout) rootView, commentTitleText, streamParentLay);
  }
}
