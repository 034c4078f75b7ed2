/*
 * Gives typed access to the views of the create_group_layout screen and to five bindable values: a
 * partition model, a loading flag, a progress number, an all-hands flag and a view model. An
 * instance comes from an inflate overload, which inflates R.layout.create_group_layout, or from
 * bind, which attaches to a view tree that already holds that layout. Each path ends in
 * ViewDataBinding with a binding component, which is DataBindingUtil's default unless a component
 * is passed. The view fields are fixed once the constructor runs. The bindable values are written
 * through abstract setters and read back through plain getters.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.groups.create.CreateGroupViewModel;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomRadioButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Abstract because the five setters have no body here, so a concrete implementation decides how
 * each value is stored and applied to the views.
 */
public abstract class CreateGroupLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView accessLabel;

  @NonNull
  public final RadioGroup accessRadioGroup;

  @NonNull
  public final View accessView;

  @NonNull
  public final CustomRadioButton allHandsAccess;

  @NonNull
  public final CustomTextView allHandsDesc;

  @NonNull
  public final CustomTextView channelDesc;

  @NonNull
  public final CustomTextView channelUserDesc;

  @NonNull
  public final View channelView;

  @NonNull
  public final CustomCheckBox createChannelButton;

  @NonNull
  public final CustomEditText descEditText;

  @NonNull
  public final CustomTextView descLabel;

  @NonNull
  public final CustomTextView descLimitExceedText;

  @NonNull
  public final ShapeableImageView groupImg;

  @NonNull
  public final ProgressBar groupImgProgress;

  @NonNull
  public final ShapeableImageView imgSelector;

  @NonNull
  public final View loadingView;

  @NonNull
  public final Barrier membersBarrier;

  @NonNull
  public final FlexboxLayout membersCustomLayout;

  @NonNull
  public final ImageView membersIcon;

  @NonNull
  public final CustomTextView membersLabel;

  @NonNull
  public final View membersView;

  @NonNull
  public final CustomTextView membersViewText;

  @NonNull
  public final ConstraintLayout newGrpCoordinator;

  @NonNull
  public final CustomRadioButton privateAccess;

  @NonNull
  public final CustomRadioButton privateAdminButton;

  @NonNull
  public final View privateBottomLine;

  @NonNull
  public final CustomTextView privateDesc;

  @NonNull
  public final RadioGroup privateRadioGroup;

  @NonNull
  public final CustomRadioButton privateRequestButton;

  @NonNull
  public final View privateViewLine;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final CustomRadioButton publicAccess;

  @NonNull
  public final Space publicAccessSpaceBottom;

  @NonNull
  public final CustomRadioButton publicAdminButton;

  @NonNull
  public final CustomRadioButton publicAnyoneButton;

  @NonNull
  public final View publicBottomLine;

  @NonNull
  public final CustomTextView publicDesc;

  @NonNull
  public final RadioGroup publicRadioGroup;

  @NonNull
  public final CustomRadioButton publicRequestButton;

  @NonNull
  public final View publicViewLine;

  @NonNull
  public final ScrollView scrollview;

  @NonNull
  public final ConstraintLayout scrollviewChild;

  @NonNull
  public final CustomEditText titleEditText;

  @NonNull
  public final CustomTextView titleLimitExceedText;

  /**
   * The toolbar is held as its own ToolbarBinding rather than as a plain view, so the views inside
   * it are reached through toolBar's fields.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final View topLine;

  /**
   * None of the bindable fields below has an initializer, so each holds null until a setter
   * implementation assigns it; the matching getter returns it unchanged, null included.
   */
  @Bindable
  protected PartitionMainModel mItem;

  /**
   * A boxed Boolean, so getIsLoading has three possible results (null, true, false), and unboxing
   * it without a null check can throw.
   */
  @Bindable
  protected Boolean mIsLoading;

  /**
   * A boxed Integer: null stays distinct from 0, and a caller that unboxes getProgress must check
   * for null first.
   */
  @Bindable
  protected Integer mProgress;

  @Bindable
  protected Boolean mCanShowAllHands;

  @Bindable
  protected CreateGroupViewModel mViewmodel;

  /**
   * Takes the views already found in the layout, in the same order as the field list, and stores
   * each one as-is in its final field. Same-typed neighbours such as the eight CustomRadioButton
   * slots would be silently swapped if the argument order changed.
   */
  protected CreateGroupLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView accessLabel, RadioGroup accessRadioGroup, View accessView,
      CustomRadioButton allHandsAccess, CustomTextView allHandsDesc, CustomTextView channelDesc,
      CustomTextView channelUserDesc, View channelView, CustomCheckBox createChannelButton,
      CustomEditText descEditText, CustomTextView descLabel, CustomTextView descLimitExceedText,
      ShapeableImageView groupImg, ProgressBar groupImgProgress, ShapeableImageView imgSelector,
      View loadingView, Barrier membersBarrier, FlexboxLayout membersCustomLayout,
      ImageView membersIcon, CustomTextView membersLabel, View membersView,
      CustomTextView membersViewText, ConstraintLayout newGrpCoordinator,
      CustomRadioButton privateAccess, CustomRadioButton privateAdminButton, View privateBottomLine,
      CustomTextView privateDesc, RadioGroup privateRadioGroup,
      CustomRadioButton privateRequestButton, View privateViewLine, ProgressBar progressBar,
      CustomRadioButton publicAccess, Space publicAccessSpaceBottom,
      CustomRadioButton publicAdminButton, CustomRadioButton publicAnyoneButton,
      View publicBottomLine, CustomTextView publicDesc, RadioGroup publicRadioGroup,
      CustomRadioButton publicRequestButton, View publicViewLine, ScrollView scrollview,
      ConstraintLayout scrollviewChild, CustomEditText titleEditText,
      CustomTextView titleLimitExceedText, ToolbarBinding toolBar, View topLine) {
    // Java requires the superclass constructor to run first; it passes the binding component, the
    // root view and the local field count on to ViewDataBinding.
    super(_bindingComponent, _root, _localFieldCount);
    this.accessLabel = accessLabel;
    this.accessRadioGroup = accessRadioGroup;
    this.accessView = accessView;
    this.allHandsAccess = allHandsAccess;
    this.allHandsDesc = allHandsDesc;
    this.channelDesc = channelDesc;
    this.channelUserDesc = channelUserDesc;
    this.channelView = channelView;
    this.createChannelButton = createChannelButton;
    this.descEditText = descEditText;
    this.descLabel = descLabel;
    this.descLimitExceedText = descLimitExceedText;
    this.groupImg = groupImg;
    this.groupImgProgress = groupImgProgress;
    this.imgSelector = imgSelector;
    this.loadingView = loadingView;
    this.membersBarrier = membersBarrier;
    this.membersCustomLayout = membersCustomLayout;
    this.membersIcon = membersIcon;
    this.membersLabel = membersLabel;
    this.membersView = membersView;
    this.membersViewText = membersViewText;
    this.newGrpCoordinator = newGrpCoordinator;
    this.privateAccess = privateAccess;
    this.privateAdminButton = privateAdminButton;
    this.privateBottomLine = privateBottomLine;
    this.privateDesc = privateDesc;
    this.privateRadioGroup = privateRadioGroup;
    this.privateRequestButton = privateRequestButton;
    this.privateViewLine = privateViewLine;
    this.progressBar = progressBar;
    this.publicAccess = publicAccess;
    this.publicAccessSpaceBottom = publicAccessSpaceBottom;
    this.publicAdminButton = publicAdminButton;
    this.publicAnyoneButton = publicAnyoneButton;
    this.publicBottomLine = publicBottomLine;
    this.publicDesc = publicDesc;
    this.publicRadioGroup = publicRadioGroup;
    this.publicRequestButton = publicRequestButton;
    this.publicViewLine = publicViewLine;
    this.scrollview = scrollview;
    this.scrollviewChild = scrollviewChild;
    this.titleEditText = titleEditText;
    this.titleLimitExceedText = titleLimitExceedText;
    this.toolBar = toolBar;
    this.topLine = topLine;
  }

  /**
   * Abstract: storing the item and refreshing whatever depends on it is left to the
   * implementation, and getItem only reads back mItem.
   */
  public abstract void setItem(@Nullable PartitionMainModel item);

  @Nullable
  public PartitionMainModel getItem() {
    return mItem;
  }

  /**
   * Null is a legal argument, so implementations have to cope with a loading state that is neither
   * true nor false.
   */
  public abstract void setIsLoading(@Nullable Boolean isLoading);

  @Nullable
  public Boolean getIsLoading() {
    return mIsLoading;
  }

  public abstract void setProgress(@Nullable Integer progress);

  @Nullable
  public Integer getProgress() {
    return mProgress;
  }

  /**
   * Takes a nullable Boolean, so an unset or cleared value arrives as null rather than false.
   */
  public abstract void setCanShowAllHands(@Nullable Boolean canShowAllHands);

  @Nullable
  public Boolean getCanShowAllHands() {
    return mCanShowAllHands;
  }

  /**
   * The view model can be passed as null, and getViewmodel then returns null as well.
   */
  public abstract void setViewmodel(@Nullable CreateGroupViewModel viewmodel);

  @Nullable
  public CreateGroupViewModel getViewmodel() {
    return mViewmodel;
  }

  /**
   * Shortcut that supplies DataBindingUtil's default component, so it behaves exactly like the
   * deprecated four-argument form called with that component.
   */
  @NonNull
  public static CreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.create_group_layout into root, attaching only when
    // attachToRoot is true, and returns the binding typed by the explicit type argument.
    return ViewDataBinding.<CreateGroupLayoutBinding>inflateInternal(inflater, R.layout.create_group_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment, so the root view gets no layout params from a
   * container and the caller must add it somewhere itself.
   */
  @NonNull
  public static CreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static CreateGroupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the three-argument path with root fixed to null and attachToRoot to false.
    return ViewDataBinding.<CreateGroupLayoutBinding>inflateInternal(inflater, R.layout.create_group_layout, null, false, component);
  }

  /**
   * Binds to a view that already holds this layout instead of inflating a new one, using the
   * default component.
   */
  public static CreateGroupLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static CreateGroupLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts the ViewDataBinding returned for R.layout.create_group_layout, so the view passed in
    // has to come from that layout.
    return (CreateGroupLayoutBinding)bind(component, view, R.layout.create_group_layout);
  }
}
