/*
 * Wraps the search user group adapter layout, whose only referenced view is its LinearLayout root;
 * inflate creates the layout, and bind wraps the root without looking up any children.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class SearchUserGroupAdapterBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private SearchUserGroupAdapterBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchUserGroupAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchUserGroupAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Adds the root after inflating it unattached, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.search_user_group_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchUserGroupAdapterBinding bind(@NonNull View rootView) {
    // A null root fails here at once, with a NullPointerException whose message is rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of another type fails here with ClassCastException.
    return new SearchUserGroupAdapterBinding((LinearLayout) rootView);
  }
}
