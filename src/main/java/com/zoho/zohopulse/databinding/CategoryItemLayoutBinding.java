/*
 * Declares the bindable state of a category list item and three of its views. The state is three
 * nullable Boolean flags, a partition model, a board model, the adapter and item decoration for
 * the nested list, and the outer list type. Each variable has a getter returning the last stored
 * value and an abstract setter left to a concrete subclass. The static inflate and bind methods
 * resolve to the category_item_layout layout with the default or a given binding component.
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
import androidx.recyclerview.widget.RecyclerView;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.main.model.BoardModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * View fields are final and assigned once; the variable fields are protected so subclass setters
 * can write them.
 */
public abstract class CategoryItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView categoriesListView;

  @NonNull
  public final View categoryDecoratorLine;

  @NonNull
  public final CustomTextView expandableView;

  @Bindable
  protected Boolean mCanExpand;

  @Bindable
  protected Boolean mIsCollapsed;

  @Bindable
  protected Boolean mHasSubList;

  @Bindable
  protected PartitionMainModel mPartitionMainModel;

  @Bindable
  protected BoardModel mBoardModel;

  /**
   * The adapter is typed on the base ViewHolder, so an adapter declared with a narrower holder
   * type needs a cast before it can be set.
   */
  @Bindable
  protected RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;

  @Bindable
  protected StringConstants.GroupListType mOuterListType;

  @Bindable
  protected RecyclerView.ItemDecoration mItemDecorator;

  /**
   * _localFieldCount is passed to the base class unchanged; the three views must already be
   * resolved from the inflated tree.
   */
  protected CategoryItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView categoriesListView, View categoryDecoratorLine, CustomTextView expandableView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.categoriesListView = categoriesListView;
    this.categoryDecoratorLine = categoryDecoratorLine;
    this.expandableView = expandableView;
  }

  /**
   * Every setter accepts null, and the getters then return null, so callers unboxing the Boolean
   * flags must handle that case.
   */
  public abstract void setCanExpand(@Nullable Boolean canExpand);

  @Nullable
  public Boolean getCanExpand() {
    return mCanExpand;
  }

  public abstract void setIsCollapsed(@Nullable Boolean isCollapsed);

  @Nullable
  public Boolean getIsCollapsed() {
    return mIsCollapsed;
  }

  public abstract void setHasSubList(@Nullable Boolean hasSubList);

  @Nullable
  public Boolean getHasSubList() {
    return mHasSubList;
  }

  public abstract void setPartitionMainModel(@Nullable PartitionMainModel partitionMainModel);

  @Nullable
  public PartitionMainModel getPartitionMainModel() {
    return mPartitionMainModel;
  }

  public abstract void setBoardModel(@Nullable BoardModel boardModel);

  @Nullable
  public BoardModel getBoardModel() {
    return mBoardModel;
  }

  public abstract void setAdapter(@Nullable RecyclerView.Adapter<RecyclerView.ViewHolder> adapter);

  @Nullable
  public RecyclerView.Adapter<RecyclerView.ViewHolder> getAdapter() {
    return mAdapter;
  }

  public abstract void setOuterListType(@Nullable StringConstants.GroupListType outerListType);

  @Nullable
  public StringConstants.GroupListType getOuterListType() {
    return mOuterListType;
  }

  public abstract void setItemDecorator(@Nullable RecyclerView.ItemDecoration itemDecorator);

  @Nullable
  public RecyclerView.ItemDecoration getItemDecorator() {
    return mItemDecorator;
  }

  /**
   * Uses DataBindingUtil's default component and delegates to the deprecated overload, so every
   * inflate path ends in inflateInternal with category_item_layout.
   */
  @NonNull
  public static CategoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<CategoryItemLayoutBinding>inflateInternal(inflater, R.layout.category_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static CategoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CategoryItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching, leaving the caller to add the root view to
    // a container.
    return ViewDataBinding.<CategoryItemLayoutBinding>inflateInternal(inflater, R.layout.category_item_layout, null, false, component);
  }

  public static CategoryItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CategoryItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from category_item_layout.
    return (CategoryItemLayoutBinding)bind(component, view, R.layout.category_item_layout);
  }
}
