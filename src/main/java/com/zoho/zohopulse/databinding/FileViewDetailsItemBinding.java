/*
 * Inflates or wraps the file_view_details_item view tree and keeps its views in typed final
 * fields. bind resolves ten required children by id in a fixed order inside a labeled block. The
 * first null result breaks out, and the id it stopped on is turned into a resource name for the
 * NullPointerException. Every exposed field except rootView comes from a child lookup; none
 * aliases the root. Both inflate overloads inflate the layout and then bind it, so a layout
 * lacking any of the ten ids fails immediately.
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

public final class FileViewDetailsItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView deleteFile;

  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final LinearLayout fileDetailsNameSizeLayout;

  @NonNull
  public final LinearLayout fileIconLl;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final LinearLayout fileOptionLayout;

  @NonNull
  public final CustomTextView fileSize;

  @NonNull
  public final ImageView fileTypeImg;

  /**
   * Typed as plain View, so only base View methods are available without a cast.
   */
  @NonNull
  public final View groupsEndLine;

  @NonNull
  public final ImageView moreOptionsFile;

  private FileViewDetailsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView deleteFile,
      @NonNull RelativeLayout fileDetailsLayout, @NonNull LinearLayout fileDetailsNameSizeLayout,
      @NonNull LinearLayout fileIconLl, @NonNull CustomTextView fileName,
      @NonNull LinearLayout fileOptionLayout, @NonNull CustomTextView fileSize,
      @NonNull ImageView fileTypeImg, @NonNull View groupsEndLine,
      @NonNull ImageView moreOptionsFile) {
    this.rootView = rootView;
    this.deleteFile = deleteFile;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
    this.fileIconLl = fileIconLl;
    this.fileName = fileName;
    this.fileOptionLayout = fileOptionLayout;
    this.fileSize = fileSize;
    this.fileTypeImg = fileTypeImg;
    this.groupsEndLine = groupsEndLine;
    this.moreOptionsFile = moreOptionsFile;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FileViewDetailsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FileViewDetailsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching at inflation keeps the returned view the layout root, while parent still
    // provides layout params.
    View root = inflater.inflate(R.layout.file_view_details_item, parent, false);
    if (attachToParent) {
      // With attachToParent true and parent null, addView throws NullPointerException after
      // inflation.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FileViewDetailsItemBinding bind(@NonNull View rootView) {
    // The last looked-up id names the missing view if a lookup fails.
    int id;
    // Every step sets id before its lookup, so a break leaves the failing id in place. For
    // example, if the first eight views are found but groups_end_line is missing, id equals
    // R.id.groups_end_line and the more_options_file lookup never runs.
    missingId: {
      id = R.id.delete_file;
      // Only descendants of the root are searched; the root's own id never matches.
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

      id = R.id.file_icon_ll;
      LinearLayout fileIconLl = ViewBindings.findChildViewById(rootView, id);
      if (fileIconLl == null) {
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

      // This lookup, like the others, is required: a layout variant without this divider fails
      // binding entirely rather than yielding a null field.
      id = R.id.groups_end_line;
      View groupsEndLine = ViewBindings.findChildViewById(rootView, id);
      if (groupsEndLine == null) {
        break missingId;
      }

      id = R.id.more_options_file;
      ImageView moreOptionsFile = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionsFile == null) {
        break missingId;
      }

      // The root is cast to LinearLayout without a check, so a different root type throws
      // ClassCastException after all ten lookups pass.
      return new FileViewDetailsItemBinding((LinearLayout) rootView, deleteFile, fileDetailsLayout,
          fileDetailsNameSizeLayout, fileIconLl, fileName, fileOptionLayout, fileSize, fileTypeImg,
          groupsEndLine, moreOptionsFile);
    }
    // The numeric id becomes a full resource name so the exception message identifies the missing
    // view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
