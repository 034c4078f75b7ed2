/*
 * Gives typed access to the action_type_item layout: a text view, a background RelativeLayout, a
 * circular icon and the LinearLayout root. Each inflate overload goes through bind, which checks
 * the three children in a fixed order and stops at the first one that is absent. The root is not
 * looked up; it is cast and stored twice, once as rootView and once as parentLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ActionTypeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView actionTxt;

  @NonNull
  public final RelativeLayout backgroundImg;

  @NonNull
  public final CircularImageView iconType;

  /**
   * Same object as rootView, since the layout's root carries this field's id, so getRoot and
   * parentLayout return one view.
   */
  @NonNull
  public final LinearLayout parentLayout;

  private ActionTypeItemBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView actionTxt,
      @NonNull RelativeLayout backgroundImg, @NonNull CircularImageView iconType,
      @NonNull LinearLayout parentLayout) {
    this.rootView = rootView;
    this.actionTxt = actionTxt;
    this.backgroundImg = backgroundImg;
    this.iconType = iconType;
    this.parentLayout = parentLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActionTypeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActionTypeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.action_type_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActionTypeItemBinding bind(@NonNull View rootView) {
    // Looks up each required child; the id of the first missing one is reported below.
    int id;
    missingId: {
      id = R.id.action_txt;
      CustomTextView actionTxt = ViewBindings.findChildViewById(rootView, id);
      if (actionTxt == null) {
        break missingId;
      }

      id = R.id.background_img;
      RelativeLayout backgroundImg = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImg == null) {
        break missingId;
      }

      id = R.id.icon_type;
      CircularImageView iconType = ViewBindings.findChildViewById(rootView, id);
      if (iconType == null) {
        break missingId;
      }

      // bind expects the layout's root here; a view of another type fails this cast with
      // ClassCastException.
      LinearLayout parentLayout = (LinearLayout) rootView;

      return new ActionTypeItemBinding((LinearLayout) rootView, actionTxt, backgroundImg, iconType,
          parentLayout);
    }
    // Reached only through a break, with id still holding the failed lookup. If action_txt and
    // background_img are found but icon_type is not, the message ends with a resource name of the
    // form package:id/icon_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
