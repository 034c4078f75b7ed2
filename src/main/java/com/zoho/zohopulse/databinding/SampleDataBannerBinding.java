/*
 * Wraps the sample_data_banner layout, a RelativeLayout root holding one CustomTextView. Only that
 * text view is looked up; sampleDataLayout is the root itself.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SampleDataBannerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView sampleData;

  /**
   * Same object as rootView, so getRoot() and this field return the same view.
   */
  @NonNull
  public final RelativeLayout sampleDataLayout;

  private SampleDataBannerBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView sampleData, @NonNull RelativeLayout sampleDataLayout) {
    this.rootView = rootView;
    this.sampleData = sampleData;
    this.sampleDataLayout = sampleDataLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SampleDataBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SampleDataBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent gives only layout params; with attachToParent true, it must be non-null.
    View root = inflater.inflate(R.layout.sample_data_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SampleDataBannerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // sampleData is the only lookup, so any exception from bind names that id.
    missingId: {
      id = R.id.sampleData;
      CustomTextView sampleData = ViewBindings.findChildViewById(rootView, id);
      if (sampleData == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a RelativeLayout, before the
      // constructor call repeats the same cast.
      RelativeLayout sampleDataLayout = (RelativeLayout) rootView;

      return new SampleDataBannerBinding((RelativeLayout) rootView, sampleData, sampleDataLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
