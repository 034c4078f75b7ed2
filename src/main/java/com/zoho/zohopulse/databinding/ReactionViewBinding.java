/*
 * Binds the reaction_view layout to typed fields, so callers reach its six reaction icons, the
 * container and the text view without their own lookups. Callers either inflate the layout, which
 * always ends in bind, or pass an already inflated root to bind directly. bind searches below the
 * root for each required child in a fixed order and stops at the first one it cannot find,
 * throwing with that view's resource name. The root RelativeLayout is held twice, as rootView and
 * as parentLay.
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

public final class ReactionViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView activeAngry;

  @NonNull
  public final ImageView activeHaha;

  @NonNull
  public final ImageView activeLike;

  @NonNull
  public final ImageView activeLove;

  @NonNull
  public final ImageView activeSad;

  @NonNull
  public final ImageView activeWow;

  @NonNull
  public final LinearLayout mainLayout;

  /**
   * Same object as rootView: bind casts the root into this field instead of searching for it among
   * the children.
   */
  @NonNull
  public final RelativeLayout parentLay;

  @NonNull
  public final CustomTextView reactionText;

  /**
   * Private, so bind is the only way to get an instance; every field is final and set once here.
   */
  private ReactionViewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView activeAngry,
      @NonNull ImageView activeHaha, @NonNull ImageView activeLike, @NonNull ImageView activeLove,
      @NonNull ImageView activeSad, @NonNull ImageView activeWow,
      @NonNull LinearLayout mainLayout, @NonNull RelativeLayout parentLay,
      @NonNull CustomTextView reactionText) {
    this.rootView = rootView;
    this.activeAngry = activeAngry;
    this.activeHaha = activeHaha;
    this.activeLike = activeLike;
    this.activeLove = activeLove;
    this.activeSad = activeSad;
    this.activeWow = activeWow;
    this.mainLayout = mainLayout;
    this.parentLay = parentLay;
    this.reactionText = reactionText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ReactionViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout params from a container and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ReactionViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's own root rather than
    // parent, which is what bind needs; parent still supplies layout params. When attachToParent
    // is true, parent must not be null, because addView is called on it.
    View root = inflater.inflate(R.layout.reaction_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ReactionViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break out of this block leaves id on the
    // first view not found. For example, if active_angry exists but active_haha does not, the
    // block exits at the second check with id set to R.id.active_haha, and the message names that
    // view.
    missingId: {
      id = R.id.active_angry;
      ImageView activeAngry = ViewBindings.findChildViewById(rootView, id);
      if (activeAngry == null) {
        break missingId;
      }

      id = R.id.active_haha;
      ImageView activeHaha = ViewBindings.findChildViewById(rootView, id);
      if (activeHaha == null) {
        break missingId;
      }

      id = R.id.active_like;
      ImageView activeLike = ViewBindings.findChildViewById(rootView, id);
      if (activeLike == null) {
        break missingId;
      }

      id = R.id.active_love;
      ImageView activeLove = ViewBindings.findChildViewById(rootView, id);
      if (activeLove == null) {
        break missingId;
      }

      id = R.id.active_sad;
      ImageView activeSad = ViewBindings.findChildViewById(rootView, id);
      if (activeSad == null) {
        break missingId;
      }

      id = R.id.active_wow;
      ImageView activeWow = ViewBindings.findChildViewById(rootView, id);
      if (activeWow == null) {
        break missingId;
      }

      id = R.id.main_layout;
      LinearLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      // The root is cast here, before reaction_text is checked, so a root that is not a
      // RelativeLayout throws ClassCastException even when reaction_text is also missing.
      RelativeLayout parentLay = (RelativeLayout) rootView;

      id = R.id.reaction_text;
      CustomTextView reactionText = ViewBindings.findChildViewById(rootView, id);
      if (reactionText == null) {
        break missingId;
      }

      return new ReactionViewBinding((RelativeLayout) rootView, activeAngry, activeHaha, activeLike,
          activeLove, activeSad, activeWow, mainLayout, parentLay, reactionText);
    }
    // Only reached through a break. getResourceName turns the id into its package:type/entry name
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
