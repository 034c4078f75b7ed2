/*
 * Declares the typed view holder for one reported-entity list row, with seven view references and
 * a bindable ReportEntityModel. The static factories inflate or bind
 * R.layout.report_entity_item_layout through the data binding library. The library returns the
 * concrete subclass, whose setItem stores the item and schedules a rebind.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.legacy.widget.Space;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.main.reportmoderation.model.ReportEntityModel;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public abstract class ReportEntityItemLayoutBinding extends ViewDataBinding {
  public final Space bottomMarginSpace;

  public final CustomTextView reportDetail;

  public final CustomTextView reportMsg;

  public final CustomTextView reportTime;

  public final CustomTextView reportUser;

  public final CircularImageView reportedUserImg;

  public final CircularImageView userImg;

  @Bindable
  protected ReportEntityModel mItem;

  /**
   * _localFieldCount is 0 in the subclass: nothing inside the model is observed, so edits to a
   * bound model's fields show only after setItem is called again.
   */
  protected ReportEntityItemLayoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Space bottomMarginSpace, CustomTextView reportDetail,
      CustomTextView reportMsg, CustomTextView reportTime, CustomTextView reportUser,
      CircularImageView reportedUserImg, CircularImageView userImg) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomMarginSpace = bottomMarginSpace;
    this.reportDetail = reportDetail;
    this.reportMsg = reportMsg;
    this.reportTime = reportTime;
    this.reportUser = reportUser;
    this.reportedUserImg = reportedUserImg;
    this.userImg = userImg;
  }

  /**
   * Implementations store the item and request a rebind; the views change only after the next
   * binding pass.
   */
  public abstract void setItem(ReportEntityModel item);

  public ReportEntityModel getItem() {
    return mItem;
  }

  /**
   * Uses the default binding component; root supplies layout parameters and receives the views
   * only when attachToRoot is true.
   */
  public static ReportEntityItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportEntityItemLayoutBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot, Object component) {
    return ViewDataBinding.<ReportEntityItemLayoutBinding>inflateInternal(inflater, R.layout.report_entity_item_layout, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent and no attachment.
   */
  public static ReportEntityItemLayoutBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportEntityItemLayoutBinding inflate(LayoutInflater inflater,
      Object component) {
    return ViewDataBinding.<ReportEntityItemLayoutBinding>inflateInternal(inflater, R.layout.report_entity_item_layout, null, false, component);
  }

  public static ReportEntityItemLayoutBinding bind(View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ReportEntityItemLayoutBinding bind(View view, Object component) {
    // The view must come from report_entity_item_layout for this cast to hold.
    return (ReportEntityItemLayoutBinding)bind(component, view, R.layout.report_entity_item_layout);
  }
}
