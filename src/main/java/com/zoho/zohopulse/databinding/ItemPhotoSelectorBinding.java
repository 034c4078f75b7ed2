/*
 * Gives typed, final access to seventeen views of the item_photo_selector layout: two
 * LinearLayouts, three RelativeLayouts, seven ImageViews, a ProgressBar, a DonutProgress and three
 * CustomTextViews. Static inflate and bind factories pass the layout id to the data binding
 * library, which creates the concrete subclass and feeds the found views into the protected
 * constructor. No bindable variables are declared, so anything these views display has to be set
 * on the views themselves.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.fileupload.photopicker.DonutProgress;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ItemPhotoSelectorBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adapterItemCardView;

  @NonNull
  public final ImageView buttonRetry;

  /**
   * Custom progress view from the photo picker package, held separately from the standard
   * ProgressBar in the progress field.
   */
  @NonNull
  public final DonutProgress circleProgress;

  @NonNull
  public final CustomTextView errorMsg;

  @NonNull
  public final LinearLayout fileDetails;

  @NonNull
  public final CustomTextView fileName;

  @NonNull
  public final CustomTextView fileSize;

  @NonNull
  public final ImageView imageSuccess;

  @NonNull
  public final ImageView ivFilePhoto;

  @NonNull
  public final ImageView ivPhoto;

  @NonNull
  public final ImageView moreOption;

  @NonNull
  public final RelativeLayout outerLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final RelativeLayout progressBackground;

  @NonNull
  public final ImageView progressBg;

  /**
   * Root of the layout; the concrete subclass passes array slot 0 into this field.
   */
  @NonNull
  public final RelativeLayout uploadImgMainRl;

  @NonNull
  public final ImageView vSelected;

  /**
   * Parameters follow the field names in alphabetical order, not the order of the views in the
   * layout. A subclass must match each view to the right parameter, because swapping two views of
   * the same type, such as two of the ImageViews, would still compile but bind the wrong view.
   */
  protected ItemPhotoSelectorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adapterItemCardView, ImageView buttonRetry, DonutProgress circleProgress,
      CustomTextView errorMsg, LinearLayout fileDetails, CustomTextView fileName,
      CustomTextView fileSize, ImageView imageSuccess, ImageView ivFilePhoto, ImageView ivPhoto,
      ImageView moreOption, RelativeLayout outerLayout, ProgressBar progress,
      RelativeLayout progressBackground, ImageView progressBg, RelativeLayout uploadImgMainRl,
      ImageView vSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adapterItemCardView = adapterItemCardView;
    this.buttonRetry = buttonRetry;
    this.circleProgress = circleProgress;
    this.errorMsg = errorMsg;
    this.fileDetails = fileDetails;
    this.fileName = fileName;
    this.fileSize = fileSize;
    this.imageSuccess = imageSuccess;
    this.ivFilePhoto = ivFilePhoto;
    this.ivPhoto = ivPhoto;
    this.moreOption = moreOption;
    this.outerLayout = outerLayout;
    this.progress = progress;
    this.progressBackground = progressBackground;
    this.progressBg = progressBg;
    this.uploadImgMainRl = uploadImgMainRl;
    this.vSelected = vSelected;
  }

  @NonNull
  public static ItemPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the app-wide default binding component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The library inflates item_photo_selector into root, attaching only when attachToRoot is
    // true, and returns the matching binding.
    return ViewDataBinding.<ItemPhotoSelectorBinding>inflateInternal(inflater, R.layout.item_photo_selector, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPhotoSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the root to a
    // container and that container supplies its layout params.
    return ViewDataBinding.<ItemPhotoSelectorBinding>inflateInternal(inflater, R.layout.item_photo_selector, null, false, component);
  }

  public static ItemPhotoSelectorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPhotoSelectorBinding bind(@NonNull View view, @Nullable Object component) {
    // Maps an existing tree inflated from item_photo_selector; the cast holds because the library
    // returns the binding type registered for that layout id.
    return (ItemPhotoSelectorBinding)bind(component, view, R.layout.item_photo_selector);
  }
}
