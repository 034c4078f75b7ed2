/*
 * Holds typed references to the views of the task_filter layout, whose root is a RelativeLayout.
 * It exposes them as final fields after checking that each one exists. inflate builds the view
 * tree and hands it to bind. bind looks up each child by id and either returns a binding or throws
 * naming the first id it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;

public final class TaskFilterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RecyclerView filterRecycler;

  @NonNull
  public final ScrollView filterScroll;

  @NonNull
  public final RadioGroup filterSection;

  @NonNull
  public final RelativeLayout mainFrameLayout;

  @NonNull
  public final CustomEditText searchFilter;

  /**
   * mainFrameLayout and rootView receive the same object, since bind passes the root for both.
   */
  private TaskFilterBinding(@NonNull RelativeLayout rootView, @NonNull RecyclerView filterRecycler,
      @NonNull ScrollView filterScroll, @NonNull RadioGroup filterSection,
      @NonNull RelativeLayout mainFrameLayout, @NonNull CustomEditText searchFilter) {
    this.rootView = rootView;
    this.filterRecycler = filterRecycler;
    this.filterScroll = filterScroll;
    this.filterSection = filterSection;
    this.mainFrameLayout = mainFrameLayout;
    this.searchFilter = searchFilter;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TaskFilterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TaskFilterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached. When attachToParent is true it is added to parent
    // separately, so the returned binding's root is the inflated view rather than the parent.
    View root = inflater.inflate(R.layout.task_filter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TaskFilterBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching. A break out of this block therefore leaves
    // the missing view's id in place for the message below.
    missingId: {
      id = R.id.filter_recycler;
      RecyclerView filterRecycler = ViewBindings.findChildViewById(rootView, id);
      if (filterRecycler == null) {
        break missingId;
      }

      id = R.id.filter_scroll;
      ScrollView filterScroll = ViewBindings.findChildViewById(rootView, id);
      if (filterScroll == null) {
        break missingId;
      }

      id = R.id.filter_section;
      RadioGroup filterSection = ViewBindings.findChildViewById(rootView, id);
      if (filterSection == null) {
        break missingId;
      }

      // The root is cast rather than looked up, because findChildViewById searches only below the
      // root. A root that is not a RelativeLayout fails here with a ClassCastException.
      RelativeLayout mainFrameLayout = (RelativeLayout) rootView;

      id = R.id.search_filter;
      CustomEditText searchFilter = ViewBindings.findChildViewById(rootView, id);
      if (searchFilter == null) {
        break missingId;
      }

      return new TaskFilterBinding((RelativeLayout) rootView, filterRecycler, filterScroll,
          filterSection, mainFrameLayout, searchFilter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name from getResourceName, for example a name ending
    // in "id/search_filter", rather than the raw integer id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
