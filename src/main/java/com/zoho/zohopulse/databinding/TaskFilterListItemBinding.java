/*
 * Binds the task_filter_list_item layout to typed view fields. inflate builds the view tree,
 * optionally adds it to a parent, and hands the root to bind. bind looks up each required child by
 * id in a fixed order and throws NullPointerException naming the first id it cannot find, so a
 * returned instance has every field set. The root also serves as filterItemLayout, so getRoot and
 * that field return the same LinearLayout.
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

@SuppressWarnings("PMD.UnusedPrivateField")
public final class TaskFilterListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView filterItemImage;

  @NonNull
  public final LinearLayout filterItemLayout;

  @NonNull
  public final RelativeLayout filterItemRLayout;

  @NonNull
  public final CustomTextView optionText;

  private TaskFilterListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView filterItemImage, @NonNull LinearLayout filterItemLayout,
      @NonNull RelativeLayout filterItemRLayout, @NonNull CustomTextView optionText) {
    this.rootView = rootView;
    this.filterItemImage = filterItemImage;
    this.filterItemLayout = filterItemLayout;
    this.filterItemRLayout = filterItemRLayout;
    this.optionText = optionText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFilterListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilterListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false still lets the inflater build layout params suited
    // to that parent; attaching is done by hand below, which needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.task_filter_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilterListItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.filter_item_image;
      ImageView filterItemImage = ViewBindings.findChildViewById(rootView, id);
      if (filterItemImage == null) {
        break missingId;
      }

      // The root is taken by cast rather than found by id; a root that is not a LinearLayout
      // throws ClassCastException here, not the missing-view error.
      LinearLayout filterItemLayout = (LinearLayout) rootView;

      id = R.id.filter_item_r_layout;
      RelativeLayout filterItemRLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterItemRLayout == null) {
        break missingId;
      }

      id = R.id.option_text;
      CustomTextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      return new TaskFilterListItemBinding((LinearLayout) rootView, filterItemImage,
          filterItemLayout, filterItemRLayout, optionText);
    }
    // id still holds the last id tried; if the image and RelativeLayout are found but option_text
    // is not, the message names the option_text resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
