/*
 * Holds typed references to the views of the event_feed_view layout, reached through either
 * inflate method or directly through bind. bind looks up each child id in a fixed order and stops
 * at the first one not found, throwing with its resource name. Otherwise it returns a binding
 * whose constructor receives every view it found. The root LinearLayout serves both as getRoot's
 * view and as the eventOuterLayout field.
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

public final class EventFeedViewBinding implements ViewBinding {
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
  public final CustomTextView eventRsvpOption;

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
  public final ImageView imageView2;

  @NonNull
  public final CustomTextView monthText;

  @NonNull
  public final ImageView presentationImage;

  /**
   * Private; bind is the only caller and supplies only views whose lookups succeeded.
   */
  private EventFeedViewBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout eventCalendarBox, @NonNull CustomTextView eventDate,
      @NonNull LinearLayout eventLayout, @NonNull CustomTextView eventLocation,
      @NonNull LinearLayout eventLocationLayout, @NonNull CustomTextView eventMonth,
      @NonNull LinearLayout eventOuterLayout, @NonNull CustomTextView eventRsvpOption,
      @NonNull CustomTextView eventStatusText, @NonNull CustomTextView eventTime,
      @NonNull LinearLayout eventTimeLayout, @NonNull ImageView eventTimerIcon,
      @NonNull CustomTextView eventTitle, @NonNull ImageView imageView2,
      @NonNull CustomTextView monthText, @NonNull ImageView presentationImage) {
    this.rootView = rootView;
    this.eventCalendarBox = eventCalendarBox;
    this.eventDate = eventDate;
    this.eventLayout = eventLayout;
    this.eventLocation = eventLocation;
    this.eventLocationLayout = eventLocationLayout;
    this.eventMonth = eventMonth;
    this.eventOuterLayout = eventOuterLayout;
    this.eventRsvpOption = eventRsvpOption;
    this.eventStatusText = eventStatusText;
    this.eventTime = eventTime;
    this.eventTimeLayout = eventTimeLayout;
    this.eventTimerIcon = eventTimerIcon;
    this.eventTitle = eventTitle;
    this.imageView2 = imageView2;
    this.monthText = monthText;
    this.presentationImage = presentationImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventFeedViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the caller receives a detached root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventFeedViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout root for bind; parent still
    // supplies the root's layout params, and it must be non-null when attachToParent is true
    // because addView is called on it.
    View root = inflater.inflate(R.layout.event_feed_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order decides the report: if event_title and month_text are both absent, event_title is
   * checked first, so the message names only event_title.
   */
  @NonNull
  public static EventFeedViewBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.event_calendar_box;
      // findChildViewById returns null when no view under rootView has the id; the generic result
      // is cast to the declared type on assignment, so a view of another class throws
      // ClassCastException instead of breaking out.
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

      // Cast without a lookup and without updating id; a root that is not a LinearLayout throws
      // ClassCastException here, after the six earlier lookups have passed.
      LinearLayout eventOuterLayout = (LinearLayout) rootView;

      id = R.id.event_rsvp_option;
      CustomTextView eventRsvpOption = ViewBindings.findChildViewById(rootView, id);
      if (eventRsvpOption == null) {
        break missingId;
      }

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

      id = R.id.imageView2;
      ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
      if (imageView2 == null) {
        break missingId;
      }

      id = R.id.month_text;
      CustomTextView monthText = ViewBindings.findChildViewById(rootView, id);
      if (monthText == null) {
        break missingId;
      }

      id = R.id.presentation_image;
      ImageView presentationImage = ViewBindings.findChildViewById(rootView, id);
      if (presentationImage == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView fills both the root slot and
      // eventOuterLayout.
      return new EventFeedViewBinding((LinearLayout) rootView, eventCalendarBox, eventDate,
          eventLayout, eventLocation, eventLocationLayout, eventMonth, eventOuterLayout,
          eventRsvpOption, eventStatusText, eventTime, eventTimeLayout, eventTimerIcon, eventTitle,
          imageView2, monthText, presentationImage);
    }
    // Reached only through a break, so id holds the last id assigned; getResourceName turns it
    // into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so no field of a returned binding is ever
    // null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
