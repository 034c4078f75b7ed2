/*
 * Binds the time_picker_view layout, a RelativeLayout root holding one TimePicker. inflate
 * inflates the view detached, attaches it to the parent only on request and delegates to bind.
 * bind finds the picker by id and throws a NullPointerException naming time_picker_view if it is
 * absent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;

public final class TimePickerViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TimePicker timePickerView;

  private TimePickerViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TimePicker timePickerView) {
    this.rootView = rootView;
    this.timePickerView = timePickerView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimePickerViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TimePickerViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.time_picker_view, parent, false);
    // A true attachToParent requires a non-null parent; otherwise parent is only used for layout
    // params during inflation.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimePickerViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the missing child view.
    int id;
    missingId: {
      id = R.id.time_picker_view;
      TimePicker timePickerView = ViewBindings.findChildViewById(rootView, id);
      if (timePickerView == null) {
        break missingId;
      }

      // The root must be a RelativeLayout. The cast runs after the lookup succeeds, so a missing
      // picker is reported before a wrong root type.
      return new TimePickerViewBinding((RelativeLayout) rootView, timePickerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
