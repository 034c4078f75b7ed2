/*
 * Wraps an option item layout: a RelativeLayout root holding option text, two image views, an
 * image button, a LinearLayout and a nested RecyclerView. inflate forwards to bind, which resolves
 * each child by id and reuses the root itself as outerLayout. It builds the binding only when all
 * six lookups succeed. A layout missing any of the ids makes bind throw, naming the first absent
 * id in lookup order.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class OptionItemAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView iconMoreImg;

  @NonNull
  public final LinearLayout imgLayout;

  @NonNull
  public final CustomTextView optionText;

  /**
   * Same object as the root returned by getRoot; bind fills it by casting rather than by
   * searching.
   */
  @NonNull
  public final RelativeLayout outerLayout;

  /**
   * A nested list inside the item; this class sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView subList;

  @NonNull
  public final ImageView tickIcon;

  @NonNull
  public final ImageButton typeImg;

  private OptionItemAdapterBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView iconMoreImg, @NonNull LinearLayout imgLayout,
      @NonNull CustomTextView optionText, @NonNull RelativeLayout outerLayout,
      @NonNull RecyclerView subList, @NonNull ImageView tickIcon, @NonNull ImageButton typeImg) {
    this.rootView = rootView;
    this.iconMoreImg = iconMoreImg;
    this.imgLayout = imgLayout;
    this.optionText = optionText;
    this.outerLayout = outerLayout;
    this.subList = subList;
    this.tickIcon = tickIcon;
    this.typeImg = typeImg;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OptionItemAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OptionItemAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the item parent-based layout params while still
    // returning the item itself. When attachToParent is true, the item is added afterwards, and
    // parent must then be non-null.
    View root = inflater.inflate(R.layout.option_item_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OptionItemAdapterBinding bind(@NonNull View rootView) {
    int id;
    // The search order is icon_more_img, img_layout, option_text, sub_list, tick_icon, type_img;
    // id keeps the current one, so a break reports the first missing id in that order.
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

      id = R.id.option_text;
      CustomTextView optionText = ViewBindings.findChildViewById(rootView, id);
      if (optionText == null) {
        break missingId;
      }

      // findChildViewById does not test the root itself, so the root is cast directly; a root that
      // is not a RelativeLayout throws ClassCastException here, before the later lookups run.
      RelativeLayout outerLayout = (RelativeLayout) rootView;

      id = R.id.sub_list;
      RecyclerView subList = ViewBindings.findChildViewById(rootView, id);
      if (subList == null) {
        break missingId;
      }

      id = R.id.tick_icon;
      ImageView tickIcon = ViewBindings.findChildViewById(rootView, id);
      if (tickIcon == null) {
        break missingId;
      }

      id = R.id.type_img;
      ImageButton typeImg = ViewBindings.findChildViewById(rootView, id);
      if (typeImg == null) {
        break missingId;
      }

      // rootView is cast a second time for the rootView field; both casts yield the same object
      // that outerLayout holds.
      return new OptionItemAdapterBinding((RelativeLayout) rootView, iconMoreImg, imgLayout,
          optionText, outerLayout, subList, tickIcon, typeImg);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
