/*
 * Binds the invitees type list layout, which has a ConstraintLayout root, to typed fields for
 * thirty-two child views. These are backBtn and backBtnImg, toolbarBg and toolbarTitle, and four
 * sets of fields prefixed custom, group, network and private. Each set has View fields ending in
 * BgView and Line, an ImageView ending in Img, CustomTextView fields ending in Text and DescText,
 * and a Barrier ending in TypeBarrier. The custom and private sets each add a Group, while
 * generalGroup and publicGroup stand alone. bind resolves every id in declaration order and builds
 * the instance, or throws on the first id it cannot find.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class InviteesTypeListLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as plain View, so callers get only View members; the ImageView for this area is held
   * separately in backBtnImg.
   */
  @NonNull
  public final View backBtn;

  @NonNull
  public final ImageView backBtnImg;

  @NonNull
  public final View customBgView;

  @NonNull
  public final CustomTextView customDescText;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to every view it references.
   * Which views it references is set in the layout, not in this class.
   */
  @NonNull
  public final Group customGroup;

  @NonNull
  public final ImageView customImg;

  @NonNull
  public final View customLine;

  @NonNull
  public final CustomTextView customText;

  /**
   * A ConstraintLayout Barrier sits at the outermost edge of the views it references, so views
   * constrained to it move as those views change size.
   */
  @NonNull
  public final Barrier customTypeBarrier;

  /**
   * No other field here shares the general prefix, so this Group's members are known only from the
   * layout.
   */
  @NonNull
  public final Group generalGroup;

  @NonNull
  public final View groupBgView;

  @NonNull
  public final CustomTextView groupDescText;

  @NonNull
  public final ImageView groupImg;

  @NonNull
  public final View groupLine;

  @NonNull
  public final CustomTextView groupText;

  @NonNull
  public final Barrier groupTypeBarrier;

  @NonNull
  public final View networkBgView;

  @NonNull
  public final CustomTextView networkDescText;

  @NonNull
  public final ImageView networkImg;

  @NonNull
  public final View networkLine;

  @NonNull
  public final CustomTextView networkText;

  @NonNull
  public final Barrier networkTypeBarrier;

  @NonNull
  public final View privateBgView;

  @NonNull
  public final CustomTextView privateDescText;

  @NonNull
  public final Group privateGroup;

  @NonNull
  public final ImageView privateImg;

  @NonNull
  public final View privateLine;

  @NonNull
  public final CustomTextView privateText;

  @NonNull
  public final Barrier privateTypeBarrier;

  /**
   * Looked up like every other child, so a layout without public_group fails bind even though no
   * other field uses that prefix.
   */
  @NonNull
  public final Group publicGroup;

  /**
   * Plain View like each BgView and Line field, so setting text or images on it needs a cast the
   * binding does not provide.
   */
  @NonNull
  public final View toolbarBg;

  @NonNull
  public final CustomTextView toolbarTitle;

  /**
   * Only bind calls this private constructor. Each argument is stored unchanged, and no field is
   * reassigned afterward.
   */
  private InviteesTypeListLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull View backBtn, @NonNull ImageView backBtnImg, @NonNull View customBgView,
      @NonNull CustomTextView customDescText, @NonNull Group customGroup,
      @NonNull ImageView customImg, @NonNull View customLine, @NonNull CustomTextView customText,
      @NonNull Barrier customTypeBarrier, @NonNull Group generalGroup, @NonNull View groupBgView,
      @NonNull CustomTextView groupDescText, @NonNull ImageView groupImg, @NonNull View groupLine,
      @NonNull CustomTextView groupText, @NonNull Barrier groupTypeBarrier,
      @NonNull View networkBgView, @NonNull CustomTextView networkDescText,
      @NonNull ImageView networkImg, @NonNull View networkLine, @NonNull CustomTextView networkText,
      @NonNull Barrier networkTypeBarrier, @NonNull View privateBgView,
      @NonNull CustomTextView privateDescText, @NonNull Group privateGroup,
      @NonNull ImageView privateImg, @NonNull View privateLine, @NonNull CustomTextView privateText,
      @NonNull Barrier privateTypeBarrier, @NonNull Group publicGroup, @NonNull View toolbarBg,
      @NonNull CustomTextView toolbarTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.backBtnImg = backBtnImg;
    this.customBgView = customBgView;
    this.customDescText = customDescText;
    this.customGroup = customGroup;
    this.customImg = customImg;
    this.customLine = customLine;
    this.customText = customText;
    this.customTypeBarrier = customTypeBarrier;
    this.generalGroup = generalGroup;
    this.groupBgView = groupBgView;
    this.groupDescText = groupDescText;
    this.groupImg = groupImg;
    this.groupLine = groupLine;
    this.groupText = groupText;
    this.groupTypeBarrier = groupTypeBarrier;
    this.networkBgView = networkBgView;
    this.networkDescText = networkDescText;
    this.networkImg = networkImg;
    this.networkLine = networkLine;
    this.networkText = networkText;
    this.networkTypeBarrier = networkTypeBarrier;
    this.privateBgView = privateBgView;
    this.privateDescText = privateDescText;
    this.privateGroup = privateGroup;
    this.privateImg = privateImg;
    this.privateLine = privateLine;
    this.privateText = privateText;
    this.privateTypeBarrier = privateTypeBarrier;
    this.publicGroup = publicGroup;
    this.toolbarBg = toolbarBg;
    this.toolbarTitle = toolbarTitle;
  }

  /**
   * Narrows the ViewBinding return type to ConstraintLayout, so callers can use ConstraintLayout
   * members on the root without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InviteesTypeListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no container LayoutParams; use the three-argument overload
    // when they matter.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static InviteesTypeListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; the addView below needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.invitees_type_list_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InviteesTypeListLayoutBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message.
    int id;
    // Each step overwrites id before searching, so at any break id names the view just searched
    // for, and every view earlier in the sequence was found.
    missingId: {
      id = R.id.back_btn;
      View backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.back_btn_img;
      ImageView backBtnImg = ViewBindings.findChildViewById(rootView, id);
      if (backBtnImg == null) {
        break missingId;
      }

      id = R.id.custom_bg_view;
      View customBgView = ViewBindings.findChildViewById(rootView, id);
      if (customBgView == null) {
        break missingId;
      }

      id = R.id.custom_desc_text;
      CustomTextView customDescText = ViewBindings.findChildViewById(rootView, id);
      if (customDescText == null) {
        break missingId;
      }

      // Group and Barrier are found like ordinary views because both are View subclasses that live
      // as children of the ConstraintLayout.
      id = R.id.custom_group;
      Group customGroup = ViewBindings.findChildViewById(rootView, id);
      if (customGroup == null) {
        break missingId;
      }

      id = R.id.custom_img;
      ImageView customImg = ViewBindings.findChildViewById(rootView, id);
      if (customImg == null) {
        break missingId;
      }

      id = R.id.custom_line;
      View customLine = ViewBindings.findChildViewById(rootView, id);
      if (customLine == null) {
        break missingId;
      }

      id = R.id.custom_text;
      CustomTextView customText = ViewBindings.findChildViewById(rootView, id);
      if (customText == null) {
        break missingId;
      }

      id = R.id.custom_type_barrier;
      Barrier customTypeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (customTypeBarrier == null) {
        break missingId;
      }

      // Example: a layout that has every custom_ id but lacks general_group breaks here with id
      // equal to R.id.general_group. group_bg_view and all later ids are then never searched.
      id = R.id.general_group;
      Group generalGroup = ViewBindings.findChildViewById(rootView, id);
      if (generalGroup == null) {
        break missingId;
      }

      id = R.id.group_bg_view;
      View groupBgView = ViewBindings.findChildViewById(rootView, id);
      if (groupBgView == null) {
        break missingId;
      }

      id = R.id.group_desc_text;
      CustomTextView groupDescText = ViewBindings.findChildViewById(rootView, id);
      if (groupDescText == null) {
        break missingId;
      }

      id = R.id.group_img;
      ImageView groupImg = ViewBindings.findChildViewById(rootView, id);
      if (groupImg == null) {
        break missingId;
      }

      id = R.id.group_line;
      View groupLine = ViewBindings.findChildViewById(rootView, id);
      if (groupLine == null) {
        break missingId;
      }

      id = R.id.group_text;
      CustomTextView groupText = ViewBindings.findChildViewById(rootView, id);
      if (groupText == null) {
        break missingId;
      }

      id = R.id.group_type_barrier;
      Barrier groupTypeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (groupTypeBarrier == null) {
        break missingId;
      }

      id = R.id.network_bg_view;
      View networkBgView = ViewBindings.findChildViewById(rootView, id);
      if (networkBgView == null) {
        break missingId;
      }

      id = R.id.network_desc_text;
      CustomTextView networkDescText = ViewBindings.findChildViewById(rootView, id);
      if (networkDescText == null) {
        break missingId;
      }

      id = R.id.network_img;
      ImageView networkImg = ViewBindings.findChildViewById(rootView, id);
      if (networkImg == null) {
        break missingId;
      }

      id = R.id.network_line;
      View networkLine = ViewBindings.findChildViewById(rootView, id);
      if (networkLine == null) {
        break missingId;
      }

      id = R.id.network_text;
      CustomTextView networkText = ViewBindings.findChildViewById(rootView, id);
      if (networkText == null) {
        break missingId;
      }

      id = R.id.network_type_barrier;
      Barrier networkTypeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (networkTypeBarrier == null) {
        break missingId;
      }

      id = R.id.private_bg_view;
      View privateBgView = ViewBindings.findChildViewById(rootView, id);
      if (privateBgView == null) {
        break missingId;
      }

      id = R.id.private_desc_text;
      CustomTextView privateDescText = ViewBindings.findChildViewById(rootView, id);
      if (privateDescText == null) {
        break missingId;
      }

      id = R.id.private_group;
      Group privateGroup = ViewBindings.findChildViewById(rootView, id);
      if (privateGroup == null) {
        break missingId;
      }

      id = R.id.private_img;
      ImageView privateImg = ViewBindings.findChildViewById(rootView, id);
      if (privateImg == null) {
        break missingId;
      }

      id = R.id.private_line;
      View privateLine = ViewBindings.findChildViewById(rootView, id);
      if (privateLine == null) {
        break missingId;
      }

      id = R.id.private_text;
      CustomTextView privateText = ViewBindings.findChildViewById(rootView, id);
      if (privateText == null) {
        break missingId;
      }

      id = R.id.private_type_barrier;
      Barrier privateTypeBarrier = ViewBindings.findChildViewById(rootView, id);
      if (privateTypeBarrier == null) {
        break missingId;
      }

      id = R.id.public_group;
      Group publicGroup = ViewBindings.findChildViewById(rootView, id);
      if (publicGroup == null) {
        break missingId;
      }

      id = R.id.toolbar_bg;
      View toolbarBg = ViewBindings.findChildViewById(rootView, id);
      if (toolbarBg == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Many share the types View,
      // ImageView or CustomTextView, so a swap would still compile but bind the wrong views. The
      // cast throws ClassCastException unless the root is a ConstraintLayout.
      return new InviteesTypeListLayoutBinding((ConstraintLayout) rootView, backBtn, backBtnImg,
          customBgView, customDescText, customGroup, customImg, customLine, customText,
          customTypeBarrier, generalGroup, groupBgView, groupDescText, groupImg, groupLine, groupText,
          groupTypeBarrier, networkBgView, networkDescText, networkImg, networkLine, networkText,
          networkTypeBarrier, privateBgView, privateDescText, privateGroup, privateImg, privateLine,
          privateText, privateTypeBarrier, publicGroup, toolbarBg, toolbarTitle);
    }
    // Reached only through a break, since success returns inside the block. The resource name
    // makes the message readable, where a raw id would not be.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
