/*
 * Holds direct references to the profile upload screen's views: a crop image view, back, ok and
 * rotate buttons, a progress layout and a toolbar, all under a RelativeLayout root. Both inflate
 * overloads build fragment_profile_upload and hand the root to bind, which looks up each child by
 * id and either returns a fully filled binding or throws naming the first view it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.canhub.cropper.CropImageView;
import com.zoho.zohopulse.R;

public final class FragmentProfileUploadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout backBtn;

  @NonNull
  public final CropImageView cropImageview;

  @NonNull
  public final LinearLayout okBtn;

  @NonNull
  public final LinearLayout progressLayout;

  @NonNull
  public final LinearLayout rotateBtn;

  @NonNull
  public final RelativeLayout toolbarLayout;

  private FragmentProfileUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout backBtn, @NonNull CropImageView cropImageview,
      @NonNull LinearLayout okBtn, @NonNull LinearLayout progressLayout,
      @NonNull LinearLayout rotateBtn, @NonNull RelativeLayout toolbarLayout) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.cropImageview = cropImageview;
    this.okBtn = okBtn;
    this.progressLayout = progressLayout;
    this.rotateBtn = rotateBtn;
    this.toolbarLayout = toolbarLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentProfileUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params and the
    // returned view is the layout root itself; attaching is done by hand, and attachToParent true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_profile_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileUploadBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets each failed lookup jump past the return with id still holding that
    // view's id, which the error message below turns into a resource name.
    missingId: {
      id = R.id.back_btn;
      LinearLayout backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.crop_imageview;
      CropImageView cropImageview = ViewBindings.findChildViewById(rootView, id);
      if (cropImageview == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      LinearLayout okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      id = R.id.progress_layout;
      LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
      if (progressLayout == null) {
        break missingId;
      }

      id = R.id.rotate_btn;
      LinearLayout rotateBtn = ViewBindings.findChildViewById(rootView, id);
      if (rotateBtn == null) {
        break missingId;
      }

      id = R.id.toolbar_layout;
      RelativeLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (toolbarLayout == null) {
        break missingId;
      }

      // The cast requires rootView to be this layout's RelativeLayout root; a root of another type
      // throws ClassCastException here.
      return new FragmentProfileUploadBinding((RelativeLayout) rootView, backBtn, cropImageview,
          okBtn, progressLayout, rotateBtn, toolbarLayout);
    }
    // Only reached when a lookup returned null; getResourceName turns the int id into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
