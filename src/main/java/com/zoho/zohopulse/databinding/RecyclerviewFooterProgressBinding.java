/*
 * Abstract data-binding class for a list footer layout made of a progress bar inside a relative
 * layout. Two inflate overloads pass on the caller's root and attach flag. The other two use no
 * root and no attachment. The shorter overloads supply the default binding component, and all of
 * them end in inflateInternal with the footer layout id. bind wraps an already inflated view by
 * the same layout id. View references reach the fields only through the protected constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

public abstract class RecyclerviewFooterProgressBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar1;

  @NonNull
  public final RelativeLayout progressLay;

  /**
   * _localFieldCount is passed unchanged to the base class; the concrete subclass passes zero,
   * since it observes no fields.
   */
  protected RecyclerviewFooterProgressBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ProgressBar progressBar1, RelativeLayout progressLay) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar1 = progressBar1;
    this.progressLay = progressLay;
  }

  @NonNull
  public static RecyclerviewFooterProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerviewFooterProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<RecyclerviewFooterProgressBinding>inflateInternal(inflater, R.layout.recyclerview_footer_progress, root, attachToRoot, component);
  }

  @NonNull
  public static RecyclerviewFooterProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static RecyclerviewFooterProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null root and attachToRoot false, the views are inflated but not added to any parent.
    // The caller adds getRoot() wherever it needs it.
    return ViewDataBinding.<RecyclerviewFooterProgressBinding>inflateInternal(inflater, R.layout.recyclerview_footer_progress, null, false, component);
  }

  public static RecyclerviewFooterProgressBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RecyclerviewFooterProgressBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The base class's bind returns a general binding for this layout id, and the cast narrows it
    // to this type.
    return (RecyclerviewFooterProgressBinding)bind(component, view, R.layout.recyclerview_footer_progress);
  }
}
