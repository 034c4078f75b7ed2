/*
 * Holds typed references to the child views of an inflated group_detail_template layout, so
 * callers look each view up once rather than on every use. Both inflate overloads lead into bind,
 * and callers can also call bind directly on a view they already have. bind looks up each required
 * child id in a fixed order. At the first id it cannot find, it throws a NullPointerException
 * naming that id. The root view must be a LinearLayout, because bind casts it to that type and
 * stores it both as the root and as groupDetailTemplate.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomButton;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class GroupDetailTemplateBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same object as groupDetailTemplate, since bind passes the cast
   * root view into both parameters.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTextView clientSharedInfo;

  @NonNull
  public final ImageView groupBg;

  @NonNull
  public final ImageButton groupDefaultButton;

  @NonNull
  public final CustomButton groupDetailJoin;

  @NonNull
  public final CustomTextView groupDetailMemCnt;

  @NonNull
  public final CustomTextView groupDetailMiddot;

  /**
   * Not found by id lookup: bind assigns the root view itself here, so this field always equals
   * getRoot().
   */
  @NonNull
  public final LinearLayout groupDetailTemplate;

  @NonNull
  public final CircularImageView groupDp;

  @NonNull
  public final FrameLayout groupDpFrame;

  @NonNull
  public final CustomTextView groupIconCap;

  @NonNull
  public final LinearLayout groupImpdetailsLayout;

  @NonNull
  public final CustomTextView groupName;

  @NonNull
  public final CustomTextView groupType;

  @NonNull
  public final ImageView grpTypeImg;

  @NonNull
  public final LinearLayout template;

  private GroupDetailTemplateBinding(@NonNull LinearLayout rootView,
      @NonNull CustomTextView clientSharedInfo, @NonNull ImageView groupBg,
      @NonNull ImageButton groupDefaultButton, @NonNull CustomButton groupDetailJoin,
      @NonNull CustomTextView groupDetailMemCnt, @NonNull CustomTextView groupDetailMiddot,
      @NonNull LinearLayout groupDetailTemplate, @NonNull CircularImageView groupDp,
      @NonNull FrameLayout groupDpFrame, @NonNull CustomTextView groupIconCap,
      @NonNull LinearLayout groupImpdetailsLayout, @NonNull CustomTextView groupName,
      @NonNull CustomTextView groupType, @NonNull ImageView grpTypeImg,
      @NonNull LinearLayout template) {
    this.rootView = rootView;
    this.clientSharedInfo = clientSharedInfo;
    this.groupBg = groupBg;
    this.groupDefaultButton = groupDefaultButton;
    this.groupDetailJoin = groupDetailJoin;
    this.groupDetailMemCnt = groupDetailMemCnt;
    this.groupDetailMiddot = groupDetailMiddot;
    this.groupDetailTemplate = groupDetailTemplate;
    this.groupDp = groupDp;
    this.groupDpFrame = groupDpFrame;
    this.groupIconCap = groupIconCap;
    this.groupImpdetailsLayout = groupImpdetailsLayout;
    this.groupName = groupName;
    this.groupType = groupType;
    this.grpTypeImg = grpTypeImg;
    this.template = template;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GroupDetailTemplateBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout params from the XML are not resolved against
    // any parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GroupDetailTemplateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view separately afterwards, so bind
    // receives the inflated root rather than the parent; a non-null parent still supplies layout
    // params.
    View root = inflater.inflate(R.layout.group_detail_template, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GroupDetailTemplateBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: each step stores its id in id before searching, so a break leaves id holding
    // the first missing view's id for the error message after the block.
    missingId: {
      id = R.id.client_shared_info;
      CustomTextView clientSharedInfo = ViewBindings.findChildViewById(rootView, id);
      if (clientSharedInfo == null) {
        break missingId;
      }

      id = R.id.group_bg;
      ImageView groupBg = ViewBindings.findChildViewById(rootView, id);
      if (groupBg == null) {
        break missingId;
      }

      id = R.id.group_default_button;
      ImageButton groupDefaultButton = ViewBindings.findChildViewById(rootView, id);
      if (groupDefaultButton == null) {
        break missingId;
      }

      id = R.id.group_detail_join;
      CustomButton groupDetailJoin = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailJoin == null) {
        break missingId;
      }

      id = R.id.group_detail_mem_cnt;
      CustomTextView groupDetailMemCnt = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailMemCnt == null) {
        break missingId;
      }

      id = R.id.group_detail_middot;
      CustomTextView groupDetailMiddot = ViewBindings.findChildViewById(rootView, id);
      if (groupDetailMiddot == null) {
        break missingId;
      }

      // Taken from the root itself, not from a child lookup; a root that is not a LinearLayout
      // fails here with a ClassCastException instead of the missing-id error.
      LinearLayout groupDetailTemplate = (LinearLayout) rootView;

      id = R.id.group_dp;
      CircularImageView groupDp = ViewBindings.findChildViewById(rootView, id);
      if (groupDp == null) {
        break missingId;
      }

      id = R.id.group_dp_frame;
      FrameLayout groupDpFrame = ViewBindings.findChildViewById(rootView, id);
      if (groupDpFrame == null) {
        break missingId;
      }

      id = R.id.group_icon_cap;
      CustomTextView groupIconCap = ViewBindings.findChildViewById(rootView, id);
      if (groupIconCap == null) {
        break missingId;
      }

      id = R.id.group_impdetails_layout;
      LinearLayout groupImpdetailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupImpdetailsLayout == null) {
        break missingId;
      }

      id = R.id.group_name;
      CustomTextView groupName = ViewBindings.findChildViewById(rootView, id);
      if (groupName == null) {
        break missingId;
      }

      id = R.id.group_type;
      CustomTextView groupType = ViewBindings.findChildViewById(rootView, id);
      if (groupType == null) {
        break missingId;
      }

      id = R.id.grp_type_img;
      ImageView grpTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (grpTypeImg == null) {
        break missingId;
      }

      id = R.id.template;
      LinearLayout template = ViewBindings.findChildViewById(rootView, id);
      if (template == null) {
        break missingId;
      }

      // Reached only when all fourteen child lookups returned non-null views.
      return new GroupDetailTemplateBinding((LinearLayout) rootView, clientSharedInfo, groupBg,
          groupDefaultButton, groupDetailJoin, groupDetailMemCnt, groupDetailMiddot,
          groupDetailTemplate, groupDp, groupDpFrame, groupIconCap, groupImpdetailsLayout,
          groupName, groupType, grpTypeImg, template);
    }
    // Turns the failing numeric id into its resource name in package:type/entry form, so the
    // message names the view, for example group_name, instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
