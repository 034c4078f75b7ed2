/*
 * Connects the views of the toolbar_create layout, whose root is a Toolbar, to typed fields. The
 * inflate methods inflate the layout and pass it to bind. bind looks up each required child by id
 * and builds the instance only when all of them are found; otherwise it throws with the name of
 * the first missing id.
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
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ToolbarCreateBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final LinearLayout toolbarClick;

  @NonNull
  public final ImageView toolbarClickImg;

  @NonNull
  public final CustomTextView toolbarClickText;

  @NonNull
  public final RelativeLayout toolbarL;

  @NonNull
  public final CustomTextView toolbarTitle;

  private ToolbarCreateBinding(@NonNull Toolbar rootView, @NonNull Toolbar toolBar,
      @NonNull LinearLayout toolbarClick, @NonNull ImageView toolbarClickImg,
      @NonNull CustomTextView toolbarClickText, @NonNull RelativeLayout toolbarL,
      @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.toolBar = toolBar;
    this.toolbarClick = toolbarClick;
    this.toolbarClickImg = toolbarClickImg;
    this.toolbarClickText = toolbarClickText;
    this.toolbarL = toolbarL;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarCreateBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the root's layout parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarCreateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that layout parameters are resolved, but it is not attached here;
    // addView attaches it only when attachToParent is true, so the view is never added twice.
    View root = inflater.inflate(R.layout.toolbar_create, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarCreateBinding bind(@NonNull View rootView) {
    // The root must itself be a Toolbar, or this cast throws ClassCastException.
    Toolbar toolBar = (Toolbar) rootView;

    int id;
    // id is set before each lookup, so when a lookup breaks out of the block, id still holds the
    // resource that was not found and feeds the error message.
    missingId: {
      // The checks run in this order, so if toolbar_click and toolbar_title are both missing, the
      // error names toolbar_click.
      id = R.id.toolbar_click;
      LinearLayout toolbarClick = ViewBindings.findChildViewById(rootView, id);
      if (toolbarClick == null) {
        break missingId;
      }

      id = R.id.toolbar_click_img;
      ImageView toolbarClickImg = ViewBindings.findChildViewById(rootView, id);
      if (toolbarClickImg == null) {
        break missingId;
      }

      id = R.id.toolbar_click_text;
      CustomTextView toolbarClickText = ViewBindings.findChildViewById(rootView, id);
      if (toolbarClickText == null) {
        break missingId;
      }

      id = R.id.toolbar_l;
      RelativeLayout toolbarL = ViewBindings.findChildViewById(rootView, id);
      if (toolbarL == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ToolbarCreateBinding((Toolbar) rootView, toolBar, toolbarClick, toolbarClickImg,
          toolbarClickText, toolbarL, toolbarTitle);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
