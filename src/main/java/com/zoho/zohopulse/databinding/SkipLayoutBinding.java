/*
 * Binds a LinearLayout of three text options to typed fields. bind looks up each option by id and
 * throws naming the first one absent. inflate creates the layout before binding it.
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

public final class SkipLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView dontRemind;

  @NonNull
  public final CustomTextView remainLaterBtn;

  @NonNull
  public final CustomTextView remindMeWhenWifi;

  private SkipLayoutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView dontRemind,
      @NonNull CustomTextView remainLaterBtn, @NonNull CustomTextView remindMeWhenWifi) {
    this.rootView = rootView;
    this.dontRemind = dontRemind;
    this.remainLaterBtn = remainLaterBtn;
    this.remindMeWhenWifi = remindMeWhenWifi;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SkipLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkipLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached so that bind receives its root. A true attachToParent with
    // a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.skip_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkipLayoutBinding bind(@NonNull View rootView) {
    // Each lookup keeps its id so the first missing view can be reported below.
    int id;
    missingId: {
      // Lookups run in the order dont_remind, remain_later_btn, remind_me_when_wifi, and the first
      // null one stops the search.
      id = R.id.dont_remind;
      CustomTextView dontRemind = ViewBindings.findChildViewById(rootView, id);
      if (dontRemind == null) {
        break missingId;
      }

      id = R.id.remain_later_btn;
      CustomTextView remainLaterBtn = ViewBindings.findChildViewById(rootView, id);
      if (remainLaterBtn == null) {
        break missingId;
      }

      id = R.id.remind_me_when_wifi;
      CustomTextView remindMeWhenWifi = ViewBindings.findChildViewById(rootView, id);
      if (remindMeWhenWifi == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three children are found. A wrong root
      // type therefore fails with ClassCastException only when no view is missing.
      return new SkipLayoutBinding((LinearLayout) rootView, dontRemind, remainLaterBtn,
          remindMeWhenWifi);
    }
    // getResourceName turns the failing id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
