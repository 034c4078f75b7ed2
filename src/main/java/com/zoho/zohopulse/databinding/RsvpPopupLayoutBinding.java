/*
 * Wraps the rsvp_popup_layout layout, a LinearLayout root with three CustomTextViews: go, mayGo
 * and notGo. inflate builds the views and passes the root to bind. bind finds the three by id and
 * throws a NullPointerException naming the first one absent.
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

public final class RsvpPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView go;

  @NonNull
  public final CustomTextView mayGo;

  @NonNull
  public final CustomTextView notGo;

  private RsvpPopupLayoutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView go,
      @NonNull CustomTextView mayGo, @NonNull CustomTextView notGo) {
    this.rootView = rootView;
    this.go = go;
    this.mayGo = mayGo;
    this.notGo = notGo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RsvpPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RsvpPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for its layout params; a true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.rsvp_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RsvpPopupLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // Lookups run in the order go, may_go, not_go, so if both may_go and not_go are absent, only
    // may_go is reported.
    missingId: {
      id = R.id.go;
      CustomTextView go = ViewBindings.findChildViewById(rootView, id);
      if (go == null) {
        break missingId;
      }

      id = R.id.may_go;
      CustomTextView mayGo = ViewBindings.findChildViewById(rootView, id);
      if (mayGo == null) {
        break missingId;
      }

      id = R.id.not_go;
      CustomTextView notGo = ViewBindings.findChildViewById(rootView, id);
      if (notGo == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new RsvpPopupLayoutBinding((LinearLayout) rootView, go, mayGo, notGo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
