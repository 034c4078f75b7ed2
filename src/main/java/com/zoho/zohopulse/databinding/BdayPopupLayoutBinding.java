/*
 * Binds the bday_popup_layout tree, a RelativeLayout root holding an editable wish field and a
 * send button text, to typed fields. Inflate builds the tree and passes the root to bind. Bind
 * looks up the two children by id and throws if either is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BdayPopupLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Bind assigns the root view here and to rootView, so both refer to one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout bdayItemLayout;

  @NonNull
  public final CustomTextView sendYourWishButton;

  @NonNull
  public final CustomEditText wishEditText;

  private BdayPopupLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bdayItemLayout, @NonNull CustomTextView sendYourWishButton,
      @NonNull CustomEditText wishEditText) {
    this.rootView = rootView;
    this.bdayItemLayout = bdayItemLayout;
    this.sendYourWishButton = sendYourWishButton;
    this.wishEditText = wishEditText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BdayPopupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BdayPopupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only supplies LayoutParams; attachToParent true requires a
    // non-null parent because addView is called on it.
    View root = inflater.inflate(R.layout.bday_popup_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BdayPopupLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root cast runs before any lookup, so a root of the wrong type throws
      // ClassCastException even if both children exist.
      RelativeLayout bdayItemLayout = (RelativeLayout) rootView;

      // The send button is checked before the edit text, so if both are missing the exception
      // names send_your_wish_button.
      id = R.id.send_your_wish_button;
      CustomTextView sendYourWishButton = ViewBindings.findChildViewById(rootView, id);
      if (sendYourWishButton == null) {
        break missingId;
      }

      id = R.id.wish_edit_text;
      CustomEditText wishEditText = ViewBindings.findChildViewById(rootView, id);
      if (wishEditText == null) {
        break missingId;
      }

      return new BdayPopupLayoutBinding((RelativeLayout) rootView, bdayItemLayout,
          sendYourWishButton, wishEditText);
    }
    // Builds the message from the full resource name of the id left by the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
