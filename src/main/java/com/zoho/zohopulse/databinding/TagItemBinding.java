/*
 * Declares the abstract binding for tag_item, with two image views, one text view and three
 * bindable variables: a TagsListVM, a JSONObject and an Integer. The getters read the protected
 * fields. The abstract setters in the generated subclass store each value, set a dirty bit and
 * request a rebind, after which the subclass fills the views from those fields. inflate builds the
 * layout's view tree and bind wraps an existing one, both through the data binding library with
 * the default component.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.TagsListVM;
import com.zoho.zohopulse.viewutils.CustomTextView;

import org.json.JSONObject;

/**
 * Binding for R.layout.tag_item: one tag of a task or post (its colour, its name and the close
 * icon that removes it), bound to the tag's JSON object, its position and the tag list's view
 * model.
 */
public abstract class TagItemBinding extends ViewDataBinding {
  /**
   * Its visibility and click listener come from mViewmodel, and its view tag comes from mPosition.
   */
  @NonNull
  public final ImageView closeView;

  /**
   * Filled from mJsonobject by static TagsListVM helpers in the subclass, as is tagNameView.
   */
  @NonNull
  public final ImageView tagColorView;

  @NonNull
  public final CustomTextView tagNameView;

  /**
   * A null view model hides closeView and removes its click listener.
   */
  @Bindable
  protected TagsListVM mViewmodel;

  /**
   * Only static helpers in TagsListVM read it; the binding itself never parses the JSON.
   */
  @Bindable
  protected JSONObject mJsonobject;

  /**
   * Becomes closeView's view tag at bind time, and null clears that tag.
   */
  @Bindable
  protected Integer mPosition;

  /**
   * The argument order (close, colour, name) differs from the subclass's slot order of 3, 1, 2.
   */
  protected TagItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      @NonNull ImageView closeView, @NonNull ImageView tagColorView, @NonNull CustomTextView tagNameView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.closeView = closeView;
    this.tagColorView = tagColorView;
    this.tagNameView = tagNameView;
  }

  public abstract void setViewmodel(@Nullable TagsListVM viewmodel);

  @Nullable
  public TagsListVM getViewmodel() {
    return mViewmodel;
  }

  public abstract void setJsonobject(@Nullable JSONObject jsonobject);

  @Nullable
  public JSONObject getJsonobject() {
    return mJsonobject;
  }

  public abstract void setPosition(@Nullable Integer position);

  @Nullable
  public Integer getPosition() {
    return mPosition;
  }

  @NonNull
  public static TagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns the binding the library maps to that layout
    // id.
    return ViewDataBinding.<TagItemBinding>inflateInternal(inflater, R.layout.tag_item, root, attachToRoot, component);
  }

  @NonNull
  public static TagItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TagItemBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the layout id selects this binding type.
    return (TagItemBinding)bind(component, view, R.layout.tag_item);
  }
}
