/*
 * Declares the data-binding holder for the side menu drawer item layout. It exposes final
 * references to the layout's views, including four icon barriers, top and bottom item barriers,
 * and top and bottom spaces, which are set through the protected constructor. Each static factory
 * passes the layout ID to ViewDataBinding's inflateInternal or bind and leaves the library to
 * produce the instance. The overloads without a component argument fill it in with
 * DataBindingUtil.getDefaultComponent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The class is abstract: instances come from the library factories below, which return a subclass
 * that supplies the view references to the constructor.
 */
public abstract class SideMenuDrawerItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView countView;

  @NonNull
  public final Barrier iconBarrier;

  @NonNull
  public final Barrier iconBarrierBottom;

  @NonNull
  public final Barrier iconBarrierStart;

  @NonNull
  public final Barrier iconBarrierTop;

  @NonNull
  public final CustomTextView iconGroupCap;

  @NonNull
  public final Barrier itemBottomBarrier;

  @NonNull
  public final Barrier itemTopBarrier;

  @NonNull
  public final ImageView sideMenuIcon;

  @NonNull
  public final CircularImageView sideMenuImage;

  @NonNull
  public final CustomTextView sidemenuItem;

  @NonNull
  public final Space spaceBottom;

  @NonNull
  public final Space spaceTop;

  /**
   * _localFieldCount is the number of observable fields the binding tracks. The field references
   * must be passed in this exact parameter order, because subclasses match them by position.
   */
  protected SideMenuDrawerItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView countView, Barrier iconBarrier, Barrier iconBarrierBottom,
      Barrier iconBarrierStart, Barrier iconBarrierTop, CustomTextView iconGroupCap,
      Barrier itemBottomBarrier, Barrier itemTopBarrier, ImageView sideMenuIcon,
      CircularImageView sideMenuImage, CustomTextView sidemenuItem, Space spaceBottom,
      Space spaceTop) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countView = countView;
    this.iconBarrier = iconBarrier;
    this.iconBarrierBottom = iconBarrierBottom;
    this.iconBarrierStart = iconBarrierStart;
    this.iconBarrierTop = iconBarrierTop;
    this.iconGroupCap = iconGroupCap;
    this.itemBottomBarrier = itemBottomBarrier;
    this.itemTopBarrier = itemTopBarrier;
    this.sideMenuIcon = sideMenuIcon;
    this.sideMenuImage = sideMenuImage;
    this.sidemenuItem = sidemenuItem;
    this.spaceBottom = spaceBottom;
    this.spaceTop = spaceTop;
  }

  @NonNull
  public static SideMenuDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the library's default binding component, so callers do not need to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SideMenuDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID ties this call to the side menu drawer item layout. root and attachToRoot
    // behave as they do for LayoutInflater.inflate.
    return ViewDataBinding.<SideMenuDrawerItemBinding>inflateInternal(inflater, R.layout.side_menu_drawer_item, root, attachToRoot, component);
  }

  @NonNull
  public static SideMenuDrawerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach request, using the default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SideMenuDrawerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false attach flag leave the inflated view detached, so the caller must
    // add it to a parent.
    return ViewDataBinding.<SideMenuDrawerItemBinding>inflateInternal(inflater, R.layout.side_menu_drawer_item, null, false, component);
  }

  /**
   * Unlike the inflate methods, this one is not marked NonNull. It relies on the library bind
   * lookup for the given view and the default component.
   */
  public static SideMenuDrawerItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SideMenuDrawerItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the library result to this type, using this layout's ID so the lookup is tied to the
    // side menu drawer item layout.
    return (SideMenuDrawerItemBinding)bind(component, view, R.layout.side_menu_drawer_item);
  }
}
