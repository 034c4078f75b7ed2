/*
 * Defines the data-binding contract for group_info_layout: typed references to twelve child views
 * plus one bindable InfoAboutPartitionModel variable. The static inflate and bind methods pass to
 * ViewDataBinding's inflateInternal or bind, which return an implementing subclass that supplies
 * setInfoAbtPartitionModel. The getter only returns the field that the subclass's setter writes,
 * so it returns null until a model is set.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.model.InfoAboutPartitionModel;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class GroupInfoLayoutBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout adminLl;

  @NonNull
  public final LinearLayout descLl;

  @NonNull
  public final LinearLayout groupAdminLayout;

  @NonNull
  public final CustomTextView groupDetailAbout;

  @NonNull
  public final CustomTextView groupDetailAboutDesc;

  @NonNull
  public final CustomTextView groupDetailAdmin;

  @NonNull
  public final LinearLayout groupOptDetailsLayout;

  @NonNull
  public final ImageButton infoImage;

  @NonNull
  public final RelativeLayout mainLayout;

  @NonNull
  public final RelativeLayout optionsList;

  @NonNull
  public final RelativeLayout outerLayout;

  @NonNull
  public final CustomTextView taskInfoTitle;

  /**
   * Written only through the subclass's setter; it is protected so the subclass can read it when
   * it rebinds the views.
   */
  @Bindable
  protected InfoAboutPartitionModel mInfoAbtPartitionModel;

  /**
   * _localFieldCount is the number of observable fields the subclass watches; the implementation
   * passes 0.
   */
  protected GroupInfoLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout adminLl, LinearLayout descLl, LinearLayout groupAdminLayout,
      CustomTextView groupDetailAbout, CustomTextView groupDetailAboutDesc,
      CustomTextView groupDetailAdmin, LinearLayout groupOptDetailsLayout, ImageButton infoImage,
      RelativeLayout mainLayout, RelativeLayout optionsList, RelativeLayout outerLayout,
      CustomTextView taskInfoTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adminLl = adminLl;
    this.descLl = descLl;
    this.groupAdminLayout = groupAdminLayout;
    this.groupDetailAbout = groupDetailAbout;
    this.groupDetailAboutDesc = groupDetailAboutDesc;
    this.groupDetailAdmin = groupDetailAdmin;
    this.groupOptDetailsLayout = groupOptDetailsLayout;
    this.infoImage = infoImage;
    this.mainLayout = mainLayout;
    this.optionsList = optionsList;
    this.outerLayout = outerLayout;
    this.taskInfoTitle = taskInfoTitle;
  }

  public abstract void setInfoAbtPartitionModel(@Nullable InfoAboutPartitionModel infoAbtPartitionModel);

  @Nullable
  public InfoAboutPartitionModel getInfoAbtPartitionModel() {
    return mInfoAbtPartitionModel;
  }

  @NonNull
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default binding component; the other non-deprecated overloads also
    // delegate this way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout id decides which binding class inflateInternal builds, so this overload only ever
    // produces bindings for group_info_layout.
    return ViewDataBinding.<GroupInfoLayoutBinding>inflateInternal(inflater, R.layout.group_info_layout, root, attachToRoot, component);
  }

  @NonNull
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static GroupInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, leaving the caller to add the returned root
    // view to a container.
    return ViewDataBinding.<GroupInfoLayoutBinding>inflateInternal(inflater, R.layout.group_info_layout, null, false, component);
  }

  public static GroupInfoLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static GroupInfoLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding for an already inflated view through the group_info_layout id and casts
    // the result to this type.
    return (GroupInfoLayoutBinding)bind(component, view, R.layout.group_info_layout);
  }
}
