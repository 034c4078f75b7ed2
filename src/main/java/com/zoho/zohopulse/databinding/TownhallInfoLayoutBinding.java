/*
 * Gives callers typed fields for the views of the townhall_info_layout resource. inflate builds
 * the tree and can add it to a parent, then bind finds each required child by id and passes all of
 * them to the private constructor. bind stops at the first id it cannot find and throws with that
 * resource's name, so an instance exists only with every field filled. The root is a
 * ConstraintLayout and is exposed twice, through getRoot and through the outerInfoLayout field.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CircularImageView;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TownhallInfoLayoutBinding implements ViewBinding {
  /**
   * The top view passed to bind, cast to ConstraintLayout; getRoot returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView aboutTownhall;

  @NonNull
  public final FlexboxLayout createdByLayout;

  @NonNull
  public final CardView infoCardview;

  @NonNull
  public final ImageButton infoImage;

  /**
   * Not looked up by id: bind stores the root here, so outerInfoLayout and getRoot() are the same
   * view in every instance.
   */
  @NonNull
  public final ConstraintLayout outerInfoLayout;

  @NonNull
  public final FlexboxLayout panelistsLayout;

  /**
   * A ConstraintLayout Group, like the created-by, panelists and time groups below: setting its
   * visibility applies to all the views it references, so one call shows or hides a whole labeled
   * section.
   */
  @NonNull
  public final Group titleGroup;

  @NonNull
  public final CircularImageView townhallAuthorImg;

  @NonNull
  public final CustomTextView townhallAuthorName;

  @NonNull
  public final Group townhallCreatedByGroup;

  @NonNull
  public final CustomTextView townhallCreatedbyLabel;

  /**
   * Looked up among the root's children, so it is a separate view from outerInfoLayout, even
   * though both are ConstraintLayouts.
   */
  @NonNull
  public final ConstraintLayout townhallInfoViewLayout;

  @NonNull
  public final Group townhallPanelistsGroup;

  @NonNull
  public final CustomTextView townhallPanelistsLabel;

  @NonNull
  public final Group townhallTimeGroup;

  @NonNull
  public final CustomTextView townhallTimeLabel;

  @NonNull
  public final CustomTextView townhallTimeText;

  @NonNull
  public final CustomTextView townhallTitleLabel;

  @NonNull
  public final CustomTextView townhallTitleText;

  /**
   * Private; only bind calls it, after every argument has been found, and it only stores them.
   */
  private TownhallInfoLayoutBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView aboutTownhall, @NonNull FlexboxLayout createdByLayout,
      @NonNull CardView infoCardview, @NonNull ImageButton infoImage,
      @NonNull ConstraintLayout outerInfoLayout, @NonNull FlexboxLayout panelistsLayout,
      @NonNull Group titleGroup, @NonNull CircularImageView townhallAuthorImg,
      @NonNull CustomTextView townhallAuthorName, @NonNull Group townhallCreatedByGroup,
      @NonNull CustomTextView townhallCreatedbyLabel,
      @NonNull ConstraintLayout townhallInfoViewLayout, @NonNull Group townhallPanelistsGroup,
      @NonNull CustomTextView townhallPanelistsLabel, @NonNull Group townhallTimeGroup,
      @NonNull CustomTextView townhallTimeLabel, @NonNull CustomTextView townhallTimeText,
      @NonNull CustomTextView townhallTitleLabel, @NonNull CustomTextView townhallTitleText) {
    this.rootView = rootView;
    this.aboutTownhall = aboutTownhall;
    this.createdByLayout = createdByLayout;
    this.infoCardview = infoCardview;
    this.infoImage = infoImage;
    this.outerInfoLayout = outerInfoLayout;
    this.panelistsLayout = panelistsLayout;
    this.titleGroup = titleGroup;
    this.townhallAuthorImg = townhallAuthorImg;
    this.townhallAuthorName = townhallAuthorName;
    this.townhallCreatedByGroup = townhallCreatedByGroup;
    this.townhallCreatedbyLabel = townhallCreatedbyLabel;
    this.townhallInfoViewLayout = townhallInfoViewLayout;
    this.townhallPanelistsGroup = townhallPanelistsGroup;
    this.townhallPanelistsLabel = townhallPanelistsLabel;
    this.townhallTimeGroup = townhallTimeGroup;
    this.townhallTimeLabel = townhallTimeLabel;
    this.townhallTimeText = townhallTimeText;
    this.townhallTitleLabel = townhallTitleLabel;
    this.townhallTitleText = townhallTitleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so any layout params declared on the XML root are
   * not applied and the caller sets params when adding the view.
   */
  @NonNull
  public static TownhallInfoLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallInfoLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; a given parent only shapes the root's layout params, and
    // addView below attaches the view when attachToParent is true, which needs a non-null parent
    // in that case.
    View root = inflater.inflate(R.layout.townhall_info_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the ids in a fixed order and leaves at the first gap, so the message names the earliest
   * missing one in that order; with title_group and townhall_time_label both absent, for example,
   * it names title_group.
   */
  @NonNull
  public static TownhallInfoLayoutBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // A labeled block: break missingId jumps past the return to the error path, with id still
    // holding the lookup that failed.
    missingId: {
      id = R.id.about_townhall;
      CustomTextView aboutTownhall = ViewBindings.findChildViewById(rootView, id);
      if (aboutTownhall == null) {
        break missingId;
      }

      id = R.id.created_by_layout;
      FlexboxLayout createdByLayout = ViewBindings.findChildViewById(rootView, id);
      if (createdByLayout == null) {
        break missingId;
      }

      id = R.id.info_cardview;
      CardView infoCardview = ViewBindings.findChildViewById(rootView, id);
      if (infoCardview == null) {
        break missingId;
      }

      id = R.id.info_image;
      ImageButton infoImage = ViewBindings.findChildViewById(rootView, id);
      if (infoImage == null) {
        break missingId;
      }

      // A cast instead of a lookup, placed between the info_image and panelists_layout checks; a
      // root that is not a ConstraintLayout throws ClassCastException here, before any later id is
      // checked.
      ConstraintLayout outerInfoLayout = (ConstraintLayout) rootView;

      id = R.id.panelists_layout;
      FlexboxLayout panelistsLayout = ViewBindings.findChildViewById(rootView, id);
      if (panelistsLayout == null) {
        break missingId;
      }

      id = R.id.title_group;
      Group titleGroup = ViewBindings.findChildViewById(rootView, id);
      if (titleGroup == null) {
        break missingId;
      }

      id = R.id.townhall_author_img;
      CircularImageView townhallAuthorImg = ViewBindings.findChildViewById(rootView, id);
      if (townhallAuthorImg == null) {
        break missingId;
      }

      id = R.id.townhall_author_name;
      CustomTextView townhallAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (townhallAuthorName == null) {
        break missingId;
      }

      id = R.id.townhall_created_by_group;
      Group townhallCreatedByGroup = ViewBindings.findChildViewById(rootView, id);
      if (townhallCreatedByGroup == null) {
        break missingId;
      }

      id = R.id.townhall_createdby_label;
      CustomTextView townhallCreatedbyLabel = ViewBindings.findChildViewById(rootView, id);
      if (townhallCreatedbyLabel == null) {
        break missingId;
      }

      id = R.id.townhall_info_view_layout;
      ConstraintLayout townhallInfoViewLayout = ViewBindings.findChildViewById(rootView, id);
      if (townhallInfoViewLayout == null) {
        break missingId;
      }

      id = R.id.townhall_panelists_group;
      Group townhallPanelistsGroup = ViewBindings.findChildViewById(rootView, id);
      if (townhallPanelistsGroup == null) {
        break missingId;
      }

      id = R.id.townhall_panelists_label;
      CustomTextView townhallPanelistsLabel = ViewBindings.findChildViewById(rootView, id);
      if (townhallPanelistsLabel == null) {
        break missingId;
      }

      id = R.id.townhall_time_group;
      Group townhallTimeGroup = ViewBindings.findChildViewById(rootView, id);
      if (townhallTimeGroup == null) {
        break missingId;
      }

      id = R.id.townhall_time_label;
      CustomTextView townhallTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (townhallTimeLabel == null) {
        break missingId;
      }

      id = R.id.townhall_time_text;
      CustomTextView townhallTimeText = ViewBindings.findChildViewById(rootView, id);
      if (townhallTimeText == null) {
        break missingId;
      }

      id = R.id.townhall_title_label;
      CustomTextView townhallTitleLabel = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitleLabel == null) {
        break missingId;
      }

      id = R.id.townhall_title_text;
      CustomTextView townhallTitleText = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitleText == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; the root is cast once more for rootView,
      // the same object as outerInfoLayout.
      return new TownhallInfoLayoutBinding((ConstraintLayout) rootView, aboutTownhall,
          createdByLayout, infoCardview, infoImage, outerInfoLayout, panelistsLayout, titleGroup,
          townhallAuthorImg, townhallAuthorName, townhallCreatedByGroup, townhallCreatedbyLabel,
          townhallInfoViewLayout, townhallPanelistsGroup, townhallPanelistsLabel, townhallTimeGroup,
          townhallTimeLabel, townhallTimeText, townhallTitleLabel, townhallTitleText);
    }
    // Turns the failed int id into its full resource name, such as one ending in id/info_cardview
    // if that was the first lookup to fail, so the message points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so neither inflate nor bind ever gives back a partial
    // binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
