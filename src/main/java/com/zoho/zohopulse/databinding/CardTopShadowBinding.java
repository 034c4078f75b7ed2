/*
 * Wraps the card top shadow layout, whose root is itself the named view, so customCardview and
 * getRoot refer to one object. inflate builds the layout and passes it to bind, which rejects only
 * a null root.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class CardTopShadowBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View customCardview;

  private CardTopShadowBinding(@NonNull View rootView, @NonNull View customCardview) {
    this.rootView = rootView;
    this.customCardview = customCardview;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CardTopShadowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardTopShadowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and adds the view manually; attachToParent true therefore needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card_top_shadow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardTopShadowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed, since the named view is the root.
    View customCardview = rootView;

    return new CardTopShadowBinding(rootView, customCardview);
  }
}
