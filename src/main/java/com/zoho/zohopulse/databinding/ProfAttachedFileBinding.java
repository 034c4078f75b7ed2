/*
 * Holds typed references to the views of the prof_attached_file layout under a LinearLayout root:
 * a file details block with name, size and type icon, plus a title label. inflate builds the
 * layout and passes it to bind. bind looks up each child by id and builds the holder only when all
 * six are found; otherwise it throws with the name of the missing id.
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

public final class ProfAttachedFileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final LinearLayout fileDetailsNameSizeLayout;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final CustomTextView fileSize;

  @NonNull
  public final ImageView fileTypeImg;

  @NonNull
  public final CustomTextView titleLabel;

  private ProfAttachedFileBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout fileDetailsLayout, @NonNull LinearLayout fileDetailsNameSizeLayout,
      @NonNull CustomTextView fileName, @NonNull CustomTextView fileSize,
      @NonNull ImageView fileTypeImg, @NonNull CustomTextView titleLabel) {
    this.rootView = rootView;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileDetailsNameSizeLayout = fileDetailsNameSizeLayout;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.fileTypeImg = fileTypeImg;
    this.titleLabel = titleLabel;
  }

  /**
   * Returns the LinearLayout that bind received.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root's layout params from the XML are not resolved against
   * any container.
   */
  @NonNull
  public static ProfAttachedFileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates detached, so the parent is used only to build layout params, then adds the
   * view itself when asked. Passing attachToParent true with a null parent fails at addView.
   */
  @NonNull
  public static ProfAttachedFileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.prof_attached_file, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfAttachedFileBinding bind(@NonNull View rootView) {
    // id always holds the id being looked up, so after a break it names the first view that was
    // not found.
    int id;
    missingId: {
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

      id = R.id.file_name;
      CustomTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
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

      id = R.id.title_label;
      CustomTextView titleLabel = ViewBindings.findChildViewById(rootView, id);
      if (titleLabel == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a root of any other type throws ClassCastException.
      return new ProfAttachedFileBinding((LinearLayout) rootView, fileDetailsLayout,
          fileDetailsNameSizeLayout, fileName, fileSize, fileTypeImg, titleLabel);
    }
    // Reached only through a break; converts the id into its resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
