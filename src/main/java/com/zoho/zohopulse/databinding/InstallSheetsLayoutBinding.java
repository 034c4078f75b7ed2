/*
 * Binds the install sheets layout, which has a LinearLayout root, to typed fields, one of which is
 * a nested binding rather than a view. bind looks up the children by id in order and wraps the
 * tool_bar view with ToolbarBinding.bind. It then builds the instance, or throws naming the first
 * missing id. The inflate overloads only produce the root view that bind receives.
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

public final class InstallSheetsLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView descText;

  @NonNull
  public final LinearLayout installChat;

  @NonNull
  public final ImageView productIcon;

  @NonNull
  public final CustomTextView subTitleText;

  @NonNull
  public final CustomTextView titleText;

  /**
   * Holds the object ToolbarBinding.bind returns for the tool_bar view rather than the view
   * itself, so this class keeps no direct field for that view.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final CustomTextView userName;

  private InstallSheetsLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView descText, @NonNull LinearLayout installChat,
      @NonNull ImageView productIcon, @NonNull CustomTextView subTitleText,
      @NonNull CustomTextView titleText, @NonNull ToolbarBinding toolBar,
      @NonNull CustomTextView userName) {
    this.rootView = rootView;
    this.descText = descText;
    this.installChat = installChat;
    this.productIcon = productIcon;
    this.subTitleText = subTitleText;
    this.titleText = titleText;
    this.toolBar = toolBar;
    this.userName = userName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InstallSheetsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InstallSheetsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached even when attachToParent is true. addView then attaches it,
    // which needs a non-null parent.
    View root = inflater.inflate(R.layout.install_sheets_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InstallSheetsLayoutBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Lookups run desc_text, install_chat, product_icon, sub_title_text, title_text, tool_bar,
    // then user_name. The first null leaves the block with id set to that entry.
    missingId: {
      id = R.id.desc_text;
      CustomTextView descText = ViewBindings.findChildViewById(rootView, id);
      if (descText == null) {
        break missingId;
      }

      id = R.id.install_chat;
      LinearLayout installChat = ViewBindings.findChildViewById(rootView, id);
      if (installChat == null) {
        break missingId;
      }

      id = R.id.product_icon;
      ImageView productIcon = ViewBindings.findChildViewById(rootView, id);
      if (productIcon == null) {
        break missingId;
      }

      id = R.id.sub_title_text;
      CustomTextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      id = R.id.title_text;
      CustomTextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Looked up as a plain View because only ToolbarBinding.bind needs its concrete type.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Runs before user_name is checked, so an exception from the nested bind escapes here
      // uncaught, and a missing user_name would go unreported.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      id = R.id.user_name;
      CustomTextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      return new InstallSheetsLayoutBinding((LinearLayout) rootView, descText, installChat,
          productIcon, subTitleText, titleText, binding_toolBar, userName);
    }
    // Example: if title_text is absent, id is R.id.title_text at the break, and the message ends
    // with that resource's full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
