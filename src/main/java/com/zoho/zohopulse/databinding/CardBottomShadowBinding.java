/*
 * Wraps the card bottom shadow layout, whose root view is also its only named view, so
 * bottomLineView and getRoot return the same object. inflate creates the layout and passes the
 * root to bind, which fails only on a null view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class CardBottomShadowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View bottomLineView;

  private CardBottomShadowBinding(@NonNull View rootView, @NonNull View bottomLineView) {
    this.rootView = rootView;
    this.bottomLineView = bottomLineView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardBottomShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardBottomShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters only; attaching is done by hand and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.card_bottom_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardBottomShadowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No lookup is done here: the named view is the root itself.
    View bottomLineView = rootView;

    return new CardBottomShadowBinding(rootView, bottomLineView);
  }
}
