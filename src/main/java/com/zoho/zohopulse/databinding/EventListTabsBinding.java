/*
 * Holds typed references to the event_list_tabs layout, whose RelativeLayout root contains nine
 * child views that are each resolved by id. Both inflate methods end in bind, which checks the ids
 * in a fixed order and throws with the name of the first one absent. Every field is a descendant
 * found by id, so none aliases the root and no nested binding is built.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.collapseCalendar.CollapseCalendarView;

public final class EventListTabsBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the root to RelativeLayout only after all nine lookups
   * succeed, so a wrong root type shows up as ClassCastException only after the id checks pass.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final LinearLayout calendarViewLayout;

  @NonNull
  public final CollapseCalendarView collapsableCalendar;

  @NonNull
  public final FrameLayout dropdownContent;

  /**
   * eventsRecyclerList and userGroupList share a type, so only their distinct ids keep them apart
   * in bind.
   */
  @NonNull
  public final RecyclerView eventsRecyclerList;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final RelativeLayout userGroupsCard;

  /**
   * Private; bind is the only caller and passes only views it found.
   */
  private EventListTabsBinding(@NonNull RelativeLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull LinearLayout calendarViewLayout,
      @NonNull CollapseCalendarView collapsableCalendar, @NonNull FrameLayout dropdownContent,
      @NonNull RecyclerView eventsRecyclerList, @NonNull CustomEditText searchEditText,
      @NonNull SwipeRefreshLayout swipeRefreshLayout, @NonNull RecyclerView userGroupList,
      @NonNull RelativeLayout userGroupsCard) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.calendarViewLayout = calendarViewLayout;
    this.collapsableCalendar = collapsableCalendar;
    this.dropdownContent = dropdownContent;
    this.eventsRecyclerList = eventsRecyclerList;
    this.searchEditText = searchEditText;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventListTabsBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventListTabsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so that inflate returns the layout root for bind; parent
    // must be non-null when attachToParent is true because addView is called on it.
    View root = inflater.inflate(R.layout.event_list_tabs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * For example, a layout lacking both search_edit_text and user_groups_card reports
   * search_edit_text, because that check comes first and the block is left at once.
   */
  @NonNull
  public static EventListTabsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.calendar_view_layout;
      LinearLayout calendarViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (calendarViewLayout == null) {
        break missingId;
      }

      id = R.id.collapsable_calendar;
      // The found view is cast on assignment, so the view under this id must be a
      // CollapseCalendarView or a subclass, or a ClassCastException is thrown instead of the
      // missing-view error.
      CollapseCalendarView collapsableCalendar = ViewBindings.findChildViewById(rootView, id);
      if (collapsableCalendar == null) {
        break missingId;
      }

      id = R.id.dropdown_content;
      FrameLayout dropdownContent = ViewBindings.findChildViewById(rootView, id);
      if (dropdownContent == null) {
        break missingId;
      }

      id = R.id.events_recycler_list;
      RecyclerView eventsRecyclerList = ViewBindings.findChildViewById(rootView, id);
      if (eventsRecyclerList == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      RelativeLayout userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      // The root cast happens only here, once every id has been found.
      return new EventListTabsBinding((RelativeLayout) rootView, appBarLayout, calendarViewLayout,
          collapsableCalendar, dropdownContent, eventsRecyclerList, searchEditText,
          swipeRefreshLayout, userGroupList, userGroupsCard);
    }
    // Reached only after a break, with id naming the failed lookup; getResourceName gives the
    // message a readable name instead of the number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
