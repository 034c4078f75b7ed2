/*
 * View-binding holder for other_msg_display_layout. It inflates the layout, looks up each required
 * child by id, and keeps the children as final fields next to the ConstraintLayout root. inflate
 * always inflates detached, adds the root to the parent only on request, and then hands off to
 * bind. bind checks the children one by one in a fixed order and stops at the first missing id,
 * reporting that resource's name in a NullPointerException. The included toolbar is wrapped in its
 * own ToolbarBinding instead of being kept as a raw view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class OtherMsgDisplayLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView blankStateImg;

  @NonNull
  public final CustomTextView descAddText;

  @NonNull
  public final CustomTextView descText;

  @NonNull
  public final CustomTextView messageText;

  @NonNull
  public final ConstraintLayout otherMsgDetails;

  @NonNull
  public final CustomTextView signOutText;

  /**
   * Binding of the included toolbar layout, so its children are reachable through this object.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final CustomTextView urlText;

  private OtherMsgDisplayLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView blankStateImg, @NonNull CustomTextView descAddText,
      @NonNull CustomTextView descText, @NonNull CustomTextView messageText,
      @NonNull ConstraintLayout otherMsgDetails, @NonNull CustomTextView signOutText,
      @NonNull ToolbarBinding toolBar, @NonNull CustomTextView urlText) {
    this.rootView = rootView;
    this.blankStateImg = blankStateImg;
    this.descAddText = descAddText;
    this.descText = descText;
    this.messageText = messageText;
    this.otherMsgDetails = otherMsgDetails;
    this.signOutText = signOutText;
    this.toolBar = toolBar;
    this.urlText = urlText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OtherMsgDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OtherMsgDisplayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and adding the view afterwards keeps the returned root
    // equal to the layout's own root, while parent still supplies layout params. If attachToParent
    // is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.other_msg_display_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OtherMsgDisplayLayoutBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of this labeled block past the constructor call, with id still
    // holding the id that failed.
    missingId: {
      id = R.id.blank_state_img;
      ImageView blankStateImg = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImg == null) {
        break missingId;
      }

      id = R.id.desc_add_text;
      CustomTextView descAddText = ViewBindings.findChildViewById(rootView, id);
      if (descAddText == null) {
        break missingId;
      }

      id = R.id.desc_text;
      CustomTextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.message_text;
      CustomTextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = R.id.other_msg_details;
      ConstraintLayout otherMsgDetails = ViewBindings.findChildViewById(rootView, id);
      if (otherMsgDetails == null) {
        break missingId;
      }

      id = R.id.sign_out_text;
      CustomTextView signOutText = ViewBindings.findChildViewById(rootView, id);
      if (signOutText == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Fetched as a plain View because ToolbarBinding.bind does its own child lookups inside the
      // include.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      id = R.id.url_text;
      CustomTextView urlText = ViewBindings.findChildViewById(rootView, id);
      if (urlText == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout; passing a root of any other type
      // throws ClassCastException.
      return new OtherMsgDisplayLayoutBinding((ConstraintLayout) rootView, blankStateImg,
          descAddText, descText, messageText, otherMsgDetails, signOutText, binding_toolBar,
          urlText);
    }
    // Reached only through a break. getResourceName turns the failed numeric id into its
    // package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
