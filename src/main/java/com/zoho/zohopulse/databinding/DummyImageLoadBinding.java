/*
 * Wraps the root LinearLayout of the dummy_image_load layout, which has no child views referenced
 * by id. inflate builds the layout without attaching and adds it to the parent only when asked.
 * bind checks the root for null and casts it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class DummyImageLoadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private DummyImageLoadBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DummyImageLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DummyImageLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dummy_image_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DummyImageLoadBinding bind(@NonNull View rootView) {
    // Null root views are rejected with an exception naming the parameter, since no child lookup
    // would otherwise reach them.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new DummyImageLoadBinding((LinearLayout) rootView);
  }
}
