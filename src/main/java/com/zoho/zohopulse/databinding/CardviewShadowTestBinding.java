/*
 * Gives typed access to the single RecyclerView in the card shadow test layout under a
 * LinearLayout root. inflate builds the layout and passes it to bind, which finds the list by id
 * and throws if it is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class CardviewShadowTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView feedListRecyclerView;

  private CardviewShadowTestBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView feedListRecyclerView) {
    this.rootView = rootView;
    this.feedListRecyclerView = feedListRecyclerView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardviewShadowTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardviewShadowTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only supplies layout parameters, then adds the view by hand;
    // a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.cardview_shadow_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardviewShadowTestBinding bind(@NonNull View rootView) {
    // With a single required child, no labeled block is needed: the lookup and the failure are
    // handled in place.
    int id = R.id.feed_list_recyclerView;
    RecyclerView feedListRecyclerView = ViewBindings.findChildViewById(rootView, id);
    if (feedListRecyclerView == null) {
      // The resource name, not the raw integer, goes into the message so the missing view can be
      // identified.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the root of the bound view to be a LinearLayout.
    return new CardviewShadowTestBinding((LinearLayout) rootView, feedListRecyclerView);
  }
}
