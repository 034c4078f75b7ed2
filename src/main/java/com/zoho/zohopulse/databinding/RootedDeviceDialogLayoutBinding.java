/*
 * Wraps the rooted_device_dialog_layout layout, a LinearLayout holding three CustomTextViews:
 * desc, finishActivity and skipBtn. inflate builds the views and hands the root to bind, which
 * finds each text view by id and throws if any is absent.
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

public final class RootedDeviceDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView desc;

  @NonNull
  public final CustomTextView finishActivity;

  @NonNull
  public final CustomTextView skipBtn;

  private RootedDeviceDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView desc, @NonNull CustomTextView finishActivity,
      @NonNull CustomTextView skipBtn) {
    this.rootView = rootView;
    this.desc = desc;
    this.finishActivity = finishActivity;
    this.skipBtn = skipBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RootedDeviceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RootedDeviceDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here the parent supplies only layout params; with attachToParent true, a null parent makes
    // addView throw.
    View root = inflater.inflate(R.layout.rooted_device_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RootedDeviceDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported below.
    int id;
    // The first missing view leaves the block with its id kept, which leads to the exception
    // below; when all three are found, the method returns from inside.
    missingId: {
      id = R.id.desc;
      CustomTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.finish_activity;
      CustomTextView finishActivity = ViewBindings.findChildViewById(rootView, id);
      if (finishActivity == null) {
        break missingId;
      }

      id = R.id.skip_btn;
      CustomTextView skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new RootedDeviceDialogLayoutBinding((LinearLayout) rootView, desc, finishActivity,
          skipBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
