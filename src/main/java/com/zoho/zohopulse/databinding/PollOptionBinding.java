/*
 * Holds typed references to one poll option row: its text field, its image picker area, the picked
 * image, a trash icon and a plain view. Rows are created through inflate or attached to an
 * existing view through bind. bind looks up each of the five children by id in a fixed order and
 * throws on the first one missing, naming its resource.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;

/**
 * Immutable holder; bind fills all five child fields and the root.
 */
public final class PollOptionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View dummyView;

  @NonNull
  public final CustomEditText optionVal;

  @NonNull
  public final RelativeLayout pickImgRl;

  @NonNull
  public final ImageView pickedImage;

  @NonNull
  public final ImageView trash;

  private PollOptionBinding(@NonNull RelativeLayout rootView, @NonNull View dummyView,
      @NonNull CustomEditText optionVal, @NonNull RelativeLayout pickImgRl,
      @NonNull ImageView pickedImage, @NonNull ImageView trash) {
    this.rootView = rootView;
    this.dummyView = dummyView;
    this.optionVal = optionVal;
    this.pickImgRl = pickImgRl;
    this.pickedImage = pickedImage;
    this.trash = trash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PollOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PollOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching happens below so that root stays
    // the row's own top view for bind.
    View root = inflater.inflate(R.layout.poll_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PollOptionBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup control leaves this block with id still set to that view's id. Example:
    // if pick_img_rl is absent, id is pick_img_rl when the exception is built.
    missingId: {
      id = R.id.dummyView;
      // The lookups run in this order, so when several views are missing only the first one is
      // reported.
      View dummyView = ViewBindings.findChildViewById(rootView, id);
      if (dummyView == null) {
        break missingId;
      }

      id = R.id.option_val;
      CustomEditText optionVal = ViewBindings.findChildViewById(rootView, id);
      if (optionVal == null) {
        break missingId;
      }

      id = R.id.pick_img_rl;
      RelativeLayout pickImgRl = ViewBindings.findChildViewById(rootView, id);
      if (pickImgRl == null) {
        break missingId;
      }

      id = R.id.picked_image;
      ImageView pickedImage = ViewBindings.findChildViewById(rootView, id);
      if (pickedImage == null) {
        break missingId;
      }

      id = R.id.trash;
      ImageView trash = ViewBindings.findChildViewById(rootView, id);
      if (trash == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose top view is another type fails here
      // with ClassCastException.
      return new PollOptionBinding((RelativeLayout) rootView, dummyView, optionVal, pickImgRl,
          pickedImage, trash);
    }
    // The resource name for id becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
