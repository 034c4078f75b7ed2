/*
 * Declares the data-binding holder for the side menu drawer title layout, with references to an
 * action icon, a title and a subtitle. The static inflate and bind methods pass this layout's ID
 * to ViewDataBinding, which returns the instance. The overloads without a component argument use
 * DataBindingUtil.getDefaultComponent.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The class is abstract: the library factories supply a subclass that fills the three view
 * references.
 */
public abstract class SideMenuDrawerItemTitleBinding extends ViewDataBinding {
  @NonNull
  public final ImageView sidemenuActionIcon;

  @NonNull
  public final CustomTextView sidemenuSubtitle;

  @NonNull
  public final CustomTextView sidemenuTitle;

  /**
   * Subclasses pass the views in this order: action icon, subtitle, title.
   */
  protected SideMenuDrawerItemTitleBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView sidemenuActionIcon, CustomTextView sidemenuSubtitle,
      CustomTextView sidemenuTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sidemenuActionIcon = sidemenuActionIcon;
    this.sidemenuSubtitle = sidemenuSubtitle;
    this.sidemenuTitle = sidemenuTitle;
  }

  @NonNull
  public static SideMenuDrawerItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default binding component and forwards the call with the same parent and attach
    // arguments.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SideMenuDrawerItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout ID selects the side menu title layout. root and attachToRoot work as in
    // LayoutInflater.inflate.
    return ViewDataBinding.<SideMenuDrawerItemTitleBinding>inflateInternal(inflater, R.layout.side_menu_drawer_item_title, root, attachToRoot, component);
  }

  @NonNull
  public static SideMenuDrawerItemTitleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  @NonNull
  public static SideMenuDrawerItemTitleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The view is inflated without a parent and left unattached.
    return ViewDataBinding.<SideMenuDrawerItemTitleBinding>inflateInternal(inflater, R.layout.side_menu_drawer_item_title, null, false, component);
  }

  /**
   * Binds an already inflated view using the default component. The result is not marked NonNull.
   */
  public static SideMenuDrawerItemTitleBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This method receives DataBindingComponent instance as type Object instead of
   * type DataBindingComponent.
   */
  @Deprecated
  public static SideMenuDrawerItemTitleBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Casts the library result, tying the lookup to the side menu title layout's ID.
    return (SideMenuDrawerItemTitleBinding)bind(component, view, R.layout.side_menu_drawer_item_title);
  }
}
