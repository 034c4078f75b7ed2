/*
 * Binds prof_social_share_item, a LinearLayout root with two text views, into a binding object.
 * Both inflate methods delegate to bind, which resolves user_label and then user_url_text. It
 * throws a NullPointerException naming the first id that is absent.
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

public final class ProfSocialShareItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView userLabel;

  @NonNull
  public final CustomTextView userUrlText;

  private ProfSocialShareItemBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView userLabel, @NonNull CustomTextView userUrlText) {
    this.rootView = rootView;
    this.userLabel = userLabel;
    this.userUrlText = userUrlText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfSocialShareItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfSocialShareItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the call return the inflated root rather than the parent, while the
    // parent still supplies layout params. A true attachToParent then adds the root by hand, which
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.prof_social_share_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfSocialShareItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id, reported if that view is missing.
    int id;
    missingId: {
      id = R.id.user_label;
      // user_label is checked first, so when both views are missing only user_label appears in the
      // error.
      CustomTextView userLabel = ViewBindings.findChildViewById(rootView, id);
      if (userLabel == null) {
        break missingId;
      }

      id = R.id.user_url_text;
      CustomTextView userUrlText = ViewBindings.findChildViewById(rootView, id);
      if (userUrlText == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ProfSocialShareItemBinding((LinearLayout) rootView, userLabel, userUrlText);
    }
    // For example, if user_url_text alone is missing, id holds R.id.user_url_text and its full
    // resource name ends the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
