/*
 * Holds typed references to the views of the event_list_view layout, plus static factories that
 * either inflate that layout or attach to a view already inflated from it. Every inflate and bind
 * overload ends in ViewDataBinding's inflateInternal or bind with this layout resource. The data
 * binding library then builds the concrete binding object, which fills the final fields through
 * the protected constructor. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract, so instances only come from a concrete subclass; each field is final and assigned once
 * in the constructor, so it points at the same view for the binding's whole life.
 */
public abstract class EventListViewBinding extends ViewDataBinding {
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
  public final CustomTextView eventTypeText;

  /**
   * Typed as plain View because the binding only needs it as a view, with no narrower widget type.
   */
  @NonNull
  public final View eventlistEndLine;

  @NonNull
  public final View eventlistMidLine;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final CustomTextView monthText;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks, and the subclass in
   * this document passes 0. View arguments arrive already cast and in exactly this parameter
   * order, so reordering parameters means changing every caller to match.
   */
  protected EventListViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout eventCalendarBox, CustomTextView eventDate, LinearLayout eventLayout,
      CustomTextView eventLocation, LinearLayout eventLocationLayout, CustomTextView eventMonth,
      LinearLayout eventOuterLayout, CustomTextView eventRsvpOption,
      CustomTextView eventStatusText, CustomTextView eventTime, LinearLayout eventTimeLayout,
      ImageView eventTimerIcon, CustomTextView eventTitle, CustomTextView eventTypeText,
      View eventlistEndLine, View eventlistMidLine, ImageView imageView2,
      CustomTextView monthText) {
    super(_bindingComponent, _root, _localFieldCount);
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
    this.eventTypeText = eventTypeText;
    this.eventlistEndLine = eventlistEndLine;
    this.eventlistMidLine = eventlistMidLine;
    this.imageView2 = imageView2;
    this.monthText = monthText;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters and the caller must add the
   * returned root view itself; with true, the view is added to root during inflation.
   */
  @NonNull
  public static EventListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Explicit component variant; a null component is permitted by the annotation.
   */
  @NonNull
  @Deprecated
  public static EventListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<EventListViewBinding>inflateInternal(inflater, R.layout.event_list_view, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attaching, so the returned view has no layout parameters from a
   * parent until one adds it.
   */
  @NonNull
  public static EventListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EventListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach are hard-coded, matching the single-argument overload above.
    return ViewDataBinding.<EventListViewBinding>inflateInternal(inflater, R.layout.event_list_view, null, false, component);
  }

  /**
   * For a view that already holds the event_list_view hierarchy, such as one from a plain
   * LayoutInflater.
   */
  public static EventListViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EventListViewBinding bind(@NonNull View view, @Nullable Object component) {
    // The static bind returns a ViewDataBinding, so the result is cast to this layout's binding
    // type.
    return (EventListViewBinding)bind(component, view, R.layout.event_list_view);
  }
}
