/*
 * Holds typed references to the prof_flexbox_lay views, a title label and a FlexboxLayout, under a
 * LinearLayout root. inflate feeds a newly inflated layout to bind, and bind finds both views by
 * id or throws naming the missing one.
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

public final class ProfFlexboxLayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FlexboxLayout listFlexLay;

  @NonNull
  public final CustomTextView titleLabel;

  private ProfFlexboxLayBinding(@NonNull LinearLayout rootView,
      @NonNull FlexboxLayout listFlexLay, @NonNull CustomTextView titleLabel) {
    this.rootView = rootView;
    this.listFlexLay = listFlexLay;
    this.titleLabel = titleLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfFlexboxLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The view is always inflated detached and added only when attachToParent is true; that case
   * needs a non-null parent.
   */
  @NonNull
  public static ProfFlexboxLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prof_flexbox_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfFlexboxLayBinding bind(@NonNull View rootView) {
    // id is set before each lookup so the error below can name whichever view was not found.
    int id;
    missingId: {
      id = R.id.list_flex_lay;
      FlexboxLayout listFlexLay = ViewBindings.findChildViewById(rootView, id);
      if (listFlexLay == null) {
        break missingId;
      }

      id = R.id.title_label;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of another type throws ClassCastException.
      return new ProfFlexboxLayBinding((LinearLayout) rootView, listFlexLay, titleLabel);
    }
    // Only a break reaches here; the id's resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
