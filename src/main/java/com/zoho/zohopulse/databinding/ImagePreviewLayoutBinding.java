/*
 * Holds typed references to the views of the image preview layout: a RelativeLayout root, two
 * PhotoView images and two ProgressBar widgets. Either inflate overload produces the root view and
 * passes it to bind. bind looks up each child by id in a fixed order, then either builds an
 * immutable instance or throws, naming the first id it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.photoview.PhotoView;

public final class ImagePreviewLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView mainImage;

  @NonNull
  public final ProgressBar mainProgressBar;

  @NonNull
  public final ProgressBar thumbProgressBar;

  @NonNull
  public final PhotoView thumbnailImage;

  private ImagePreviewLayoutBinding(@NonNull RelativeLayout rootView, @NonNull PhotoView mainImage,
      @NonNull ProgressBar mainProgressBar, @NonNull ProgressBar thumbProgressBar,
      @NonNull PhotoView thumbnailImage) {
    this.rootView = rootView;
    this.mainImage = mainImage;
    this.mainProgressBar = mainProgressBar;
    this.thumbProgressBar = thumbProgressBar;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ImagePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the returned root has no parent and gets no LayoutParams
    // from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ImagePreviewLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lets the inflater build matching LayoutParams. Attaching is left to the
    // addView below, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.image_preview_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ImagePreviewLayoutBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    missingId: {
      id = R.id.main_image;
      PhotoView mainImage = ViewBindings.findChildViewById(rootView, id);
      if (mainImage == null) {
        break missingId;
      }

      id = R.id.main_progress_bar;
      ProgressBar mainProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBar == null) {
        break missingId;
      }

      id = R.id.thumb_progress_bar;
      ProgressBar thumbProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (thumbProgressBar == null) {
        break missingId;
      }

      id = R.id.thumbnail_image;
      PhotoView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // Reached only after every lookup succeeds. The cast then requires the layout's root to be a
      // RelativeLayout and throws ClassCastException otherwise.
      return new ImagePreviewLayoutBinding((RelativeLayout) rootView, mainImage, mainProgressBar,
          thumbProgressBar, thumbnailImage);
    }
    // Example: if main_image is found but main_progress_bar is not, id equals
    // R.id.main_progress_bar at the break, so the message names that resource and later ids are
    // never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
