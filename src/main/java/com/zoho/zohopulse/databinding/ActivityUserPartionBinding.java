/*
 * Inflates or wraps the activity_user_partion layout and exposes typed references to its toolbar,
 * toolbar title, search box, dropdown anchor and member list. Both inflate overloads end in bind.
 * bind looks up each required child by id and either builds the holder or throws naming the first
 * id it could not find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class ActivityUserPartionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout dropdownAnchor;

  @NonNull
  public final MultiAutoCompleteTextView eventInviteesSearch;

  @NonNull
  public final RecyclerView membersListRecycleView;

  @NonNull
  public final Toolbar toolbarOriginal;

  @NonNull
  public final CustomTextView toolbarTitle;

  private ActivityUserPartionBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout dropdownAnchor, @NonNull MultiAutoCompleteTextView eventInviteesSearch,
      @NonNull RecyclerView membersListRecycleView, @NonNull Toolbar toolbarOriginal,
      @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.dropdownAnchor = dropdownAnchor;
    this.eventInviteesSearch = eventInviteesSearch;
    this.membersListRecycleView = membersListRecycleView;
    this.toolbarOriginal = toolbarOriginal;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserPartionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's XML layout parameters are not resolved against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserPartionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the call returns the layout's own
    // root rather than the parent, and that root can be handed to bind. addView then attaches it.
    // parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_user_partion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserPartionBinding bind(@NonNull View rootView) {
    // id is set before each lookup so that, if the labeled block is left early, it still names the
    // view that was missing.
    int id;
    missingId: {
      id = R.id.dropdown_anchor;
      LinearLayout dropdownAnchor = ViewBindings.findChildViewById(rootView, id);
      if (dropdownAnchor == null) {
        break missingId;
      }

      id = R.id.event_invitees_search;
      MultiAutoCompleteTextView eventInviteesSearch = ViewBindings.findChildViewById(rootView, id);
      if (eventInviteesSearch == null) {
        break missingId;
      }

      id = R.id.members_list_recycle_view;
      RecyclerView membersListRecycleView = ViewBindings.findChildViewById(rootView, id);
      if (membersListRecycleView == null) {
        break missingId;
      }

      id = R.id.toolbar_original;
      Toolbar toolbarOriginal = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOriginal == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
      // ClassCastException.
      return new ActivityUserPartionBinding((RelativeLayout) rootView, dropdownAnchor,
          eventInviteesSearch, membersListRecycleView, toolbarOriginal, toolbarTitle);
    }
    // Reached only through a break. The resource name of the failing id goes into the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
