/*
 * Holds typed references to the views of the animated_fab_menu layout and one bindable Boolean,
 * isVisible, and offers static factories that inflate or bind that layout. Each overload without a
 * component passes DataBindingUtil's default component to its matching overload. Those overloads
 * hand the layout id to ViewDataBinding, which builds the concrete binding. A subclass must
 * implement setIsVisible, while getIsVisible only reads the protected field that the subclass
 * writes.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.zoho.zohopulse.R;

/**
 * Every view field is final and set once in the constructor, so a binding instance always refers
 * to the views it was built with.
 */
public abstract class AnimatedFabMenuBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton announcementFab;

  @NonNull
  public final FloatingActionButton eventsFab;

  @NonNull
  public final FrameLayout fabMainLay;

  @NonNull
  public final RelativeLayout fabMainRl;

  @NonNull
  public final FloatingActionButton ideaFab;

  @NonNull
  public final LinearLayout linearFabView;

  @NonNull
  public final FloatingActionMenu mainFab;

  @NonNull
  public final FloatingActionButton pollFab;

  @NonNull
  public final FloatingActionButton questionFab;

  @NonNull
  public final FloatingActionButton socialCampFab;

  @NonNull
  public final FloatingActionButton statusFab;

  @NonNull
  public final FloatingActionButton taskFab;

  /**
   * Stays null until setIsVisible is called, so getIsVisible returns null before then.
   */
  @Bindable
  protected Boolean mIsVisible;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its tracking of observable fields with
   * it. The subclass passes 0 because the layout observes none.
   */
  protected AnimatedFabMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton announcementFab, FloatingActionButton eventsFab,
      FrameLayout fabMainLay, RelativeLayout fabMainRl, FloatingActionButton ideaFab,
      LinearLayout linearFabView, FloatingActionMenu mainFab, FloatingActionButton pollFab,
      FloatingActionButton questionFab, FloatingActionButton socialCampFab,
      FloatingActionButton statusFab, FloatingActionButton taskFab) {
    super(_bindingComponent, _root, _localFieldCount);
    this.announcementFab = announcementFab;
    this.eventsFab = eventsFab;
    this.fabMainLay = fabMainLay;
    this.fabMainRl = fabMainRl;
    this.ideaFab = ideaFab;
    this.linearFabView = linearFabView;
    this.mainFab = mainFab;
    this.pollFab = pollFab;
    this.questionFab = questionFab;
    this.socialCampFab = socialCampFab;
    this.statusFab = statusFab;
    this.taskFab = taskFab;
  }

  /**
   * Subclasses store the value in mIsVisible and schedule a rebind. Null is allowed.
   */
  public abstract void setIsVisible(@Nullable Boolean isVisible);

  @Nullable
  public Boolean getIsVisible() {
    return mIsVisible;
  }

  @NonNull
  public static AnimatedFabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnimatedFabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates the layout under root, attaching it only when attachToRoot is true,
    // and returns the binding that matches the layout id.
    return ViewDataBinding.<AnimatedFabMenuBinding>inflateInternal(inflater, R.layout.animated_fab_menu, root, attachToRoot, component);
  }

  @NonNull
  public static AnimatedFabMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AnimatedFabMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and no attach, the inflater does not apply the root's layout params from
    // any parent, so the caller must set them when adding the view.
    return ViewDataBinding.<AnimatedFabMenuBinding>inflateInternal(inflater, R.layout.animated_fab_menu, null, false, component);
  }

  public static AnimatedFabMenuBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AnimatedFabMenuBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up or creates the binding for a view that has already been inflated from this layout.
    // The cast assumes the view came from animated_fab_menu.
    return (AnimatedFabMenuBinding)bind(component, view, R.layout.animated_fab_menu);
  }
}
