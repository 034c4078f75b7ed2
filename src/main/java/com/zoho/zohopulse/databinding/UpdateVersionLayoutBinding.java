/*
 * Binds update_version_layout, a LinearLayout root with three CustomTextViews, to typed fields.
 * inflate builds the tree, attaches it to a parent only when asked, and then defers to bind. bind
 * finds each text view in order and throws NullPointerException with the resource name of the
 * first one that is absent.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class UpdateVersionLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView desc;

  @NonNull
  public final CustomTextView skipBtn;

  @NonNull
  public final CustomTextView updateVersion;

  private UpdateVersionLayoutBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView desc,
      @NonNull CustomTextView skipBtn, @NonNull CustomTextView updateVersion) {
    this.rootView = rootView;
    this.desc = desc;
    this.skipBtn = skipBtn;
    this.updateVersion = updateVersion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UpdateVersionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UpdateVersionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below, so bind always receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.update_version_layout, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UpdateVersionLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup leaves this block with id still set to that view's ID, skipping the
    // remaining lookups and the return.
    missingId: {
      id = R.id.desc;
      CustomTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.skip_btn;
      CustomTextView skipBtn = ViewBindings.findChildViewById(rootView, id);
      if (skipBtn == null) {
        break missingId;
      }

      id = R.id.update_version;
      CustomTextView updateVersion = ViewBindings.findChildViewById(rootView, id);
      if (updateVersion == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException after all three
      // lookups succeed.
      return new UpdateVersionLayoutBinding((LinearLayout) rootView, desc, skipBtn, updateVersion);
    }
    // Example: if only skip_btn is absent, desc is found, id becomes R.id.skip_btn, and the
    // message ends with that ID's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
