/*
 * Declares the data-binding contract for the group detail placeholder layout: two bound views, a
 * bindable isVisible flag, and static factories. The factories inflate or bind through
 * ViewDataBinding with either the default binding component or one passed in. A concrete subclass
 * supplies setIsVisible and turns the flag into view state; this class holds only the fields and
 * the getter.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public abstract class GroupDetailDummyLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout groupBg;

  @NonNull
  public final RelativeLayout groupDetailDummyLayout;

  /**
   * Last value passed to setIsVisible; false until first set.
   */
  @Bindable
  protected boolean mIsVisible;

  protected GroupDetailDummyLayoutBinding(@Nullable Object bindingComponent,
      @NonNull View root, int localFieldCount, @NonNull LinearLayout groupBg,
      @NonNull RelativeLayout groupDetailDummyLayout) {
    // localFieldCount is how many observable fields the subclass watches for changes.
    super(bindingComponent, root, localFieldCount);
    this.groupBg = groupBg;
    this.groupDetailDummyLayout = groupDetailDummyLayout;
  }

  public abstract void setIsVisible(boolean isVisible);

  public boolean getIsVisible() {
    return mIsVisible;
  }

  @NonNull
  public static GroupDetailDummyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with whatever default component DataBindingUtil holds.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailDummyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot,
      @Nullable Object component) {
    // The cast relies on inflateInternal returning the binding registered for this layout id.
    return (GroupDetailDummyLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.group_detail_dummy_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GroupDetailDummyLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupDetailDummyLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (GroupDetailDummyLayoutBinding) ViewDataBinding.inflateInternal(inflater, R.layout.group_detail_dummy_layout, null, false, component);
  }

  public static GroupDetailDummyLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupDetailDummyLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Wraps an already inflated view; passing the layout id lets the base class pick the binding
    // for this layout.
    return (GroupDetailDummyLayoutBinding)bind(component, view, R.layout.group_detail_dummy_layout);
  }
}
