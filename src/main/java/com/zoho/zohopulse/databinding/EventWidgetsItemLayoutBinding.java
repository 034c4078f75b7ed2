/*
 * Gives typed access to the views of event_widgets_item_layout through view binding, with no data
 * variables and no rebinding. The inflate overloads inflate the layout without attaching it, add
 * it to the parent when asked, and pass the root to bind. Bind looks up each required child by id
 * and builds the binding only when every one is present. A missing child ends the lookup and
 * raises a NullPointerException naming that id, so the layout and this class must change together.
 * Unlike the event list row binding, it has no RSVP, type, month-header or mid-line views.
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
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Immutable: each field is set once in the private constructor, which only bind calls.
 */
public final class EventWidgetsItemLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout eventCalendarBox;

  @NonNull
  public final CustomTextView eventDate;

  @NonNull
  public final LinearLayout eventLayout;

  @NonNull
  public final CustomTextView eventLocation;

  @NonNull
  public final LinearLayout eventLocationLayout;

  @NonNull
  public final CustomTextView eventMonth;

  @NonNull
  public final LinearLayout eventOuterLayout;

  @NonNull
  public final CustomTextView eventStatusText;

  @NonNull
  public final CustomTextView eventTime;

  @NonNull
  public final LinearLayout eventTimeLayout;

  @NonNull
  public final ImageView eventTimerIcon;

  @NonNull
  public final CustomTextView eventTitle;

  @NonNull
  public final View eventlistEndLine;

  @NonNull
  public final ImageView imageView2;

  /**
   * Private so that instances only come from bind, which passes a non-null value for each
   * argument.
   */
  private EventWidgetsItemLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout eventCalendarBox, @NonNull CustomTextView eventDate,
      @NonNull LinearLayout eventLayout, @NonNull CustomTextView eventLocation,
      @NonNull LinearLayout eventLocationLayout, @NonNull CustomTextView eventMonth,
      @NonNull LinearLayout eventOuterLayout, @NonNull CustomTextView eventStatusText,
      @NonNull CustomTextView eventTime, @NonNull LinearLayout eventTimeLayout,
      @NonNull ImageView eventTimerIcon, @NonNull CustomTextView eventTitle,
      @NonNull View eventlistEndLine, @NonNull ImageView imageView2) {
    this.rootView = rootView;
    this.eventCalendarBox = eventCalendarBox;
    this.eventDate = eventDate;
    this.eventLayout = eventLayout;
    this.eventLocation = eventLocation;
    this.eventLocationLayout = eventLocationLayout;
    this.eventMonth = eventMonth;
    this.eventOuterLayout = eventOuterLayout;
    this.eventStatusText = eventStatusText;
    this.eventTime = eventTime;
    this.eventTimeLayout = eventTimeLayout;
    this.eventTimerIcon = eventTimerIcon;
    this.eventTitle = eventTitle;
    this.eventlistEndLine = eventlistEndLine;
    this.imageView2 = imageView2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventWidgetsItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventWidgetsItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the parent still supplies layout parameters but the
    // returned view is the inflated root; attaching during inflation would return the parent
    // instead.
    View root = inflater.inflate(R.layout.event_widgets_item_layout, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because a null one fails at this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventWidgetsItemLayoutBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it names the view that was not
    // found.
    int id;
    // Labeled block: any failed lookup breaks out to the error path after it, and only a full set
    // of views reaches the return.
    missingId: {
      id = R.id.event_calendar_box;
      // Searches below rootView. The result type is inferred from the variable, so a view of
      // another class with this id fails with ClassCastException rather than a missing-id error.
      LinearLayout eventCalendarBox = ViewBindings.findChildViewById(rootView, id);
      if (eventCalendarBox == null) {
        break missingId;
      }

      id = R.id.event_date;
      CustomTextView eventDate = ViewBindings.findChildViewById(rootView, id);
      if (eventDate == null) {
        break missingId;
      }

      id = R.id.event_layout;
      LinearLayout eventLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventLayout == null) {
        break missingId;
      }

      id = R.id.event_location;
      CustomTextView eventLocation = ViewBindings.findChildViewById(rootView, id);
      if (eventLocation == null) {
        break missingId;
      }

      id = R.id.event_location_layout;
      LinearLayout eventLocationLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventLocationLayout == null) {
        break missingId;
      }

      id = R.id.event_month;
      CustomTextView eventMonth = ViewBindings.findChildViewById(rootView, id);
      if (eventMonth == null) {
        break missingId;
      }

      // The outer layout is the root itself, so it is cast rather than looked up; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout eventOuterLayout = (LinearLayout) rootView;

      id = R.id.event_status_text;
      CustomTextView eventStatusText = ViewBindings.findChildViewById(rootView, id);
      if (eventStatusText == null) {
        break missingId;
      }

      id = R.id.event_time;
      CustomTextView eventTime = ViewBindings.findChildViewById(rootView, id);
      if (eventTime == null) {
        break missingId;
      }

      id = R.id.event_time_layout;
      LinearLayout eventTimeLayout = ViewBindings.findChildViewById(rootView, id);
      if (eventTimeLayout == null) {
        break missingId;
      }

      id = R.id.event_timer_icon;
      ImageView eventTimerIcon = ViewBindings.findChildViewById(rootView, id);
      if (eventTimerIcon == null) {
        break missingId;
      }

      id = R.id.event_title;
      CustomTextView eventTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventTitle == null) {
        break missingId;
      }

      id = R.id.eventlist_end_line;
      View eventlistEndLine = ViewBindings.findChildViewById(rootView, id);
      if (eventlistEndLine == null) {
        break missingId;
      }

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      // The root is cast again for the rootView field, so rootView and eventOuterLayout end up as
      // the same object.
      return new EventWidgetsItemLayoutBinding((LinearLayout) rootView, eventCalendarBox, eventDate,
          eventLayout, eventLocation, eventLocationLayout, eventMonth, eventOuterLayout,
          eventStatusText, eventTime, eventTimeLayout, eventTimerIcon, eventTitle, eventlistEndLine,
          imageView2);
    }
    // Turns the numeric id into its resource name in the form package:id/entry, for example ending
    // in id/event_title, so the message shows which view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers catching that type also catch a layout that
    // lacks a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
