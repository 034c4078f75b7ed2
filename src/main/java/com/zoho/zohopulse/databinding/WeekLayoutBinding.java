/*
 * Gives typed access to an inflated week_layout, whose root view is itself a CalendarWeekView. The
 * layout exposes no named child views, so inflate only builds the tree and hands its root to bind.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.collapseCalendar.widgets.CalendarWeekView;

public final class WeekLayoutBinding implements ViewBinding {
  @NonNull
  private final CalendarWeekView rootView;

  private WeekLayoutBinding(@NonNull CalendarWeekView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CalendarWeekView getRoot() {
    return rootView;
  }

  @NonNull
  public static WeekLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WeekLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so that parent only supplies layout params; attaching is done by
    // addView below, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.week_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WeekLayoutBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is not a CalendarWeekView, this cast throws ClassCastException.
    return new WeekLayoutBinding((CalendarWeekView) rootView);
  }
}
