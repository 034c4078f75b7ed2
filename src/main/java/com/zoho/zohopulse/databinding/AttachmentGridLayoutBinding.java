/*
 * Wraps a layout whose root view is itself a RecyclerView, so the one public view and the root are
 * the same object. Callers either inflate the layout here or pass an existing view to bind, which
 * checks for null and casts it.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class AttachmentGridLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView galleryRecView;

  private AttachmentGridLayoutBinding(@NonNull RecyclerView rootView,
                                      @NonNull RecyclerView galleryRecView) {
    this.rootView = rootView;
    this.galleryRecView = galleryRecView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false still lets a non-null parent supply layout params. The
    // view is then added by hand, so parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.attachment_grid_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentGridLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RecyclerView.
    RecyclerView galleryRecView = (RecyclerView) rootView;

    return new AttachmentGridLayoutBinding((RecyclerView) rootView, galleryRecView);
  }
}
