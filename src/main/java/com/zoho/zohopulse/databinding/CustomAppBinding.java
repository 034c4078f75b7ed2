/*
 * Builds a holder for the custom_app layout, which nests two included layouts: a chat-install
 * section and a toolbar. bind finds the root of each included layout by id and passes it to that
 * layout's own bind, so both nested holders exist before this one is built. A view missing inside
 * an included layout throws from the nested bind with that layout's id, not from here.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class CustomAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomAppInstallBinding chatInstallLayout;

  @NonNull
  public final ToolbarBinding toolBar;

  private CustomAppBinding(@NonNull LinearLayout rootView,
      @NonNull CustomAppInstallBinding chatInstallLayout, @NonNull ToolbarBinding toolBar) {
    this.rootView = rootView;
    this.chatInstallLayout = chatInstallLayout;
    this.toolBar = toolBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomAppBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomAppBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.chat_install_layout;
      View chatInstallLayout = ViewBindings.findChildViewById(rootView, id);
      if (chatInstallLayout == null) {
        break missingId;
      }
      // CustomAppInstallBinding.bind casts this view to ScrollView and requires its install_chat
      // and user_name children, so the included view must have that shape.
      CustomAppInstallBinding binding_chatInstallLayout = CustomAppInstallBinding.bind(chatInstallLayout);

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Here this method only ensures that tool_bar exists; ToolbarBinding.bind checks its inner
      // views.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      // The root is cast to LinearLayout only after both nested holders are built, so a wrong root
      // type fails last, with ClassCastException.
      return new CustomAppBinding((LinearLayout) rootView, binding_chatInstallLayout,
          binding_toolBar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
