/*
 * Binds the reaction tab layout, a LinearLayout holding a reaction image and the tab's text. bind
 * resolves reaction_img, then tabContent, under the root; the first one not found aborts with a
 * NullPointerException carrying its resource name. The inflate overloads create the view, attach
 * it on request and pass it to bind.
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

public final class CustomTabReactionsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Required: bind never builds a binding without this view.
   */
  @NonNull
  public final ImageView reactionImg;

  @NonNull
  public final CustomTextView tabContent;

  private CustomTabReactionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView reactionImg, @NonNull CustomTextView tabContent) {
    this.rootView = rootView;
    this.reactionImg = reactionImg;
    this.tabContent = tabContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTabReactionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTabReactionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_tab_reactions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTabReactionsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.reaction_img;
      ImageView reactionImg = ViewBindings.findChildViewById(rootView, id);
      if (reactionImg == null) {
        break missingId;
      }

      // This id is camelCase, unlike the others, and R.id.tabContent must stay in step with the id
      // declared in the layout.
      id = R.id.tabContent;
      CustomTextView tabContent = ViewBindings.findChildViewById(rootView, id);
      if (tabContent == null) {
        break missingId;
      }

      // The cast to LinearLayout happens only after both lookups succeed. A root of another type
      // that still has both children throws ClassCastException here.
      return new CustomTabReactionsBinding((LinearLayout) rootView, reactionImg, tabContent);
    }
    // Example: if reaction_img is found but tabContent is not, id was last set to R.id.tabContent,
    // so that resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
