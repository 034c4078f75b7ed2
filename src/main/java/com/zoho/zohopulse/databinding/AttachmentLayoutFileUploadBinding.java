/*
 * Gives typed access to a RelativeLayout root and seven child views:
 * file_details_name_size_layout, file_name_txt, file_size_txt, file_type_img, file_upload_outlay,
 * file_upload_view_line and more_vertical. Both inflate overloads end in bind, which looks up each
 * required child by id in a fixed order and builds the binding only if every one is present. A
 * missing child makes bind throw a NullPointerException naming the first id not found, so the
 * layout resource and this lookup list must change together.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class AttachmentLayoutFileUploadBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The same object as the root view; bind takes it from the cast rather than from an id lookup.
   */
  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final LinearLayout fileDetailsNameSizeLayout;

  @NonNull
  public final CustomTextView fileNameTxt;

  @NonNull
  public final CustomTextView fileSizeTxt;

  @NonNull
  public final ImageView fileTypeImg;

  @NonNull
  public final RelativeLayout fileUploadOutlay;

  @NonNull
  public final View fileUploadViewLine;

  @NonNull
  public final ImageView moreVertical;

  private AttachmentLayoutFileUploadBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout fileDetailsLayout,
      @NonNull LinearLayout fileDetailsNameSizeLayout, @NonNull CustomTextView fileNameTxt,
      @NonNull CustomTextView fileSizeTxt, @NonNull ImageView fileTypeImg,
      @NonNull RelativeLayout fileUploadOutlay, @NonNull View fileUploadViewLine,
      @NonNull ImageView moreVertical) {
    this.rootView = rootView;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
    this.fileNameTxt = fileNameTxt;
    this.fileSizeTxt = fileSizeTxt;
    this.fileTypeImg = fileTypeImg;
    this.fileUploadOutlay = fileUploadOutlay;
    this.fileUploadViewLine = fileUploadViewLine;
    this.moreVertical = moreVertical;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AttachmentLayoutFileUploadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AttachmentLayoutFileUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets it supply layout params without attaching the
    // view. When attachToParent is true the view is added below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.attachment_layout_file_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AttachmentLayoutFileUploadBinding bind(@NonNull View rootView) {
    // The id of the first child view not found is reported below.
    int id;
    // Each lookup writes its id first, so breaking out of this labelled block leaves id holding
    // the id that failed. The return inside the block is reached only when every child was found.
    missingId: {
      // No id lookup is done for the root. It must be a RelativeLayout, or this cast throws
      // ClassCastException.
      RelativeLayout fileDetailsLayout = (RelativeLayout) rootView;

      id = R.id.file_details_name_size_layout;
      LinearLayout fileDetailsNameSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsNameSizeLayout == null) {
        break missingId;
      }

      id = R.id.file_name_txt;
      CustomTextView fileNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTxt == null) {
        break missingId;
      }

      id = R.id.file_size_txt;
      CustomTextView fileSizeTxt = ViewBindings.findChildViewById(rootView, id);
      if (fileSizeTxt == null) {
        break missingId;
      }

      id = R.id.file_type_img;
      ImageView fileTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeImg == null) {
        break missingId;
      }

      id = R.id.file_upload_outlay;
      RelativeLayout fileUploadOutlay = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadOutlay == null) {
        break missingId;
      }

      id = R.id.file_upload_view_line;
      View fileUploadViewLine = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadViewLine == null) {
        break missingId;
      }

      id = R.id.more_vertical;
      ImageView moreVertical = ViewBindings.findChildViewById(rootView, id);
      if (moreVertical == null) {
        break missingId;
      }

      return new AttachmentLayoutFileUploadBinding((RelativeLayout) rootView, fileDetailsLayout,
          fileDetailsNameSizeLayout, fileNameTxt, fileSizeTxt, fileTypeImg, fileUploadOutlay,
          fileUploadViewLine, moreVertical);
    }
    // getResourceName turns the numeric id into a name of the form package:id/entry, such as one
    // ending in id/more_vertical, so the exception message reads clearly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
