/*
 * Binds the feed_more_option_recview layout, which uses the same ids as the list-view variant but
 * holds a RecyclerView under options_list. The RelativeLayout root is exposed both by getRoot and
 * as outerLayout. bind resolves main_layout and options_list beneath the root and builds the
 * binding only when both are found; otherwise it throws with the missing id's name.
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

public final class FeedMoreOptionRecviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainLayout;

  /**
   * Declared as RecyclerView, so a layout that puts a different view class under options_list
   * fails with ClassCastException in bind.
   */
  @NonNull
  public final RecyclerView optionsList;

  @NonNull
  public final RelativeLayout outerLayout;

  private FeedMoreOptionRecviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainLayout, @NonNull RecyclerView optionsList,
      @NonNull RelativeLayout outerLayout) {
    this.rootView = rootView;
    this.mainLayout = mainLayout;
    this.optionsList = optionsList;
    this.outerLayout = outerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedMoreOptionRecviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedMoreOptionRecviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent supplies layout params during inflation. Attaching happens only through
    // the addView call that follows, which needs that parent when attachToParent is true.
    View root = inflater.inflate(R.layout.feed_more_option_recview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedMoreOptionRecviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup records its id first, so a break out of this labeled block carries the failing
    // id to the error path below. main_layout is checked before options_list.
    missingId: {
      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.options_list;
      RecyclerView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      RelativeLayout outerLayout = (RelativeLayout) rootView;

      return new FeedMoreOptionRecviewBinding((RelativeLayout) rootView, mainLayout, optionsList,
          outerLayout);
    }
    // Turns the failing id into its resource name for the NullPointerException message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
