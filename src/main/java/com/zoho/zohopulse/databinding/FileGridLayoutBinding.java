/*
 * Inflates or wraps the file_grid_layout view tree and exposes its views as typed final fields.
 * bind resolves nine required children by id in a fixed order inside a labeled block; the first
 * null result breaks out. The id left in the local is then turned into a resource name for the
 * NullPointerException message. widgetsLayout is not looked up but is the root itself cast to
 * LinearLayout. Both inflate overloads funnel through bind, so a layout missing any of the nine
 * ids fails at inflation time.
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

public final class FileGridLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteFile;

  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final LinearLayout fileDetailsNameSizeLayout;

  @NonNull
  public final ImageView fileImg;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final LinearLayout fileOptionLayout;

  @NonNull
  public final CustomTextView fileSize;

  @NonNull
  public final ImageView fileTypeImg;

  @NonNull
  public final ImageView moreOptionsFile;

  /**
   * Same object as rootView; bind assigns it from the root cast instead of a child lookup.
   */
  @NonNull
  public final LinearLayout widgetsLayout;

  private FileGridLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteFile,
      @NonNull RelativeLayout fileDetailsLayout, @NonNull LinearLayout fileDetailsNameSizeLayout,
      @NonNull ImageView fileImg, @NonNull CustomTextView fileName,
      @NonNull LinearLayout fileOptionLayout, @NonNull CustomTextView fileSize,
      @NonNull ImageView fileTypeImg, @NonNull ImageView moreOptionsFile,
      @NonNull LinearLayout widgetsLayout) {
    this.rootView = rootView;
    this.deleteFile = deleteFile;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
    this.fileImg = fileImg;
    this.fileName = fileName;
    this.fileOptionLayout = fileOptionLayout;
    this.fileSize = fileSize;
    this.fileTypeImg = fileTypeImg;
    this.moreOptionsFile = moreOptionsFile;
    this.widgetsLayout = widgetsLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileGridLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileGridLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view the layout root while parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.file_grid_layout, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException here, after inflation
      // has already run.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileGridLayoutBinding bind(@NonNull View rootView) {
    // The last looked-up id names the missing view if a lookup fails.
    int id;
    // Each step writes id before its lookup so a break leaves the failed id behind. For example,
    // with delete_file through file_name found and file_option_layout missing, the block exits
    // with id equal to R.id.file_option_layout, and the six later lookups never run.
    missingId: {
      id = R.id.delete_file;
      // The search covers only descendants of the root, not the root itself.
      ImageView deleteFile = ViewBindings.findChildViewById(rootView, id);
      if (deleteFile == null) {
        break missingId;
      }

      id = R.id.file_details_layout;
      RelativeLayout fileDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsLayout == null) {
        break missingId;
      }

      id = R.id.file_details_name_size_layout;
      LinearLayout fileDetailsNameSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsNameSizeLayout == null) {
        break missingId;
      }

      id = R.id.file_img;
      ImageView fileImg = ViewBindings.findChildViewById(rootView, id);
      if (fileImg == null) {
        break missingId;
      }

      id = R.id.file_name;
      CustomTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_option_layout;
      LinearLayout fileOptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileOptionLayout == null) {
        break missingId;
      }

      id = R.id.file_size;
      CustomTextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.file_type_img;
      ImageView fileTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeImg == null) {
        break missingId;
      }

      id = R.id.more_options_file;
      ImageView moreOptionsFile = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsFile == null) {
        break missingId;
      }

      // Cast after every lookup succeeds, so a missing child is reported before a wrong root type
      // would throw ClassCastException.
      LinearLayout widgetsLayout = (LinearLayout) rootView;

      // The root is passed twice, as rootView and as widgetsLayout, so getRoot and widgetsLayout
      // return the same view.
      return new FileGridLayoutBinding((LinearLayout) rootView, deleteFile, fileDetailsLayout,
          fileDetailsNameSizeLayout, fileImg, fileName, fileOptionLayout, fileSize, fileTypeImg,
          moreOptionsFile, widgetsLayout);
    }
    // The id is resolved to its full resource name so the message points at the view that is
    // absent from the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
