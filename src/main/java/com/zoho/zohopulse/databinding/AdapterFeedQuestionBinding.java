/*
 * Binds the adapter_feed_question layout to typed fields: inflate creates the views and calls bind
 * on their root, which resolves three required children in order and throws on the first one
 * missing. The file and image attachment children are wrapped in nested bindings, so their inner
 * views are reached through those objects. Apart from having no campignShareLay, it follows the
 * same steps as the link layout's binding.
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

public final class AdapterFeedQuestionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterFeedQuestionBinding(@NonNull LinearLayout rootView,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.streamParentLay = streamParentLay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AdapterFeedQuestionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedQuestionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root, which bind needs, while still taking layout
    // parameters from parent.
    View root = inflater.inflate(R.layout.adapter_feed_question, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedQuestionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found and before the next lookup; a
      // missing image_attachment_view is still reported by its id afterwards.
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      // rootView must be a LinearLayout, or this cast throws ClassCastException.
      return new AdapterFeedQuestionBinding((LinearLayout) rootView, binding_fileAttachmentView,
          binding_imageAttachmentView, streamParentLay);
    }
    // id still holds the value set just before the failed search, so the message names the exact
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
