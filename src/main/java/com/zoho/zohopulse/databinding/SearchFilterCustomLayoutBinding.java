/*
 * Holds the views of the search filter layout: a LinearLayout root, a RecyclerView and a
 * MultiAutoCompleteTextView. inflate creates the layout and hands it to bind. bind looks up each
 * child by id and throws for the first one it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class SearchFilterCustomLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This is the same object as rootView, because bind passes the root for both.
   */
  @NonNull
  public final LinearLayout filterOuterLayout;

  @NonNull
  public final RecyclerView filterRecyclerView;

  @NonNull
  public final MultiAutoCompleteTextView searchFilterMct;

  private SearchFilterCustomLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout filterOuterLayout, @NonNull RecyclerView filterRecyclerView,
      @NonNull MultiAutoCompleteTextView searchFilterMct) {
    this.rootView = rootView;
    this.filterOuterLayout = filterOuterLayout;
    this.filterRecyclerView = filterRecyclerView;
    this.searchFilterMct = searchFilterMct;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFilterCustomLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchFilterCustomLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the parent supplies only layout params, and then
    // it is added here. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.search_filter_custom_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFilterCustomLayoutBinding bind(@NonNull View rootView) {
    // This cast throws ClassCastException if the root is not a LinearLayout.
    LinearLayout rootView_ = (LinearLayout) rootView;

    int id;
    // A failed lookup breaks out of this block with id still holding the missing id, so the
    // exception below names that view.
    missingId: {
      id = R.id.filter_recycler_view;
      RecyclerView filterRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (filterRecyclerView == null) {
        break missingId;
      }

      id = R.id.search_filter_mct;
      MultiAutoCompleteTextView searchFilterMct = ViewBindings.findChildViewById(rootView, id);
      if (searchFilterMct == null) {
        break missingId;
      }

      return new SearchFilterCustomLayoutBinding((LinearLayout) rootView,
          rootView_, filterRecyclerView, searchFilterMct);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
