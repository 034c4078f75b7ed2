/*
 * Holds direct references to the views of the attachment_activity layout: a back button, a title,
 * a toolbar and two included sub-layouts, each wrapped in its own binding. inflate always inflates
 * without attaching and adds the root to the parent only on request, then bind looks up each view
 * by id in a fixed order. The first id that is not found stops the lookup and raises a
 * NullPointerException naming that resource, so a layout missing any of these views fails at bind
 * time rather than later.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AttachmentActivityBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  /**
   * A binding over an included layout, built by that layout's own bind call.
   */
  @NonNull
  public final FileAttachmentTemplateBinding fileAttachmentView;

  @NonNull
  public final FeedGridDifferentImgBinding imageAttachmentView;

  @NonNull
  public final CustomTextView titleMemberList;

  @NonNull
  public final Toolbar toolBarRl;

  private AttachmentActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull FileAttachmentTemplateBinding fileAttachmentView,
      @NonNull FeedGridDifferentImgBinding imageAttachmentView,
      @NonNull CustomTextView titleMemberList, @NonNull Toolbar toolBarRl) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.fileAttachmentView = fileAttachmentView;
    this.imageAttachmentView = imageAttachmentView;
    this.titleMemberList = titleMemberList;
    this.toolBarRl = toolBarRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still uses parent for layout params; the separate addView keeps the
    // returned root equal to the inflated view.
    View root = inflater.inflate(R.layout.attachment_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentActivityBinding bind(@NonNull View rootView) {
    int id;
    // In this labelled block, each lookup stores its id before searching, so breaking out leaves
    // id holding the view that was missing.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.file_attachment_view;
      View fileAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (fileAttachmentView == null) {
        break missingId;
      }
      // Wraps the included view at once; its own bind then checks that view's children.
      FileAttachmentTemplateBinding binding_fileAttachmentView = FileAttachmentTemplateBinding.bind(fileAttachmentView);

      id = R.id.image_attachment_view;
      View imageAttachmentView = ViewBindings.findChildViewById(rootView, id);
      if (imageAttachmentView == null) {
        break missingId;
      }
      FeedGridDifferentImgBinding binding_imageAttachmentView = FeedGridDifferentImgBinding.bind(imageAttachmentView);

      id = R.id.title_member_list;
      CustomTextView titleMemberList = ViewBindings.findChildViewById(rootView, id);
      if (titleMemberList == null) {
        break missingId;
      }

      id = R.id.tool_bar_rl;
      Toolbar toolBarRl = ViewBindings.findChildViewById(rootView, id);
      if (toolBarRl == null) {
        break missingId;
      }

      // Assumes the root is a RelativeLayout, so any other root type fails this cast.
      return new AttachmentActivityBinding((RelativeLayout) rootView, backBtn,
          binding_fileAttachmentView, binding_imageAttachmentView, titleMemberList, toolBarRl);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
