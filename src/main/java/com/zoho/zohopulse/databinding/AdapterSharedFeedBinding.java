/*
 * Binds the adapter_shared_feed layout, which nests two included layouts. bind finds each included
 * root by id and wraps it in that layout's own binding class, then finds the plain LinearLayout
 * children and takes the root. Any missing id ends the lookups and throws with that id's resource
 * name; otherwise the constructor stores everything in final fields.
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

public final class AdapterSharedFeedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as the nested binding rather than a View; the included layout's views are reached
   * through that object's own fields.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final LinearLayout shareParentLay;

  @NonNull
  public final LinearLayout sharedLay;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterSharedFeedBinding(@NonNull LinearLayout rootView,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull LinearLayout shareParentLay, @NonNull LinearLayout sharedLay,
      @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.shareParentLay = shareParentLay;
    this.sharedLay = sharedLay;
    this.streamParentLay = streamParentLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterSharedFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterSharedFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.adapter_shared_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterSharedFeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The file and image attachment views are checked and wrapped first. Their nested bind calls
    // therefore run before shared_lay and stream_parent_lay are checked, even when one of those
    // turns out to be missing.
    missingId: {
      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // The found view is the included layout's root and is handed straight to the nested binding.
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      // shareParentLay is the root itself. It is cast rather than searched, since the child lookup
      // never matches the root.
      LinearLayout shareParentLay = (LinearLayout) rootView;

      id = R.id.shared_lay;
      LinearLayout sharedLay = ViewBindings.findChildViewById(rootView, id);
      if (sharedLay == null) {
        break missingId;
      }

      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      // rootView is passed both as the root and, through shareParentLay, as a field, so both name
      // one LinearLayout.
      return new AdapterSharedFeedBinding((LinearLayout) rootView, binding_fileAttachmentView,
          binding_imageAttachmentView, shareParentLay, sharedLay, streamParentLay);
    }
    // The message names whichever of the four looked-up ids failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
