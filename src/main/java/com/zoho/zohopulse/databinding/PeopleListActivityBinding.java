/*
 * View-binding holder for people_list_activity with a RelativeLayout root. It exposes a toolbar
 * row with a back button, a blank-state image and layout, a progress bar, and a
 * SwipeMenuRecyclerView paired with a RecyclerViewFastScroller. inflate inflates the layout
 * detached, adds it to the parent only on request, and then calls bind. bind resolves the seven
 * children in a fixed order and throws a NullPointerException naming the first id it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.peoplelist.RecyclerViewFastScroller;
import com.zoho.zohopulse.main.peoplelist.SwipeMenuRecyclerView;

public final class PeopleListActivityBinding implements ViewBinding {
  /**
   * Returned by getRoot; the blank-state layout field is a separate RelativeLayout inside it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ImageView blankStateImage;

  @NonNull
  public final RelativeLayout blankStateLayout;

  @NonNull
  public final RecyclerViewFastScroller fastscroller;

  @NonNull
  public final LinearLayout peopleListToolbar;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final SwipeMenuRecyclerView recyclerview;

  private PeopleListActivityBinding(@NonNull RelativeLayout rootView, @NonNull ImageView backBtn,
      @NonNull ImageView blankStateImage, @NonNull RelativeLayout blankStateLayout,
      @NonNull RecyclerViewFastScroller fastscroller, @NonNull LinearLayout peopleListToolbar,
      @NonNull ProgressBar progressBar, @NonNull SwipeMenuRecyclerView recyclerview) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.blankStateImage = blankStateImage;
    this.blankStateLayout = blankStateLayout;
    this.fastscroller = fastscroller;
    this.peopleListToolbar = peopleListToolbar;
    this.progressBar = progressBar;
    this.recyclerview = recyclerview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PeopleListActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PeopleListActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root proper layout params without attaching
    // it. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.people_list_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PeopleListActivityBinding bind(@NonNull View rootView) {
    int id;
    // Every required view is checked here before construction, so a binding object exists only
    // when all seven children were found.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.blank_state_image;
      ImageView blankStateImage = ViewBindings.findChildViewById(rootView, id);
      if (blankStateImage == null) {
        break missingId;
      }

      id = R.id.blank_state_layout;
      RelativeLayout blankStateLayout = ViewBindings.findChildViewById(rootView, id);
      if (blankStateLayout == null) {
        break missingId;
      }

      id = R.id.fastscroller;
      // The lookup's generic type is inferred from the variable, so the view with this id must be
      // a RecyclerViewFastScroller; otherwise the assignment throws ClassCastException.
      RecyclerViewFastScroller fastscroller = ViewBindings.findChildViewById(rootView, id);
      if (fastscroller == null) {
        break missingId;
      }

      id = R.id.people_list_toolbar;
      LinearLayout peopleListToolbar = ViewBindings.findChildViewById(rootView, id);
      if (peopleListToolbar == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      // As with the fast scroller, the view with this id must be a SwipeMenuRecyclerView for the
      // typed assignment to succeed.
      SwipeMenuRecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      // The cast requires a RelativeLayout root; any other root type throws ClassCastException.
      return new PeopleListActivityBinding((RelativeLayout) rootView, backBtn, blankStateImage,
          blankStateLayout, fastscroller, peopleListToolbar, progressBar, recyclerview);
    }
    // id holds the first id that failed lookup, so only that view is named even when several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
