/*
 * Base type for the data-bound tour_main_layout layout. It holds eleven view references: the
 * pager, a dots container, a checkbox, sign-in and guest text views with their layouts, and a
 * fragment container. The constructor receives them from a subclass that maps the inflated views.
 * The static inflate and bind overloads all go through the data binding runtime with this layout;
 * overloads that take no component use the default one.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class TourMainLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout SliderDots;

  @NonNull
  public final LinearLayout activityMain;

  @NonNull
  public final CheckBox checkBox;

  @NonNull
  public final RelativeLayout checkboxButtonLay;

  @NonNull
  public final FrameLayout fragmentLayout;

  @NonNull
  public final LinearLayout guestBtnLayout;

  @NonNull
  public final CustomTextView guestSignInBtn;

  @NonNull
  public final CustomTextView signInBtn;

  @NonNull
  public final LinearLayout signInLay;

  @NonNull
  public final CustomTextView termsServiceText;

  @NonNull
  public final ViewPager viewPager;

  /**
   * Parameters come in the same order as the fields, and each view is stored exactly as passed in.
   */
  protected TourMainLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout SliderDots, LinearLayout activityMain, CheckBox checkBox,
      RelativeLayout checkboxButtonLay, FrameLayout fragmentLayout, LinearLayout guestBtnLayout,
      CustomTextView guestSignInBtn, CustomTextView signInBtn, LinearLayout signInLay,
      CustomTextView termsServiceText, ViewPager viewPager) {
    // _localFieldCount sizes the runtime's table of observed fields for this binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.SliderDots = SliderDots;
    this.activityMain = activityMain;
    this.checkBox = checkBox;
    this.checkboxButtonLay = checkboxButtonLay;
    this.fragmentLayout = fragmentLayout;
    this.guestBtnLayout = guestBtnLayout;
    this.guestSignInBtn = guestSignInBtn;
    this.signInBtn = signInBtn;
    this.signInLay = signInLay;
    this.termsServiceText = termsServiceText;
    this.viewPager = viewPager;
  }

  @NonNull
  public static TourMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and otherwise behaves like the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the matching binding, attached to root only
    // when attachToRoot is true.
    return ViewDataBinding.<TourMainLayoutBinding>inflateInternal(inflater, R.layout.tour_main_layout, root, attachToRoot, component);
  }

  @NonNull
  public static TourMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TourMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent and no attachment, the caller must add the returned root to a container
    // itself.
    return ViewDataBinding.<TourMainLayoutBinding>inflateInternal(inflater, R.layout.tour_main_layout, null, false, component);
  }

  public static TourMainLayoutBinding bind(@NonNull View view) {
    // Uses the default component, then follows the two-argument bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TourMainLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The runtime's bind checks that the view was inflated from tour_main_layout before the cast
    // returns it.
    return (TourMainLayoutBinding)bind(component, view, R.layout.tour_main_layout);
  }
}
