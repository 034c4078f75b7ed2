/*
 * Gives typed access to the views of event_widgets_layout: a RelativeLayout root holding two text
 * views, a nested RelativeLayout and the LinearLayout eventWidgetsList. Inflate inflates the
 * layout without attaching it, adds it to the parent when asked, and passes it to bind. Bind
 * resolves four children by id and casts the root. The first missing child stops binding with a
 * NullPointerException that names its id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class EventWidgetsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView eventMore;

  @NonNull
  public final CustomTextView eventTitle;

  @NonNull
  public final RelativeLayout eventTitleLayout;

  @NonNull
  public final LinearLayout eventWidgetsList;

  /**
   * The same object as rootView, exposed as a named field.
   */
  @NonNull
  public final RelativeLayout widgetsEventLayout;

  private EventWidgetsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView eventMore, @NonNull CustomTextView eventTitle,
      @NonNull RelativeLayout eventTitleLayout, @NonNull LinearLayout eventWidgetsList,
      @NonNull RelativeLayout widgetsEventLayout) {
    this.rootView = rootView;
    this.eventMore = eventMore;
    this.eventTitle = eventTitle;
    this.eventTitleLayout = eventTitleLayout;
    this.eventWidgetsList = eventWidgetsList;
    this.widgetsEventLayout = widgetsEventLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventWidgetsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventWidgetsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the returned view is the layout root rather than the parent, while
    // the parent still supplies layout parameters; a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.event_widgets_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventWidgetsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Lookups run in this order, and the first absent id is the one reported.
      id = R.id.event_more;
      CustomTextView eventMore = ViewBindings.findChildViewById(rootView, id);
      if (eventMore == null) {
        break missingId;
      }

      id = R.id.event_title;
      CustomTextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.event_title_layout;
      // The result type is inferred from the variable, so a view with this id that is not a
      // RelativeLayout fails with ClassCastException.
      RelativeLayout eventTitleLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventTitleLayout == null) {
        break missingId;
      }

      id = R.id.event_widgets_list;
      LinearLayout eventWidgetsList = ViewBindings.findChildViewById(rootView, id);
      if (eventWidgetsList == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so it must itself be a RelativeLayout.
      RelativeLayout widgetsEventLayout = (RelativeLayout) rootView;

      return new EventWidgetsLayoutBinding((RelativeLayout) rootView, eventMore, eventTitle,
          eventTitleLayout, eventWidgetsList, widgetsEventLayout);
    }
    // The resource name in the form package:id/entry tells which of the four lookups failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
