/*
 * Gives typed access to the activity_login_iam layout, whose RelativeLayout root is also exposed
 * as loginLayout, plus a message text view and a reload screen container. The inflate overloads
 * end in bind. bind checks that both required children exist before building the instance, and
 * otherwise throws with the missing ID's resource name.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ActivityLoginIamBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout loginLayout;

  @NonNull
  public final CustomTextView msgTextview;

  @NonNull
  public final LinearLayout reloadScreen;

  private ActivityLoginIamBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout loginLayout, @NonNull CustomTextView msgTextview,
      @NonNull LinearLayout reloadScreen) {
    this.rootView = rootView;
    this.loginLayout = loginLayout;
    this.msgTextview = msgTextview;
    this.reloadScreen = reloadScreen;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginIamBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginIamBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view; attaching happens by hand below, and a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_login_iam, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginIamBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is reused as loginLayout rather than looked up. A root that is not a
      // RelativeLayout fails here with a ClassCastException, before any ID check.
      RelativeLayout loginLayout = (RelativeLayout) rootView;

      id = R.id.msg_textview;
      CustomTextView msgTextview = ViewBindings.findChildViewById(rootView, id);
      if (msgTextview == null) {
        break missingId;
      }

      id = R.id.reload_screen;
      // Checked after msg_textview, so when both are missing the error names msg_textview.
      LinearLayout reloadScreen = ViewBindings.findChildViewById(rootView, id);
      if (reloadScreen == null) {
        break missingId;
      }

      return new ActivityLoginIamBinding((RelativeLayout) rootView, loginLayout, msgTextview,
          reloadScreen);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
