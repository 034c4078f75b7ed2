/*
 * Declares the views and bindable variables of the activity_group_detail_tab layout for data
 * binding. The views are set once in the constructor and never change. Four of them are nested
 * bindings for included layouts: NoItemsLayoutBinding, GroupDetailDummyLayoutBinding,
 * GroupInfoLayoutBinding and AnimatedFabMenuBinding. The fifteen variables live in protected
 * @Bindable fields. Each getter returns its field, while each setter is abstract, so assigning the
 * value is left to the concrete subclass. Instances come from the static inflate and bind methods,
 * which route through ViewDataBinding with this layout's ID.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.NonSwipeableViewPager;
import com.zoho.zohopulse.main.groups.GroupDetailViewModel;
import com.zoho.zohopulse.main.model.InfoAboutPartitionModel;
import com.zoho.zohopulse.main.model.PartitionPrivilegeOfUserModel;
import com.zoho.zohopulse.main.model.PartitionStreamsModel;
import com.zoho.zohopulse.main.model.TabGroupModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

import java.util.ArrayList;

public abstract class ActivityGroupDetailTabBinding extends ViewDataBinding {
  /**
   * Nested binding for an included layout. The included views are reached through this object, not
   * as fields of this class.
   */
  @NonNull
  public final NoItemsLayoutBinding blankStateLayout;

  @NonNull
  public final CustomTextView clientSharedInfo;

  @NonNull
  public final ConstraintLayout groupContent;

  @NonNull
  public final ImageView groupCoverImg;

  @NonNull
  public final ImageButton groupDefaultButton;

  @NonNull
  public final GroupDetailDummyLayoutBinding groupDetailDummyLayout;

  @NonNull
  public final CustomButton groupDetailJoin;

  @NonNull
  public final CustomTextView groupDetailMemCnt;

  @NonNull
  public final CustomTextView groupDetailMiddot;

  @NonNull
  public final CustomTextView groupDetailRequestBtn;

  @NonNull
  public final CircularImageView groupDp;

  /**
   * A ConstraintLayout Barrier has no content of its own; it gives other views an edge that
   * follows the views it references.
   */
  @NonNull
  public final Barrier groupDpBarrier;

  @NonNull
  public final CustomTextView groupDpText;

  @NonNull
  public final GroupInfoLayoutBinding groupInfoLayout;

  @NonNull
  public final CustomTextView groupName;

  @NonNull
  public final AppBarLayout groupTabAppbarLayout;

  @NonNull
  public final CollapsingToolbarLayout groupTabCollapsingToolbar;

  @NonNull
  public final ConstraintLayout groupTemplate;

  @NonNull
  public final CustomTextView groupType;

  @NonNull
  public final ImageView grpTypeImg;

  /**
   * Like groupDpBarrier, a constraint helper rather than a visible widget.
   */
  @NonNull
  public final Barrier joinBtnBarrier;

  @NonNull
  public final AnimatedFabMenuBinding quickCreateFab;

  /**
   * Typed as CustomTextView, so only text view methods are available through this field.
   */
  @NonNull
  public final CustomTextView tabs;

  /**
   * An appcompat Toolbar view placed directly in this layout, not a nested binding.
   */
  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NonSwipeableViewPager viewPager;

  /**
   * Each variable is held in a protected field that the concrete subclass assigns in its setter.
   * All of them start as null, so any read before a set returns null.
   */
  @Bindable
  protected GroupDetailViewModel mViewmodel;

  /**
   * Two independent lists of the same TabGroupModel type; setting one leaves the other untouched.
   */
  @Bindable
  protected ArrayList<TabGroupModel> mTabgrouplist;

  @Bindable
  protected ArrayList<TabGroupModel> mFeedTabGroupList;

  @Bindable
  protected PartitionStreamsModel mPartitionStreamsModel;

  @Bindable
  protected InfoAboutPartitionModel mInfoAbtPartitionModel;

  @Bindable
  protected PartitionPrivilegeOfUserModel mPartitionPrivilegeOfUserModel;

  /**
   * A boxed Boolean, like mIsAdmin, mCanshowRequest and mIsRequested. Null, true and false are
   * distinct states, and unboxing an unset value throws NullPointerException.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * The String variables (mAppId, mLogo, mBgColor, mPartitionId) are stored exactly as given, with
   * no parsing or checks in this class.
   */
  @Bindable
  protected String mAppId;

  @Bindable
  protected Boolean mIsAdmin;

  @Bindable
  protected String mLogo;

  @Bindable
  protected String mBgColor;

  @Bindable
  protected String mPartitionId;

  /**
   * Integer rather than int, so an unset count reads as null, not 0.
   */
  @Bindable
  protected Integer mMembersCount;

  @Bindable
  protected Boolean mCanshowRequest;

  @Bindable
  protected Boolean mIsRequested;

  /**
   * The subclass finds the views and passes them in; they are kept in final fields, so they stay
   * fixed for the life of the binding.
   */
  protected ActivityGroupDetailTabBinding(Object _bindingComponent, View _root,
      int _localFieldCount, NoItemsLayoutBinding blankStateLayout, CustomTextView clientSharedInfo,
      ConstraintLayout groupContent, ImageView groupCoverImg, ImageButton groupDefaultButton,
      GroupDetailDummyLayoutBinding groupDetailDummyLayout, CustomButton groupDetailJoin,
      CustomTextView groupDetailMemCnt, CustomTextView groupDetailMiddot,
      CustomTextView groupDetailRequestBtn, CircularImageView groupDp, Barrier groupDpBarrier,
      CustomTextView groupDpText, GroupInfoLayoutBinding groupInfoLayout, CustomTextView groupName,
      AppBarLayout groupTabAppbarLayout, CollapsingToolbarLayout groupTabCollapsingToolbar,
      ConstraintLayout groupTemplate, CustomTextView groupType, ImageView grpTypeImg,
      Barrier joinBtnBarrier, AnimatedFabMenuBinding quickCreateFab, CustomTextView tabs,
      Toolbar toolbar, NonSwipeableViewPager viewPager) {
    super(_bindingComponent, _root, _localFieldCount);
    this.blankStateLayout = blankStateLayout;
    this.clientSharedInfo = clientSharedInfo;
    this.groupContent = groupContent;
    this.groupCoverImg = groupCoverImg;
    this.groupDefaultButton = groupDefaultButton;
    this.groupDetailDummyLayout = groupDetailDummyLayout;
    this.groupDetailJoin = groupDetailJoin;
    this.groupDetailMemCnt = groupDetailMemCnt;
    this.groupDetailMiddot = groupDetailMiddot;
    this.groupDetailRequestBtn = groupDetailRequestBtn;
    this.groupDp = groupDp;
    this.groupDpBarrier = groupDpBarrier;
    this.groupDpText = groupDpText;
    this.groupInfoLayout = groupInfoLayout;
    this.groupName = groupName;
    this.groupTabAppbarLayout = groupTabAppbarLayout;
    this.groupTabCollapsingToolbar = groupTabCollapsingToolbar;
    this.groupTemplate = groupTemplate;
    this.groupType = groupType;
    this.grpTypeImg = grpTypeImg;
    this.joinBtnBarrier = joinBtnBarrier;
    this.quickCreateFab = quickCreateFab;
    this.tabs = tabs;
    this.toolbar = toolbar;
    this.viewPager = viewPager;
  }

  /**
   * Each setter like this one is implemented by the concrete subclass; the matching getter below
   * returns the field that setter assigns.
   */
  public abstract void setViewmodel(@Nullable GroupDetailViewModel viewmodel);

  @Nullable
  public GroupDetailViewModel getViewmodel() {
    // Returns the last value set, or null if none has been set yet.
    return mViewmodel;
  }

  public abstract void setTabgrouplist(@Nullable ArrayList<TabGroupModel> tabgrouplist);

  @Nullable
  public ArrayList<TabGroupModel> getTabgrouplist() {
    // Returns the stored ArrayList itself, not a copy, so edits made through it change the list
    // the binding holds.
    return mTabgrouplist;
  }

  public abstract void setFeedTabGroupList(@Nullable ArrayList<TabGroupModel> FeedTabGroupList);

  @Nullable
  public ArrayList<TabGroupModel> getFeedTabGroupList() {
    return mFeedTabGroupList;
  }

  public abstract void setPartitionStreamsModel(@Nullable PartitionStreamsModel partitionStreamsModel);

  @Nullable
  public PartitionStreamsModel getPartitionStreamsModel() {
    return mPartitionStreamsModel;
  }

  public abstract void setInfoAbtPartitionModel(@Nullable InfoAboutPartitionModel infoAbtPartitionModel);

  @Nullable
  public InfoAboutPartitionModel getInfoAbtPartitionModel() {
    return mInfoAbtPartitionModel;
  }

  public abstract void setPartitionPrivilegeOfUserModel(@Nullable PartitionPrivilegeOfUserModel partitionPrivilegeOfUserModel);

  @Nullable
  public PartitionPrivilegeOfUserModel getPartitionPrivilegeOfUserModel() {
    return mPartitionPrivilegeOfUserModel;
  }

  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setAppId(@Nullable String AppId);

  @Nullable
  public String getAppId() {
    return mAppId;
  }

  public abstract void setIsAdmin(@Nullable Boolean isAdmin);

  @Nullable
  public Boolean getIsAdmin() {
    return mIsAdmin;
  }

  public abstract void setLogo(@Nullable String Logo);

  @Nullable
  public String getLogo() {
    return mLogo;
  }

  public abstract void setBgColor(@Nullable String BgColor);

  @Nullable
  public String getBgColor() {
    return mBgColor;
  }

  public abstract void setPartitionId(@Nullable String PartitionId);

  @Nullable
  public String getPartitionId() {
    return mPartitionId;
  }

  public abstract void setMembersCount(@Nullable Integer membersCount);

  @Nullable
  public Integer getMembersCount() {
    return mMembersCount;
  }

  public abstract void setCanshowRequest(@Nullable Boolean canshowRequest);

  @Nullable
  public Boolean getCanshowRequest() {
    return mCanshowRequest;
  }

  public abstract void setIsRequested(@Nullable Boolean isRequested);

  @Nullable
  public Boolean getIsRequested() {
    return mIsRequested;
  }

  /**
   * Convenience overload that supplies DataBindingUtil's default component.
   */
  @NonNull
  public static ActivityGroupDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout by this ID; attachToRoot decides whether the new view is added to root.
    return ViewDataBinding.<ActivityGroupDetailTabBinding>inflateInternal(inflater, R.layout.activity_group_detail_tab, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityGroupDetailTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGroupDetailTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller adds getRoot() to a container
    // itself.
    return ViewDataBinding.<ActivityGroupDetailTabBinding>inflateInternal(inflater, R.layout.activity_group_detail_tab, null, false, component);
  }

  public static ActivityGroupDetailTabBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGroupDetailTabBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout ID selects the binding class, and the result is cast to this type.
    return (ActivityGroupDetailTabBinding)bind(component, view, R.layout.activity_group_detail_tab);
  }
}
