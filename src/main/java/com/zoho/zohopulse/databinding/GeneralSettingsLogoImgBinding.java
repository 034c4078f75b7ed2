/*
 * Holds typed references to the views of the general_settings_logo_img layout, whose root is a
 * RelativeLayout. Both inflate overloads inflate that layout without attaching it, add it to the
 * parent themselves when asked, and then pass the root to bind. bind looks up each required child
 * by id and builds the holder. The root itself doubles as partitionIconLayout, so that field and
 * getRoot return the same view. If any required child is missing from the tree, bind throws
 * instead of returning a partly filled object.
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
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class GeneralSettingsLogoImgBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularImageView cameraImg;

  @NonNull
  public final RelativeLayout partitionIconLayout;

  @NonNull
  public final CircularImageView partitionImg;

  @NonNull
  public final CustomTextView partitionLogo;

  private GeneralSettingsLogoImgBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularImageView cameraImg, @NonNull RelativeLayout partitionIconLayout,
      @NonNull CircularImageView partitionImg, @NonNull CustomTextView partitionLogo) {
    this.rootView = rootView;
    this.cameraImg = cameraImg;
    this.partitionIconLayout = partitionIconLayout;
    this.partitionImg = partitionImg;
    this.partitionLogo = partitionLogo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GeneralSettingsLogoImgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GeneralSettingsLogoImgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false still lets the parent supply layout parameters. The add happens
    // separately below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.general_settings_logo_img, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GeneralSettingsLogoImgBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.camera_img;
      CircularImageView cameraImg = ViewBindings.findChildViewById(rootView, id);
      if (cameraImg == null) {
        break missingId;
      }

      // No lookup is needed here because the root is the partition icon layout. bind therefore
      // needs a RelativeLayout root, or this cast throws ClassCastException.
      RelativeLayout partitionIconLayout = (RelativeLayout) rootView;

      id = R.id.partition_img;
      CircularImageView partitionImg = ViewBindings.findChildViewById(rootView, id);
      if (partitionImg == null) {
        break missingId;
      }

      id = R.id.partition_logo;
      CustomTextView partitionLogo = ViewBindings.findChildViewById(rootView, id);
      if (partitionLogo == null) {
        break missingId;
      }

      return new GeneralSettingsLogoImgBinding((RelativeLayout) rootView, cameraImg,
          partitionIconLayout, partitionImg, partitionLogo);
    }
    // id still holds the last id tried. For example, if partition_img is absent it holds
    // R.id.partition_img, and getResourceName turns that into the readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
