/*
 * Inflates the dialog_link_video layout and binds its three views: a cancel text, an EditText and
 * an ok text. inflate passes the root to bind, which looks the views up in a fixed order and
 * throws at the first missing one, naming it. The resulting object only holds references; it sets
 * no listeners or text.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DialogLinkVideoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView cancelBtn;

  @NonNull
  public final EditText edit;

  @NonNull
  public final CustomTextView okBtn;

  private DialogLinkVideoBinding(@NonNull LinearLayout rootView, @NonNull CustomTextView cancelBtn,
      @NonNull EditText edit, @NonNull CustomTextView okBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.edit = edit;
    this.okBtn = okBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLinkVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLinkVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the parent still supplies layout params; attachToParent true
    // requires a non-null parent because addView is then called on it.
    View root = inflater.inflate(R.layout.dialog_link_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLinkVideoBinding bind(@NonNull View rootView) {
    // Id of the view being looked up; named in the error if it is missing.
    int id;
    // The views are checked in the order cancel, edit, ok, and each lookup first stores its id, so
    // a break leaves id on the view that was missing. Example: if edit is absent, the message
    // names the edit resource even if ok is also absent.
    missingId: {
      id = R.id.cancel_btn;
      CustomTextView cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.edit;
      EditText edit = ViewBindings.findChildViewById(rootView, id);
      if (edit == null) {
        break missingId;
      }

      id = R.id.ok_btn;
      CustomTextView okBtn = ViewBindings.findChildViewById(rootView, id);
      if (okBtn == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the root must be a LinearLayout, or the cast
      // throws.
      return new DialogLinkVideoBinding((LinearLayout) rootView, cancelBtn, edit, okBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
