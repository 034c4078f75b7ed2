/*
 * Gives typed access to the views of the attachment_bottom_sheet layout, whose root is a
 * CoordinatorLayout exposed both as the root and as attachmentBottomSheet. inflate inflates
 * without attaching and adds the root to the parent only when asked; bind then looks up six
 * children by id in a fixed order. The included grid is wrapped in its own binding. If any id is
 * not found, the lookup stops at that id and a NullPointerException naming its resource is thrown.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AttachmentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * The same object as rootView; bind takes both from the root itself without a lookup.
   */
  @NonNull
  public final CoordinatorLayout attachmentBottomSheet;

  @NonNull
  public final AttachmentGridLayoutBinding attachmentGridLayout;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RelativeLayout bottomPageToolbar;

  @NonNull
  public final RelativeLayout bottomSheetScroll;

  @NonNull
  public final ImageView galleryOk;

  @NonNull
  public final CustomTextView selectText;

  private AttachmentBottomSheetBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout attachmentBottomSheet,
      @NonNull AttachmentGridLayoutBinding attachmentGridLayout,
      @NonNull ImageView backBtn, @NonNull RelativeLayout bottomPageToolbar,
      @NonNull RelativeLayout bottomSheetScroll, @NonNull ImageView galleryOk,
      @NonNull CustomTextView selectText) {
    this.rootView = rootView;
    this.attachmentBottomSheet = attachmentBottomSheet;
    this.attachmentGridLayout = attachmentGridLayout;
    this.backBtn = backBtn;
    this.bottomPageToolbar = bottomPageToolbar;
    this.bottomSheetScroll = bottomSheetScroll;
    this.galleryOk = galleryOk;
    this.selectText = selectText;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentBottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.attachment_bottom_sheet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentBottomSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast directly rather than searched for, so a root of another type fails with a
      // ClassCastException before any id is checked.
      CoordinatorLayout attachmentBottomSheet = (CoordinatorLayout) rootView;
      id = R.id.attachment_grid_layout;
      View attachmentGridLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentGridLayout == null) {
        break missingId;
      }
      // Wraps the included grid in its own binding, which checks the grid's own children.
      AttachmentGridLayoutBinding binding_attachmentGridLayout = AttachmentGridLayoutBinding.bind(attachmentGridLayout);

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_page_toolbar;
      RelativeLayout bottomPageToolbar = ViewBindings.findChildViewById(rootView, id);
      if (bottomPageToolbar == null) {
        break missingId;
      }

      id = R.id.bottom_sheet_scroll;
      RelativeLayout bottomSheetScroll = ViewBindings.findChildViewById(rootView, id);
      if (bottomSheetScroll == null) {
        break missingId;
      }

      id = R.id.gallery_ok;
      ImageView galleryOk = ViewBindings.findChildViewById(rootView, id);
      if (galleryOk == null) {
        break missingId;
      }

      id = R.id.select_text;
      CustomTextView selectText = ViewBindings.findChildViewById(rootView, id);
      if (selectText == null) {
        break missingId;
      }

      // Every view found is passed in; the root is cast again for the private field.
      return new AttachmentBottomSheetBinding((CoordinatorLayout) rootView, attachmentBottomSheet,
          binding_attachmentGridLayout, backBtn, bottomPageToolbar, bottomSheetScroll, galleryOk,
          selectText);
    }
    // At this point id holds the first view that was not found, and its resource name goes into
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
