/*
 * Gives typed access to a color list item made of a circular background image and a tick image
 * inside a RelativeLayout root. Both inflate overloads lead to bind. bind looks up the two
 * children by id and builds the binding only when both exist; otherwise it throws a
 * NullPointerException naming the missing id.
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
import com.zoho.zohopulse.viewutils.CircularImageView;

public final class ColorListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircularImageView backgroundImg;

  @NonNull
  public final ImageView tickImg;

  private ColorListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull CircularImageView backgroundImg, @NonNull ImageView tickImg) {
    this.rootView = rootView;
    this.backgroundImg = backgroundImg;
    this.tickImg = tickImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ColorListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ColorListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so the item's own root is what gets bound, even when
    // a parent is given.
    View root = inflater.inflate(R.layout.color_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ColorListItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Any break lands after the return, where id names the child that was not found.
    missingId: {
      id = R.id.background_img;
      CircularImageView backgroundImg = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImg == null) {
        break missingId;
      }

      id = R.id.tick_img;
      ImageView tickImg = ViewBindings.findChildViewById(rootView, id);
      if (tickImg == null) {
        break missingId;
      }

      // The cast requires the root to be a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new ColorListItemBinding((RelativeLayout) rootView, backgroundImg, tickImg);
    }
    // For example, a missing tick_img leaves id set to R.id.tick_img, so the message names that
    // entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
