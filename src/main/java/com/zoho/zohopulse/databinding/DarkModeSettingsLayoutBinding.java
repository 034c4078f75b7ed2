/*
 * Declares the data binding for the dark-mode settings screen: its radio group of mode choices,
 * the surrounding views, the included loading-screen and toolbar bindings, and one bindable mode
 * value. setMode is abstract; the Impl subclass stores the value and later uses it to decide which
 * button is checked. Every inflate and bind overload resolves to ViewDataBinding.inflateInternal
 * or bind with this screen's layout id. Overloads without a component use DataBindingUtil's
 * default one.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.DarkModeConstants;
import com.zoho.zohopulse.viewutils.CustomRadioButton;

public abstract class DarkModeSettingsLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RadioGroup darkModeGroup;

  @NonNull
  public final CustomRadioButton disable;

  @NonNull
  public final CustomRadioButton enable;

  /**
   * A nested view binding for the included loading screen, built from that screen's root view by
   * the subclass.
   */
  @NonNull
  public final LoadingScreenBinding loadingScreen;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final CustomRadioButton syncDevice;

  /**
   * A nested data binding for the included toolbar, which the subclass invalidates and rebinds
   * along with this one.
   */
  @NonNull
  public final ToolbarBinding toolbar;

  /**
   * Read by the subclass when it executes bindings, to choose the checked radio button. Callers
   * set it through setMode.
   */
  @Bindable
  protected DarkModeConstants mMode;

  /**
   * _localFieldCount tells the base class how many observed fields this binding tracks; the Impl
   * passes 1, for the toolbar.
   */
  protected DarkModeSettingsLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RadioGroup darkModeGroup, CustomRadioButton disable, CustomRadioButton enable,
      LoadingScreenBinding loadingScreen, ScrollView scrollview, CustomRadioButton syncDevice,
      ToolbarBinding toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.darkModeGroup = darkModeGroup;
    this.disable = disable;
    this.enable = enable;
    this.loadingScreen = loadingScreen;
    this.scrollview = scrollview;
    this.syncDevice = syncDevice;
    this.toolbar = toolbar;
  }

  public abstract void setMode(@Nullable DarkModeConstants mode);

  /**
   * Returns the last value given to setMode, or null before any call.
   */
  @Nullable
  public DarkModeConstants getMode() {
    return mMode;
  }

  @NonNull
  public static DarkModeSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default binding component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DarkModeSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DarkModeSettingsLayoutBinding>inflateInternal(inflater, R.layout.dark_mode_settings_layout, root, attachToRoot, component);
  }

  @NonNull
  public static DarkModeSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DarkModeSettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DarkModeSettingsLayoutBinding>inflateInternal(inflater, R.layout.dark_mode_settings_layout, null, false, component);
  }

  @NonNull
  public static DarkModeSettingsLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DarkModeSettingsLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from dark_mode_settings_layout, since the base bind
    // is keyed on that layout id.
    return (DarkModeSettingsLayoutBinding)bind(component, view, R.layout.dark_mode_settings_layout);
  }
}
