/*
 * Binds the adapter_feed_poll layout: inflate builds the view tree and passes its root to bind,
 * which finds the two required children, pollDisableMsg and streamParentLay, and throws if either
 * one is absent.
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

public final class AdapterFeedPollBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView pollDisableMsg;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterFeedPollBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView pollDisableMsg, @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.pollDisableMsg = pollDisableMsg;
    this.streamParentLay = streamParentLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedPollBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedPollBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout root itself rather than the parent, so
    // bind receives the view it expects; the parent is used only for layout parameters.
    View root = inflater.inflate(R.layout.adapter_feed_poll, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedPollBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so after a break it names the missing view. If both views
    // were absent, only poll_disable_msg is reported, because it is checked first.
    missingId: {
      id = R.id.poll_disable_msg;
      CustomTextView pollDisableMsg = ViewBindings.findChildViewById(rootView, id);
      if (pollDisableMsg == null) {
        break missingId;
      }

      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      return new AdapterFeedPollBinding((LinearLayout) rootView, pollDisableMsg, streamParentLay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
