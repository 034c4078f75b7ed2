/*
 * Binds the video preview fragment layout to fields for cancel and OK text buttons, a play control
 * and a thumbnail image. Its ConstraintLayout root doubles as viewViewerContainer. bind looks up
 * the four children in field order and throws a NullPointerException naming the first missing id.
 * inflate only inflates the layout, optionally attaches it to the parent, and then calls bind.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.creator.ui.base.ZCCustomTextView;
import com.zoho.creator.ui.camera.R;

public final class FragmentVideoPreviewBinding implements ViewBinding {
  /**
   * Unlike the camera bindings, the root here is a ConstraintLayout, and getRoot returns that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView okButton;

  @NonNull
  public final ZCCustomTextView playButton;

  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ConstraintLayout viewViewerContainer;

  private FragmentVideoPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView okButton,
      @NonNull ZCCustomTextView playButton, @NonNull ImageView thumbnailImage,
      @NonNull ConstraintLayout viewViewerContainer) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.okButton = okButton;
    this.playButton = playButton;
    this.thumbnailImage = thumbnailImage;
    this.viewViewerContainer = viewViewerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideoPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_video_preview, parent, false);
    // parent must be non-null whenever attachToParent is true, since the root is attached by hand
    // after inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoPreviewBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its resource name.
    int id;
    // For example, with playButton absent, cancelButton and okButton are found, id stays
    // R.id.playButton, and thumbnail_image is never searched.
    missingId: {
      id = R.id.cancel_button;
      TextView cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.ok_button;
      TextView okButton = ViewBindings.findChildViewById(rootView, id);
      if (okButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ZCCustomTextView playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Taken from the root instead of a lookup, so it cannot be reported missing. A root that is
      // not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout viewViewerContainer = (ConstraintLayout) rootView;

      return new FragmentVideoPreviewBinding((ConstraintLayout) rootView, cancelButton, okButton,
          playButton, thumbnailImage, viewViewerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as a NullPointerException, not an inflation error, so callers
    // handling it must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
