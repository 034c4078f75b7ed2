/*
 * Binds the custom_attachment_layout, a RelativeLayout with an attachment image and a count text,
 * to a holder of typed references. inflate creates the tree and passes the root to bind. bind
 * checks attachment_count, then attachment_img, and throws with the name of the first one that is
 * absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class CustomAttachmentLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView attachmentCount;

  @NonNull
  public final ImageView attachmentImg;

  private CustomAttachmentLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView attachmentCount, @NonNull ImageView attachmentImg) {
    this.rootView = rootView;
    this.attachmentCount = attachmentCount;
    this.attachmentImg = attachmentImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAttachmentLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attach false keeps the returned view as the layout root that bind casts; addView
    // attaches it afterwards only when attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.custom_attachment_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAttachmentLayoutBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // If both views are missing, the message names attachment_count, because it is looked up first
    // and the break skips the second lookup.
    missingId: {
      id = R.id.attachment_count;
      CustomTextView attachmentCount = ViewBindings.findChildViewById(rootView, id);
      if (attachmentCount == null) {
        break missingId;
      }

      id = R.id.attachment_img;
      ImageView attachmentImg = ViewBindings.findChildViewById(rootView, id);
      if (attachmentImg == null) {
        break missingId;
      }

      // The RelativeLayout cast runs only after both lookups succeed, so a root of another type
      // fails with ClassCastException.
      return new CustomAttachmentLayoutBinding((RelativeLayout) rootView, attachmentCount,
          attachmentImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
