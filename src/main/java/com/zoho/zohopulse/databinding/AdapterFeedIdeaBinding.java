/*
 * Binds the adapter_feed_idea layout, rooted at a LinearLayout, to four typed fields: two
 * LinearLayouts and two nested bindings over included attachment layouts. Both inflate overloads
 * end in bind, which searches the root's descendants for each ID in turn and throws a
 * NullPointerException naming the first ID not found.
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

public final class AdapterFeedIdeaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Found by the content_lay ID below the root; it is a descendant, never the root itself.
   */
  @NonNull
  public final LinearLayout contentLay;

  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final LinearLayout streamParentLay;

  private AdapterFeedIdeaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout contentLay,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull LinearLayout streamParentLay) {
    this.rootView = rootView;
    this.contentLay = contentLay;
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
  public static AdapterFeedIdeaBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without a container's layout parameters and
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdapterFeedIdeaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout parameters here; attaching happens afterwards,
    // and a true attachToParent with a null parent fails in addView.
    View root = inflater.inflate(R.layout.adapter_feed_idea, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdapterFeedIdeaBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks here with id still set to the missing ID; for example, a layout
    // lacking content_lay fails on the first check, before either nested binding is built.
    missingId: {
      id = R.id.content_lay;
      LinearLayout contentLay = ViewBindings.findChildViewById(rootView, id);
      if (contentLay == null) {
        break missingId;
      }

      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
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

      // The root is cast, not searched; a root that is not a LinearLayout throws
      // ClassCastException here, after all four lookups pass.
      return new AdapterFeedIdeaBinding((LinearLayout) rootView, contentLay, binding_fileAttachmentView,
          binding_imageAttachmentView, streamParentLay);
    }
    // Reached only through a break; the resource name of the last ID tried becomes the exception's
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
