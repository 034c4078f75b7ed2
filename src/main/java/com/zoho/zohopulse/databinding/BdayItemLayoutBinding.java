/*
 * Binds the bday_item_layout tree, whose only bound view is its CardView root; bind does no child
 * lookups, so it cannot fail because of a missing id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class BdayItemLayoutBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final CardView bdayItemLayout;

  private BdayItemLayoutBinding(@NonNull CardView rootView, @NonNull CardView bdayItemLayout) {
    this.rootView = rootView;
    this.bdayItemLayout = bdayItemLayout;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BdayItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BdayItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.bday_item_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BdayItemLayoutBinding bind(@NonNull View rootView) {
    // With no children to look up there is no id to report, so a null root throws with the plain
    // message rootView instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root serves as both bdayItemLayout and rootView. A root that is not a CardView throws
    // ClassCastException here.
    CardView bdayItemLayout = (CardView) rootView;

    return new BdayItemLayoutBinding((CardView) rootView, bdayItemLayout);
  }
}
