/*
 * Binds the attachment_custom_file_lay layout, whose LinearLayout root must contain a
 * CustomTextView with id file_title; inflate adds the root to a parent only when asked, and bind
 * throws a NullPointerException naming the id if the title is missing.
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

public final class AttachmentCustomFileLayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView fileTitle;

  private AttachmentCustomFileLayBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView fileTitle) {
    this.rootView = rootView;
    this.fileTitle = fileTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentCustomFileLayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentCustomFileLayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.attachment_custom_file_lay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentCustomFileLayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The id is stored before the search so that the error path can name it.
      id = R.id.file_title;
      CustomTextView fileTitle = ViewBindings.findChildViewById(rootView, id);
      if (fileTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast fails.
      return new AttachmentCustomFileLayBinding((LinearLayout) rootView, fileTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
