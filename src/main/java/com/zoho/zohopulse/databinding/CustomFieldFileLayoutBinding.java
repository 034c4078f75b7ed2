/*
 * Gives callers typed references to the file-field row's name text, type icon, remove button and
 * upload progress bar, so they need no repeated lookups. Both inflate overloads end in bind, which
 * finds each child under the root and passes them all to the private constructor. A missing child
 * stops construction with a NullPointerException naming that id. The root ConstraintLayout also
 * serves as fileFieldOuterLayout, so those two references point at one view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class CustomFieldFileLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is not a separate child: bind stores the root view here, so changes made through this
   * field also show through getRoot().
   */
  @NonNull
  public final ConstraintLayout fileFieldOuterLayout;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final ImageView fileTypeImg;

  @NonNull
  public final ImageView removeBtn;

  @NonNull
  public final ProgressBar uploadProgress;

  private CustomFieldFileLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout fileFieldOuterLayout, @NonNull CustomTextView fileName,
      @NonNull ImageView fileTypeImg, @NonNull ImageView removeBtn,
      @NonNull ProgressBar uploadProgress) {
    this.rootView = rootView;
    this.fileFieldOuterLayout = fileFieldOuterLayout;
    this.fileName = fileName;
    this.fileTypeImg = fileTypeImg;
    this.removeBtn = removeBtn;
    this.uploadProgress = uploadProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomFieldFileLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomFieldFileLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the inflated root instead of the parent, while the parent
    // still supplies layout params. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.custom_field_file_layout, parent, false);
    // A non-null parent is required when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomFieldFileLayoutBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      // No lookup is needed because the outer layout is the root itself. The cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout fileFieldOuterLayout = (ConstraintLayout) rootView;

      id = R.id.file_name;
      CustomTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.file_type_img;
      ImageView fileTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (fileTypeImg == null) {
        break missingId;
      }

      id = R.id.remove_btn;
      ImageView removeBtn = ViewBindings.findChildViewById(rootView, id);
      if (removeBtn == null) {
        break missingId;
      }

      id = R.id.upload_progress;
      ProgressBar uploadProgress = ViewBindings.findChildViewById(rootView, id);
      if (uploadProgress == null) {
        break missingId;
      }

      return new CustomFieldFileLayoutBinding((ConstraintLayout) rootView, fileFieldOuterLayout,
          fileName, fileTypeImg, removeBtn, uploadProgress);
    }
    // This is reached only through a break, with id holding the first lookup that returned null.
    // For example, if remove_btn is absent, file_name and file_type_img were already found and the
    // message carries remove_btn's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
