/*
 * Inflates the dialog_rooted_device_connect_layout layout and binds three text views: agree, close
 * and description. inflate passes the inflated root to bind, which finds each view by id and
 * throws at the first missing one, naming it. No text or listeners are set here, so callers fill
 * the views through the public fields.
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

public final class DialogRootedDeviceConnectLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView agreeBtn;

  @NonNull
  public final CustomTextView closeBtn;

  @NonNull
  public final CustomTextView desc;

  private DialogRootedDeviceConnectLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView agreeBtn, @NonNull CustomTextView closeBtn,
      @NonNull CustomTextView desc) {
    this.rootView = rootView;
    this.agreeBtn = agreeBtn;
    this.closeBtn = closeBtn;
    this.desc = desc;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRootedDeviceConnectLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRootedDeviceConnectLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached so the parent only supplies layout params, then added by hand
    // when asked; that path needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_rooted_device_connect_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRootedDeviceConnectLayoutBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the error if it is missing.
    int id;
    // Lookups run agree, close, desc, and id always holds the id being tried. A break therefore
    // reports the first missing view in that order, not all of them.
    missingId: {
      id = R.id.agree_btn;
      CustomTextView agreeBtn = ViewBindings.findChildViewById(rootView, id);
      if (agreeBtn == null) {
        break missingId;
      }

      id = R.id.close_btn;
      CustomTextView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.desc;
      CustomTextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      // Runs only after every lookup returns a view; a root that is not a LinearLayout makes this
      // cast throw.
      return new DialogRootedDeviceConnectLayoutBinding((LinearLayout) rootView, agreeBtn, closeBtn,
          desc);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
