/*
 * Wraps the more-options popup, a card holding a list under a RelativeLayout root. bind finds the
 * card and the list by id and throws a NullPointerException naming the first one missing; optionRl
 * is the root itself.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class MoreOptionPopupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ListView listItem;

  @NonNull
  public final RelativeLayout optionRl;

  private MoreOptionPopupBinding(@NonNull RelativeLayout rootView, @NonNull CardView cardView,
      @NonNull ListView listItem, @NonNull RelativeLayout optionRl) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.listItem = listItem;
    this.optionRl = optionRl;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoreOptionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoreOptionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and added to the parent only when asked, so a true flag with a null parent
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.more_option_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoreOptionPopupBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup so the code after the block can name the missing view; if
    // neither child exists, card_view is reported because it is checked first.
    missingId: {
      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.list_item;
      ListView listItem = ViewBindings.findChildViewById(rootView, id);
      if (listItem == null) {
        break missingId;
      }

      // No lookup, because the root is the optionRl view; a root that is not a RelativeLayout
      // fails this cast with a ClassCastException.
      RelativeLayout optionRl = (RelativeLayout) rootView;

      return new MoreOptionPopupBinding((RelativeLayout) rootView, cardView, listItem, optionRl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
