/*
 * Holds the views of folder_view_details: a details container, a file name text, a type image and
 * a trailing line view. inflate loads the layout detached, optionally adds it to the parent, and
 * passes the root to bind. bind checks all four children in order and builds the holder only when
 * every one is found. Otherwise it throws a NullPointerException naming the first missing id.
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

public final class FolderViewDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout fileDetailsLayout;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final ImageView fileTypeImg;

  /**
   * Declared as a plain View, so a view of any class with this id satisfies the lookup.
   */
  @NonNull
  public final View groupsEndLine;

  private FolderViewDetailsBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout fileDetailsLayout, @NonNull CustomTextView fileName,
      @NonNull ImageView fileTypeImg, @NonNull View groupsEndLine) {
    this.rootView = rootView;
    this.fileDetailsLayout = fileDetailsLayout;
    this.fileName = fileName;
    this.fileTypeImg = fileTypeImg;
    this.groupsEndLine = groupsEndLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderViewDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderViewDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching only after inflation means bind always receives the layout's own root rather than
    // the parent. With attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.folder_view_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderViewDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing child view and reports its id.
    int id;
    missingId: {
      id = R.id.file_details_layout;
      // findChildViewById searches only the root's descendants, so an id carried by the root
      // itself never matches here.
      RelativeLayout fileDetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (fileDetailsLayout == null) {
        break missingId;
      }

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

      id = R.id.groups_end_line;
      View groupsEndLine = ViewBindings.findChildViewById(rootView, id);
      if (groupsEndLine == null) {
        break missingId;
      }

      // The root cast requires a LinearLayout at the top of the layout, otherwise it throws a
      // ClassCastException.
      return new FolderViewDetailsBinding((LinearLayout) rootView, fileDetailsLayout, fileName,
          fileTypeImg, groupsEndLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
