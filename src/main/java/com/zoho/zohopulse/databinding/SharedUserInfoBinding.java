/*
 * Gives direct access to the profile image, name and time views of the shared-user-info layout.
 * inflate builds the tree from the layout resource and can add it to a parent. bind then looks up
 * each of the five children by ID and throws an error naming the first one it cannot find. The
 * root must be a LinearLayout, and getRoot returns it.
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
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SharedUserInfoBinding implements ViewBinding {
  /**
   * The root of the layout, cast to LinearLayout in bind. A layout whose root is a different type
   * fails with a ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircularImageView sharedProfileImg;

  @NonNull
  public final CustomTextView sharedTimeTxt;

  @NonNull
  public final RelativeLayout sharedUserInfoRl;

  @NonNull
  public final LinearLayout sharedUserNameLl;

  @NonNull
  public final CustomTextView sharedUserNameText;

  /**
   * This constructor is reached only from bind, after all five lookups have succeeded.
   */
  private SharedUserInfoBinding(@NonNull LinearLayout rootView,
      @NonNull CircularImageView sharedProfileImg, @NonNull CustomTextView sharedTimeTxt,
      @NonNull RelativeLayout sharedUserInfoRl, @NonNull LinearLayout sharedUserNameLl,
      @NonNull CustomTextView sharedUserNameText) {
    this.rootView = rootView;
    this.sharedProfileImg = sharedProfileImg;
    this.sharedTimeTxt = sharedTimeTxt;
    this.sharedUserInfoRl = sharedUserInfoRl;
    this.sharedUserNameLl = sharedUserNameLl;
    this.sharedUserNameText = sharedUserNameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharedUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharedUserInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view by hand when asked, so bind sees the same root
    // either way. A true attachToParent with a null parent throws a NullPointerException at
    // addView.
    View root = inflater.inflate(R.layout.shared_user_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharedUserInfoBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below on the first missing view.
    int id;
    // id keeps the ID of the lookup in progress, so the error after the block names the view that
    // was missing.
    missingId: {
      id = R.id.shared_profile_img;
      CircularImageView sharedProfileImg = ViewBindings.findChildViewById(rootView, id);
      if (sharedProfileImg == null) {
        break missingId;
      }

      id = R.id.shared_time_txt;
      CustomTextView sharedTimeTxt = ViewBindings.findChildViewById(rootView, id);
      if (sharedTimeTxt == null) {
        break missingId;
      }

      id = R.id.shared_user_info_rl;
      RelativeLayout sharedUserInfoRl = ViewBindings.findChildViewById(rootView, id);
      if (sharedUserInfoRl == null) {
        break missingId;
      }

      id = R.id.shared_user_name_ll;
      LinearLayout sharedUserNameLl = ViewBindings.findChildViewById(rootView, id);
      if (sharedUserNameLl == null) {
        break missingId;
      }

      id = R.id.shared_user_name_text;
      CustomTextView sharedUserNameText = ViewBindings.findChildViewById(rootView, id);
      if (sharedUserNameText == null) {
        break missingId;
      }

      // Runs only when every lookup has returned a view.
      return new SharedUserInfoBinding((LinearLayout) rootView, sharedProfileImg, sharedTimeTxt,
          sharedUserInfoRl, sharedUserNameLl, sharedUserNameText);
    }
    // Converts the ID to its package:type/entry resource name, so the error names the missing view
    // instead of giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
