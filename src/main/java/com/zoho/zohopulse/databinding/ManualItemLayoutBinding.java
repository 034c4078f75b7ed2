/*
 * Defines the data-binding base for one manual list item, with an article count, a barrier, a real
 * and a sample image, a logo text and a name. Six bindable values (two Boolean flags, image URL,
 * logo, background colour and a PartitionMainModel) are stored in protected fields. The getters
 * here read those fields, and concrete subclasses implement the setters. The inflate and bind
 * factories delegate to ViewDataBinding with the manual_item_layout resource, using the default
 * binding component unless one is passed in.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.tasks.PartitionMainModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ManualItemLayoutBinding extends ViewDataBinding {
  @NonNull
  public final CustomTextView articleCount;

  @NonNull
  public final Barrier imgBarrierEnd;

  @NonNull
  public final ShapeableImageView itemImg;

  @NonNull
  public final ShapeableImageView itemImgSample;

  @NonNull
  public final CustomTextView itemLogoText;

  @NonNull
  public final CustomTextView itemName;

  /**
   * These fields start null and change only through the subclass setters, so every getter below
   * returns null until the matching setter has run.
   */
  @Bindable
  protected Boolean mCanShowImage;

  @Bindable
  protected Boolean mCanShowSampleImage;

  @Bindable
  protected String mImageUrl;

  @Bindable
  protected String mLogo;

  @Bindable
  protected String mBgColor;

  @Bindable
  protected PartitionMainModel mPartitionMainModel;

  /**
   * The protected constructor forwards the component, root and local field count to
   * ViewDataBinding and keeps the six child views as final fields.
   */
  protected ManualItemLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CustomTextView articleCount, Barrier imgBarrierEnd, ShapeableImageView itemImg,
      ShapeableImageView itemImgSample, CustomTextView itemLogoText, CustomTextView itemName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.articleCount = articleCount;
    this.imgBarrierEnd = imgBarrierEnd;
    this.itemImg = itemImg;
    this.itemImgSample = itemImgSample;
    this.itemLogoText = itemLogoText;
    this.itemName = itemName;
  }

  /**
   * Abstract: the getter below only reads mCanShowImage, so storing the value and refreshing views
   * is up to the subclass implementation.
   */
  public abstract void setCanShowImage(@Nullable Boolean canShowImage);

  @Nullable
  public Boolean getCanShowImage() {
    return mCanShowImage;
  }

  public abstract void setCanShowSampleImage(@Nullable Boolean canShowSampleImage);

  @Nullable
  public Boolean getCanShowSampleImage() {
    return mCanShowSampleImage;
  }

  public abstract void setImageUrl(@Nullable String imageUrl);

  @Nullable
  public String getImageUrl() {
    return mImageUrl;
  }

  public abstract void setLogo(@Nullable String logo);

  @Nullable
  public String getLogo() {
    return mLogo;
  }

  public abstract void setBgColor(@Nullable String bgColor);

  @Nullable
  public String getBgColor() {
    return mBgColor;
  }

  public abstract void setPartitionMainModel(@Nullable PartitionMainModel partitionMainModel);

  @Nullable
  public PartitionMainModel getPartitionMainModel() {
    return mPartitionMainModel;
  }

  @NonNull
  public static ManualItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component, so the result is the same as calling the
    // deprecated overload with that component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Generic type argument fixes the return type; inflateInternal inflates manual_item_layout and
    // attaches to root only when attachToRoot is true.
    return ViewDataBinding.<ManualItemLayoutBinding>inflateInternal(inflater, R.layout.manual_item_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ManualItemLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Like the three-argument overload, but with no parent and no attachment.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ManualItemLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the inflated view has no parent and no container layout
    // parameters.
    return ViewDataBinding.<ManualItemLayoutBinding>inflateInternal(inflater, R.layout.manual_item_layout, null, false, component);
  }

  @NonNull
  public static ManualItemLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ManualItemLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind returns a general binding for the given layout id; the cast holds as
    // long as the view was inflated from manual_item_layout.
    return (ManualItemLayoutBinding)bind(component, view, R.layout.manual_item_layout);
  }
}
