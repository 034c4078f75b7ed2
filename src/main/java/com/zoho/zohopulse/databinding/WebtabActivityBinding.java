/*
 * Declares the abstract binding for webtab_activity, which exposes a FrameLayout and the binding
 * of an included toolbar layout as public fields. The static inflate methods create the view tree
 * from the layout, and bind wraps a view that already exists. Both go through the data binding
 * library with the default component, and the generated subclass supplies the views to the
 * constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;

/**
 * Binding of webtab_activity: the included toolbar and the container of the web tab fragment.
 */
public abstract class WebtabActivityBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout webtabContainer;

  /**
   * A nested binding object rather than a view, so the toolbar's own views are reached through it.
   */
  @NonNull
  public final ToolbarBinding webtabToolbar;

  /**
   * _localFieldCount counts the observed objects; the subclass passes 1, for the included toolbar.
   */
  protected WebtabActivityBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout webtabContainer, ToolbarBinding webtabToolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.webtabContainer = webtabContainer;
    this.webtabToolbar = webtabToolbar;
  }

  @NonNull
  public static WebtabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static WebtabActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library maps to that layout
    // id.
    return ViewDataBinding.<WebtabActivityBinding>inflateInternal(inflater, R.layout.webtab_activity, root, attachToRoot, component);
  }

  public static WebtabActivityBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static WebtabActivityBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this binding type.
    return (WebtabActivityBinding)bind(component, view, R.layout.webtab_activity);
  }
}
