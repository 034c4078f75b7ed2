/*
 * Gives typed access to the three child views of folder_path_list_item: two image views and a text
 * view. Either inflate overload ends in bind, which finds the children in the order they are
 * declared and stops at the first one that is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class FolderPathListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView breadcrumsImg;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final CustomTextView folderName;

  private FolderPathListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView breadcrumsImg, @NonNull ImageView folderIcon,
      @NonNull CustomTextView folderName) {
    this.rootView = rootView;
    this.breadcrumsImg = breadcrumsImg;
    this.folderIcon = folderIcon;
    this.folderName = folderName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FolderPathListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FolderPathListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps a single path into
    // bind. attachToParent true with a null parent throws from addView.
    View root = inflater.inflate(R.layout.folder_path_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FolderPathListItemBinding bind(@NonNull View rootView) {
    // Leaves the block on the first missing child view and reports its id.
    int id;
    missingId: {
      // Each lookup stores its id in id before searching, so the code after the block knows which
      // view was missing when a check breaks out. For example, if folder_icon is absent, id still
      // holds R.id.folder_icon and the message names it.
      id = R.id.breadcrums_img;
      ImageView breadcrumsImg = ViewBindings.findChildViewById(rootView, id);
      if (breadcrumsImg == null) {
        break missingId;
      }

      id = R.id.folder_icon;
      ImageView folderIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      id = R.id.folder_name;
      CustomTextView folderName = ViewBindings.findChildViewById(rootView, id);
      if (folderName == null) {
        break missingId;
      }

      return new FolderPathListItemBinding((LinearLayout) rootView, breadcrumsImg, folderIcon,
          folderName);
    }
    // getResourceName returns the full resource name (package, type and entry), so the exception
    // text points to the exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
