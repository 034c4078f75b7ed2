/*
 * Binds forum_detail_layout, a LinearLayout holding a file attachment area, a FlexboxLayout for
 * categories, an image attachment area and two LinearLayouts. Two of the children are sub-layouts
 * with their own binding classes, so bind wraps each found view in its binding before building the
 * holder. Callers reach the contents of those sub-layouts through the nested bindings. As with the
 * other children, the first missing id stops bind with a NullPointerException naming it.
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

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;

public final class ForumDetailLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding whose root is the view found under file_attachment_view.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FlexboxLayout forumCategoriesFlexLayout;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final LinearLayout streamParentLay;

  @NonNull
  public final LinearLayout translateViewLayout;

  private ForumDetailLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FlexboxLayout forumCategoriesFlexLayout,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull LinearLayout streamParentLay, @NonNull LinearLayout translateViewLayout) {
    this.rootView = rootView;
    this.fileAttachmentView = fileAttachmentView;
    this.forumCategoriesFlexLayout = forumCategoriesFlexLayout;
    this.imageAttachmentView = imageAttachmentView;
    this.streamParentLay = streamParentLay;
    this.translateViewLayout = translateViewLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ForumDetailLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ForumDetailLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and attached only on request; attachToParent true with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.forum_detail_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ForumDetailLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.file_attachment_view;
      // Fetched as a plain View and then passed to FileAttachmentTemplateBinding.bind. The null
      // check here only proves that the sub-layout's root exists; its inner views are left to that
      // bind call.
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.forum_categories_flex_layout;
      FlexboxLayout forumCategoriesFlexLayout = ViewBindings.findChildViewById(rootView, id);
      if (forumCategoriesFlexLayout == null) {
        break missingId;
      }

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      // Each sub-binding is wrapped right after its null check, so it is built only once its root
      // is known to exist.
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.stream_parent_lay;
      LinearLayout streamParentLay = ViewBindings.findChildViewById(rootView, id);
      if (streamParentLay == null) {
        break missingId;
      }

      id = R.id.translate_view_layout;
      LinearLayout translateViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (translateViewLayout == null) {
        break missingId;
      }

      // The binding_ wrappers, not the raw views found earlier, go where the constructor expects
      // nested bindings. The root cast requires a LinearLayout.
      return new ForumDetailLayoutBinding((LinearLayout) rootView, binding_fileAttachmentView,
          forumCategoriesFlexLayout, binding_imageAttachmentView, streamParentLay,
          translateViewLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
