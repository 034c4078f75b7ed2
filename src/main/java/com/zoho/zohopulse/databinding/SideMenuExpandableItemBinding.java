/*
 * Declares the typed binding for the side_menu_expandable_item layout. It holds the one
 * CustomTextView from that layout and three bindable variables: an item model and two padding
 * values. Callers get an instance through inflate or bind, which return a concrete subclass. They
 * then pass values through the abstract setters, whose implementations decide when the view is
 * refreshed, and the getters return only what the protected fields hold.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.sidemenu.SideMenuModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class SideMenuExpandableItemBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView expandableView;

  @Bindable
  protected SideMenuModel mItemModel;

  @Bindable
  protected Integer mPaddingtop;

  @Bindable
  protected Integer mPaddingbottom;

  /**
   * Receives the view already located by the subclass; _localFieldCount is the number of
   * observable fields the binding tracks and is passed straight to ViewDataBinding.
   */
  protected SideMenuExpandableItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView expandableView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.expandableView = expandableView;
  }

  public abstract void setItemModel(@Nullable SideMenuModel itemModel);

  @Nullable
  public SideMenuModel getItemModel() {
    return mItemModel;
  }

  public abstract void setPaddingtop(@Nullable Integer paddingtop);

  @Nullable
  public Integer getPaddingtop() {
    return mPaddingtop;
  }

  public abstract void setPaddingbottom(@Nullable Integer paddingbottom);

  @Nullable
  public Integer getPaddingbottom() {
    return mPaddingbottom;
  }

  @NonNull
  public static SideMenuExpandableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default DataBindingComponent, so any binding adapters it supplies take
    // part; attachToRoot behaves as in LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideMenuExpandableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SideMenuExpandableItemBinding>inflateInternal(inflater, R.layout.side_menu_expandable_item, root, attachToRoot, component);
  }

  @NonNull
  public static SideMenuExpandableItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideMenuExpandableItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the returned root has no layout parameters
    // from a container until the caller adds it to one.
    return ViewDataBinding.<SideMenuExpandableItemBinding>inflateInternal(inflater, R.layout.side_menu_expandable_item, null, false, component);
  }

  @NonNull
  public static SideMenuExpandableItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SideMenuExpandableItemBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast relies on view being the root of a side_menu_expandable_item layout.
    return (SideMenuExpandableItemBinding)bind(component, view, R.layout.side_menu_expandable_item);
  }
}
