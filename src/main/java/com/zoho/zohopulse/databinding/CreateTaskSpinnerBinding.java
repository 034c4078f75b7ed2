/*
 * Wraps the create_task_spinner layout, whose root is a RelativeLayout, in a holder of typed
 * references to an icon, an image container, a text view and the root itself. inflate builds the
 * view tree and hands the root to bind. bind resolves two children, takes the root, then resolves
 * one more child. It throws with the name of the first id it cannot find.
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

public final class CreateTaskSpinnerBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconMoreImg;

  @NonNull
  public final LinearLayout imgLayout;

  @NonNull
  public final RelativeLayout parentLayout;

  @NonNull
  public final CustomTextView textView;

  private CreateTaskSpinnerBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconMoreImg, @NonNull LinearLayout imgLayout,
      @NonNull RelativeLayout parentLayout, @NonNull CustomTextView textView) {
    this.rootView = rootView;
    this.iconMoreImg = iconMoreImg;
    this.imgLayout = imgLayout;
    this.parentLayout = parentLayout;
    this.textView = textView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CreateTaskSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateTaskSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done afterwards through addView because LayoutInflater.inflate with attach set
    // to true returns the parent instead of the layout root, and bind needs the layout root.
    View root = inflater.inflate(R.layout.create_task_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CreateTaskSpinnerBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    // Lookup order decides the error: if both icon_more_img and img_layout are absent, the message
    // names icon_more_img because it is checked first.
    missingId: {
      id = R.id.icon_more_img;
      ImageView iconMoreImg = ViewBindings.findChildViewById(rootView, id);
      if (iconMoreImg == null) {
        break missingId;
      }

      id = R.id.img_layout;
      LinearLayout imgLayout = ViewBindings.findChildViewById(rootView, id);
      if (imgLayout == null) {
        break missingId;
      }

      // parentLayout is the root cast, not a lookup, so it needs no id and never takes the
      // missing-view path. getRoot and parentLayout return the same object.
      RelativeLayout parentLayout = (RelativeLayout) rootView;

      // This id is the camel-case textView, unlike the others, so the layout has to declare
      // exactly that name.
      id = R.id.textView;
      CustomTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      return new CreateTaskSpinnerBinding((RelativeLayout) rootView, iconMoreImg, imgLayout,
          parentLayout, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
