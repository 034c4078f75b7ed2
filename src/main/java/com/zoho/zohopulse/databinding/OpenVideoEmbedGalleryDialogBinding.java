/*
 * Binds a two-option dialog layout: a LinearLayout root with CustomTextView children for the
 * gallery and video-link choices. Both inflate methods end in bind, which finds the two children
 * by id and throws if either is missing.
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

public final class OpenVideoEmbedGalleryDialogBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * These share ids with fields of OpenImageGalleryDialogBinding, but each binding searches only
   * the tree it is given, so neither reaches the other's views.
   */
  @NonNull
  public final CustomTextView openGallery;

  @NonNull
  public final CustomTextView openLinkVideo;

  private OpenVideoEmbedGalleryDialogBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView openGallery, @NonNull CustomTextView openLinkVideo) {
    this.rootView = rootView;
    this.openGallery = openGallery;
    this.openLinkVideo = openLinkVideo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OpenVideoEmbedGalleryDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OpenVideoEmbedGalleryDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching happens below and then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.open_video_embed_gallery_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OpenVideoEmbedGalleryDialogBinding bind(@NonNull View rootView) {
    int id;
    // openGallery is checked before openLinkVideo, so when both are missing the exception names
    // open_gallery.
    missingId: {
      id = R.id.open_gallery;
      CustomTextView openGallery = ViewBindings.findChildViewById(rootView, id);
      if (openGallery == null) {
        break missingId;
      }

      id = R.id.open_link_video;
      CustomTextView openLinkVideo = ViewBindings.findChildViewById(rootView, id);
      if (openLinkVideo == null) {
        break missingId;
      }

      // The cast requires the dialog root to be a LinearLayout and throws ClassCastException
      // otherwise.
      return new OpenVideoEmbedGalleryDialogBinding((LinearLayout) rootView, openGallery,
          openLinkVideo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
