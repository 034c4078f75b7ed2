/*
 * Binds one day cell of a calendar: a LinearLayout root, a CalendarDateTextView for the date and
 * an ImageView for the event marker. `inflate` creates the cell, optionally attaches it, and
 * defers to `bind`. `bind` checks day_view and then event_dot. It throws a NullPointerException
 * naming the first one not found, so a layout that lacks both reports day_view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.collapseCalendar.widgets.CalendarDateTextView;

public final class DayLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout dayLl;

  @NonNull
  public final CalendarDateTextView dayView;

  @NonNull
  public final ImageView eventDot;

  private DayLayoutBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout dayLl,
      @NonNull CalendarDateTextView dayView, @NonNull ImageView eventDot) {
    this.rootView = rootView;
    // dayLl is the root itself, so it and getRoot() return the same LinearLayout.
    this.dayLl = dayLl;
    this.dayView = dayView;
    this.eventDot = eventDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DayLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DayLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached. When attachToParent is true, the cell is added to `parent`, which must
    // then not be null.
    View root = inflater.inflate(R.layout.day_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DayLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type throws ClassCastException.
      LinearLayout dayLl = (LinearLayout) rootView;

      id = R.id.day_view;
      CalendarDateTextView dayView = ViewBindings.findChildViewById(rootView, id);
      if (dayView == null) {
        break missingId;
      }

      // Reached only after day_view was found.
      id = R.id.event_dot;
      ImageView eventDot = ViewBindings.findChildViewById(rootView, id);
      if (eventDot == null) {
        break missingId;
      }

      // Passes the root twice: once as the binding root and once as dayLl.
      return new DayLayoutBinding((LinearLayout) rootView, dayLl, dayView, eventDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
