/*
 * Declares the data-binding type for a layout holding a single fragment container; instances come
 * from ViewDataBinding, which builds the concrete subclass for
 * R.layout.open_fragment_activity_layout. The non-deprecated inflate and bind methods fill in the
 * default binding component from DataBindingUtil. They then forward to the deprecated overloads,
 * which take that component explicitly.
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

public abstract class OpenFragmentActivityLayoutBinding extends ViewDataBinding {
  /**
   * The FrameLayout into which a fragment is placed; the subclass constructor supplies it and it
   * never changes.
   */
  @NonNull
  public final FrameLayout deeplinkingFragmentContainer;

  protected OpenFragmentActivityLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout deeplinkingFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.deeplinkingFragmentContainer = deeplinkingFragmentContainer;
  }

  @NonNull
  public static OpenFragmentActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenFragmentActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal does the inflation and any attaching itself and returns the binding for this
    // layout id, typed by the explicit type argument.
    return ViewDataBinding.<OpenFragmentActivityLayoutBinding>inflateInternal(inflater, R.layout.open_fragment_activity_layout, root, attachToRoot, component);
  }

  @NonNull
  public static OpenFragmentActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenFragmentActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null root and false, so the inflated view has no parent and no container layout
    // params.
    return ViewDataBinding.<OpenFragmentActivityLayoutBinding>inflateInternal(inflater, R.layout.open_fragment_activity_layout, null, false, component);
  }

  @NonNull
  public static OpenFragmentActivityLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static OpenFragmentActivityLayoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The inherited bind uses the layout id to produce the binding for view; it returns a general
    // ViewDataBinding, hence the cast.
    return (OpenFragmentActivityLayoutBinding)bind(component, view, R.layout.open_fragment_activity_layout);
  }
}
