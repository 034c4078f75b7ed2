/*
 * Binds the login_layout layout: a RelativeLayout root holding a WebView, two LinearLayouts, a
 * RelativeLayout with id login_part and three sections that get bindings of their own. For each
 * such section, bind finds its top view by id and passes it to that section's bind, so a
 * PulseNoConnectionBinding, a LoadingScreenHoriTopBinding and a ToolbarBinding sit inside this
 * one. The root is stored twice, as the private root and as loginLayout. A missing id in this
 * class's own lookups ends with a NullPointerException naming that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class LoginLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loginLayout;

  @NonNull
  public final RelativeLayout loginPart;

  @NonNull
  public final WebView loginView;

  /**
   * Nested binding built by PulseNoConnectionBinding.bind from the view found under id
   * noConnection.
   */
  @NonNull
  public final PulseNoConnectionBinding noConnection;

  /**
   * Built by LoadingScreenHoriTopBinding.bind, which casts instead of searching, so the view under
   * id progressbar_Horizontal must itself be a ProgressBar.
   */
  @NonNull
  public final LoadingScreenHoriTopBinding progressbarHorizontal;

  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final LinearLayout toolbarBelowView;

  @NonNull
  public final LinearLayout translateViewLayout;

  private LoginLayoutBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout loginLayout,
      @NonNull RelativeLayout loginPart, @NonNull WebView loginView,
      @NonNull PulseNoConnectionBinding noConnection,
      @NonNull LoadingScreenHoriTopBinding progressbarHorizontal, @NonNull ToolbarBinding toolBar,
      @NonNull LinearLayout toolbarBelowView, @NonNull LinearLayout translateViewLayout) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
    this.loginPart = loginPart;
    this.loginView = loginView;
    this.noConnection = noConnection;
    this.progressbarHorizontal = progressbarHorizontal;
    this.toolBar = toolBar;
    this.toolbarBelowView = toolbarBelowView;
    this.translateViewLayout = translateViewLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view to parent only when attachToParent is true, which then
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.login_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoginLayoutBinding bind(@NonNull View rootView) {
    // On the first missing child view, leave the block with its id to report it.
    int id;
    missingId: {
      // loginLayout is the root cast in place, not a lookup, so a root that is not a
      // RelativeLayout throws ClassCastException before any id is checked.
      RelativeLayout loginLayout = (RelativeLayout) rootView;

      id = R.id.login_part;
      RelativeLayout loginPart = ViewBindings.findChildViewById(rootView, id);
      if (loginPart == null) {
        break missingId;
      }

      id = R.id.login_view;
      WebView loginView = ViewBindings.findChildViewById(rootView, id);
      if (loginView == null) {
        break missingId;
      }

      id = R.id.noConnection;
      // Fetched as a plain View because only its binding is kept; the null check comes before the
      // nested bind so that a missing section is reported under id noConnection.
      View noConnection = ViewBindings.findChildViewById(rootView, id);
      if (noConnection == null) {
        break missingId;
      }
      PulseNoConnectionBinding binding_noConnection = PulseNoConnectionBinding.bind(noConnection);

      id = R.id.progressbar_Horizontal;
      View progressbarHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressbarHorizontal == null) {
        break missingId;
      }
      // This bind does no lookups and only casts the found view to ProgressBar, so a view of
      // another type fails with ClassCastException instead of a missing-id message.
      LoadingScreenHoriTopBinding binding_progressbarHorizontal = LoadingScreenHoriTopBinding.bind(progressbarHorizontal);

      id = R.id.tool_bar;
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // Any exception thrown by ToolbarBinding.bind propagates out of this method unchanged, since
      // nothing here catches it.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      id = R.id.toolbar_below_view;
      LinearLayout toolbarBelowView = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBelowView == null) {
        break missingId;
      }

      id = R.id.translate_view_layout;
      LinearLayout translateViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (translateViewLayout == null) {
        break missingId;
      }

      return new LoginLayoutBinding((RelativeLayout) rootView, loginLayout, loginPart, loginView,
          binding_noConnection, binding_progressbarHorizontal, binding_toolBar, toolbarBelowView,
          translateViewLayout);
    }
    // getResourceName turns the numeric id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
