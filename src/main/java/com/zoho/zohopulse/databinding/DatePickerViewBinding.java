/*
 * Binds the date picker layout: a RelativeLayout root and one DatePicker child. `inflate` builds
 * the view tree, adding it to the parent only when asked, and hands the root to `bind`. `bind`
 * casts the root and requires the date_picker_view child, throwing a NullPointerException with its
 * resource name if that child is absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class DatePickerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout datePickerLayout;

  @NonNull
  public final DatePicker datePickerView;

  private DatePickerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout datePickerLayout, @NonNull DatePicker datePickerView) {
    this.rootView = rootView;
    // Receives the same object as rootView, so datePickerLayout and getRoot() are always the same
    // view.
    this.datePickerLayout = datePickerLayout;
    this.datePickerView = datePickerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached, so the explicit addView below is the only attach.
    View root = inflater.inflate(R.layout.date_picker_view, parent, false);
    // A true attachToParent needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException rather than the missing-view error.
      RelativeLayout datePickerLayout = (RelativeLayout) rootView;

      // date_picker_view is the only child looked up; if it is absent, the block is left with this
      // id.
      id = R.id.date_picker_view;
      DatePicker datePickerView = ViewBindings.findChildViewById(rootView, id);
      if (datePickerView == null) {
        break missingId;
      }

      return new DatePickerViewBinding((RelativeLayout) rootView, datePickerLayout, datePickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
