/*
 * Gives typed references for one view_all_file_item row: a LinearLayout holding a file icon, a
 * file name text and an image preview. Both inflate overloads lead to bind, which needs all three
 * children and throws with the resource name of the first missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ViewAllFileItemBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ImageView fileIconImg;

  public final CustomTextView fileNameTxt;

  public final ImageView imageFileImg;

  private ViewAllFileItemBinding(LinearLayout rootView, ImageView fileIconImg,
      CustomTextView fileNameTxt, ImageView imageFileImg) {
    this.rootView = rootView;
    this.fileIconImg = fileIconImg;
    this.fileNameTxt = fileNameTxt;
    this.imageFileImg = imageFileImg;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  public static ViewAllFileItemBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ViewAllFileItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // The view is added to the parent only after inflation, so the returned binding's root is
    // always the row itself; attaching requires a non-null parent.
    View root = inflater.inflate(R.layout.view_all_file_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ViewAllFileItemBinding bind(View rootView) {
    int id;
    // Checks file_icon_img, then file_name_txt, then image_file_img, and breaks out at the first
    // one not found, keeping that id for the message.
    missingId: {
      id = R.id.file_icon_img;
      ImageView fileIconImg = ViewBindings.findChildViewById(rootView, id);
      if (fileIconImg == null) {
        break missingId;
      }

      id = R.id.file_name_txt;
      CustomTextView fileNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (fileNameTxt == null) {
        break missingId;
      }

      id = R.id.image_file_img;
      ImageView imageFileImg = ViewBindings.findChildViewById(rootView, id);
      if (imageFileImg == null) {
        break missingId;
      }

      // The row layout's root must be a LinearLayout for this cast to succeed.
      return new ViewAllFileItemBinding((LinearLayout) rootView, fileIconImg, fileNameTxt,
          imageFileImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
