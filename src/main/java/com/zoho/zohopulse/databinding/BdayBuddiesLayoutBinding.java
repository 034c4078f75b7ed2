/*
 * Binds the bday_buddies_layout tree, a RelativeLayout root holding a title row, a count text, a
 * "more" text, a wish title and a RecyclerView, to typed fields. Inflate builds the tree and hands
 * its root to bind. Bind resolves each child by id and throws if one is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class BdayBuddiesLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout bdayBuddiesLayout;

  @NonNull
  public final CustomTextView bdayBuddiesMore;

  @NonNull
  public final CustomTextView bdayCount;

  @NonNull
  public final RecyclerView bdayRecview;

  @NonNull
  public final RelativeLayout bdayTitleLayout;

  @NonNull
  public final CustomTextView wishTitle;

  private BdayBuddiesLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout bdayBuddiesLayout, @NonNull CustomTextView bdayBuddiesMore,
      @NonNull CustomTextView bdayCount, @NonNull RecyclerView bdayRecview,
      @NonNull RelativeLayout bdayTitleLayout, @NonNull CustomTextView wishTitle) {
    this.rootView = rootView;
    this.bdayBuddiesLayout = bdayBuddiesLayout;
    this.bdayBuddiesMore = bdayBuddiesMore;
    this.bdayCount = bdayCount;
    this.bdayRecview = bdayRecview;
    this.bdayTitleLayout = bdayTitleLayout;
    this.wishTitle = wishTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BdayBuddiesLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BdayBuddiesLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent only supplies LayoutParams here. Pass attachToParent true only with a non-null
    // parent, because addView is then called on it.
    View root = inflater.inflate(R.layout.bday_buddies_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BdayBuddiesLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken as bdayBuddiesLayout without a lookup, so this cast can fail first: a
      // root that is not a RelativeLayout throws ClassCastException before any child is checked.
      RelativeLayout bdayBuddiesLayout = (RelativeLayout) rootView;

      // The id is set before each lookup, so the exception below names the first absent view in
      // this order. For example, if both bday_count and bday_recview are missing, only bday_count
      // is reported.
      id = R.id.bday_buddies_more;
      CustomTextView bdayBuddiesMore = ViewBindings.findChildViewById(rootView, id);
      if (bdayBuddiesMore == null) {
        break missingId;
      }

      id = R.id.bday_count;
      CustomTextView bdayCount = ViewBindings.findChildViewById(rootView, id);
      if (bdayCount == null) {
        break missingId;
      }

      id = R.id.bday_recview;
      RecyclerView bdayRecview = ViewBindings.findChildViewById(rootView, id);
      if (bdayRecview == null) {
        break missingId;
      }

      id = R.id.bday_title_layout;
      RelativeLayout bdayTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (bdayTitleLayout == null) {
        break missingId;
      }

      id = R.id.wish_title;
      CustomTextView wishTitle = ViewBindings.findChildViewById(rootView, id);
      if (wishTitle == null) {
        break missingId;
      }

      return new BdayBuddiesLayoutBinding((RelativeLayout) rootView, bdayBuddiesLayout,
          bdayBuddiesMore, bdayCount, bdayRecview, bdayTitleLayout, wishTitle);
    }
    // Reached only through a break from the block above, with id still holding the view that was
    // not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
