/*
 * Declares the binding for the groups_list_layout row. Public final fields hold its twelve views,
 * and four @Bindable fields hold the group model, the join-status flag, the list type and the view
 * model. The setters are abstract and the getters only return the stored fields, so writing values
 * into the views is left to a concrete subclass. The static inflate and bind methods create or
 * attach an instance for that layout, using the default binding component unless one is passed in.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.constants.StringConstants;
import com.zoho.zohopulse.main.groups.GroupListViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class GroupsListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final Barrier groupDetailBarrierEnd;

  @NonNull
  public final ShapeableImageView groupDp;

  @NonNull
  public final Barrier groupDpBarrierBottom;

  @NonNull
  public final Barrier groupDpBarrierEnd;

  @NonNull
  public final Barrier groupDpBarrierStart;

  @NonNull
  public final Barrier groupDpBarrierTop;

  @NonNull
  public final CustomTextView groupIconCap;

  @NonNull
  public final CustomTextView groupName;

  @NonNull
  public final CustomTextView groupTypeDot;

  @NonNull
  public final CustomTextView groupTypeName;

  @NonNull
  public final ImageView groupTypeNameImg;

  @NonNull
  public final CustomTextView joinGroupText;

  @Bindable
  protected PartitionMainModel mItem;

  /**
   * Boxed Boolean, so it can hold null as well as true or false.
   */
  @Bindable
  protected Boolean mShowJoinStatus;

  @Bindable
  protected StringConstants.GroupListType mListType;

  @Bindable
  protected GroupListViewModel mViewmodel;

  /**
   * _localFieldCount goes to ViewDataBinding, which sizes its table of observed fields from it;
   * the view arguments arrive already resolved from the inflated layout.
   */
  protected GroupsListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Barrier groupDetailBarrierEnd, ShapeableImageView groupDp, Barrier groupDpBarrierBottom,
      Barrier groupDpBarrierEnd, Barrier groupDpBarrierStart, Barrier groupDpBarrierTop,
      CustomTextView groupIconCap, CustomTextView groupName, CustomTextView groupTypeDot,
      CustomTextView groupTypeName, ImageView groupTypeNameImg, CustomTextView joinGroupText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.groupDetailBarrierEnd = groupDetailBarrierEnd;
    this.groupDp = groupDp;
    this.groupDpBarrierBottom = groupDpBarrierBottom;
    this.groupDpBarrierEnd = groupDpBarrierEnd;
    this.groupDpBarrierStart = groupDpBarrierStart;
    this.groupDpBarrierTop = groupDpBarrierTop;
    this.groupIconCap = groupIconCap;
    this.groupName = groupName;
    this.groupTypeDot = groupTypeDot;
    this.groupTypeName = groupTypeName;
    this.groupTypeNameImg = groupTypeNameImg;
    this.joinGroupText = joinGroupText;
  }

  /**
   * Each abstract setter is implemented by the generated subclass, which decides which views
   * refresh when the value changes.
   */
  public abstract void setItem(@Nullable PartitionMainModel item);

  @Nullable
  public PartitionMainModel getItem() {
    // Returns the field as stored, which may be null.
    return mItem;
  }

  public abstract void setShowJoinStatus(@Nullable Boolean showJoinStatus);

  @Nullable
  public Boolean getShowJoinStatus() {
    return mShowJoinStatus;
  }

  public abstract void setListType(@Nullable StringConstants.GroupListType listType);

  @Nullable
  public StringConstants.GroupListType getListType() {
    return mListType;
  }

  public abstract void setViewmodel(@Nullable GroupListViewModel viewmodel);

  @Nullable
  public GroupListViewModel getViewmodel() {
    return mViewmodel;
  }

  @NonNull
  public static GroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the component registered through DataBindingUtil as the default, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates groups_list_layout with root as parent, attaching it only when
    // attachToRoot is true, and returns the binding created for the new view tree.
    return ViewDataBinding.inflateInternal(inflater, R.layout.groups_list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupsListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the row gets no layout params from a parent.
    return ViewDataBinding.<GroupsListLayoutBinding>inflateInternal(inflater, R.layout.groups_list_layout, null, false, component);
  }

  @NonNull
  public static GroupsListLayoutBinding bind(@NonNull View view) {
    // Binds a view that has already been inflated, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupsListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having been inflated from groups_list_layout, the layout id
    // passed to bind.
    return (GroupsListLayoutBinding)bind(component, view, R.layout.groups_list_layout);
  }
}
