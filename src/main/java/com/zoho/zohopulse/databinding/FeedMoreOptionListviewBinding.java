/*
 * Binds the feed_more_option_listview layout: a RelativeLayout root that is also exposed as
 * outerLayout, an inner mainLayout and a ListView under options_list. inflate creates the tree and
 * passes it to bind. bind looks up the two child ids and throws with the resource name of the
 * missing id if either is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class FeedMoreOptionListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final ListView optionsList;

  /**
   * Refers to the root view itself, not to a separate child.
   */
  @NonNull
  public final RelativeLayout outerLayout;

  private FeedMoreOptionListviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout mainLayout, @NonNull ListView optionsList,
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
  public static FeedMoreOptionListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedMoreOptionListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here. Attaching, if requested, happens through addView, which requires
    // a non-null parent.
    View root = inflater.inflate(R.layout.feed_more_option_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedMoreOptionListviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If main_layout is missing, the block exits with that id still in id. options_list is then
    // never checked, and main_layout is the id reported.
    missingId: {
      id = R.id.main_layout;
      RelativeLayout mainLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainLayout == null) {
        break missingId;
      }

      id = R.id.options_list;
      ListView optionsList = ViewBindings.findChildViewById(rootView, id);
      if (optionsList == null) {
        break missingId;
      }

      // The root doubles as outerLayout. The cast throws ClassCastException if the root is not a
      // RelativeLayout.
      RelativeLayout outerLayout = (RelativeLayout) rootView;

      return new FeedMoreOptionListviewBinding((RelativeLayout) rootView, mainLayout, optionsList,
          outerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
