/*
 * Keeps typed references to the views of a banner list-item layout whose root is a
 * ConstraintLayout. inflate always ends in bind, which looks up each required child by ID and
 * reuses the root itself as bannerClickableLayout. bind then passes everything to the private
 * constructor, or throws on the first missing ID. This layout has no included layouts, so every
 * field is a plain view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TownhallBannerViewListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView authorDot;

  @NonNull
  public final ConstraintLayout bannerClickableLayout;

  @NonNull
  public final CustomTextView liveText;

  /**
   * A FlexboxLayout from the flexbox library, which wraps its children onto new lines when a line
   * runs out of space.
   */
  @NonNull
  public final FlexboxLayout panelMembersList;

  @NonNull
  public final CustomTextView panelistLabel;

  @NonNull
  public final CustomTextView quesCount;

  /**
   * A ConstraintLayout Group references other views of the layout instead of containing them, so
   * toggling it affects them together.
   */
  @NonNull
  public final Group questionGroup;

  @NonNull
  public final ImageView questionIcon;

  @NonNull
  public final CustomTextView townhallAuthorName;

  @NonNull
  public final CardView townhallBannerCardview;

  @NonNull
  public final CustomTextView townhallDate;

  @NonNull
  public final CustomTextView townhallTitle;

  @NonNull
  public final ImageView townhallTypeImg;

  /**
   * Private, so instances come only from bind after every lookup has succeeded.
   */
  private TownhallBannerViewListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView authorDot, @NonNull ConstraintLayout bannerClickableLayout,
      @NonNull CustomTextView liveText, @NonNull FlexboxLayout panelMembersList,
      @NonNull CustomTextView panelistLabel, @NonNull CustomTextView quesCount,
      @NonNull Group questionGroup, @NonNull ImageView questionIcon,
      @NonNull CustomTextView townhallAuthorName, @NonNull CardView townhallBannerCardview,
      @NonNull CustomTextView townhallDate, @NonNull CustomTextView townhallTitle,
      @NonNull ImageView townhallTypeImg) {
    this.rootView = rootView;
    this.authorDot = authorDot;
    this.bannerClickableLayout = bannerClickableLayout;
    this.liveText = liveText;
    this.panelMembersList = panelMembersList;
    this.panelistLabel = panelistLabel;
    this.quesCount = quesCount;
    this.questionGroup = questionGroup;
    this.questionIcon = questionIcon;
    this.townhallAuthorName = townhallAuthorName;
    this.townhallBannerCardview = townhallBannerCardview;
    this.townhallDate = townhallDate;
    this.townhallTitle = townhallTitle;
    this.townhallTypeImg = townhallTypeImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TownhallBannerViewListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller adds the root to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallBannerViewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's result as the layout root; when attaching is requested,
    // addView below does it.
    View root = inflater.inflate(R.layout.townhall_banner_view_list_item, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent set to true throws a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TownhallBannerViewListItemBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its ID.
    int id;
    // Breaking out of this block skips the return below and reaches the error path with id naming
    // the failed lookup.
    missingId: {
      id = R.id.author_dot;
      CustomTextView authorDot = ViewBindings.findChildViewById(rootView, id);
      if (authorDot == null) {
        break missingId;
      }

      // Taken from the root without a lookup, so no ID is checked for it and id still holds
      // R.id.author_dot at this point. A root that is not a ConstraintLayout throws a
      // ClassCastException.
      ConstraintLayout bannerClickableLayout = (ConstraintLayout) rootView;

      id = R.id.live_text;
      CustomTextView liveText = ViewBindings.findChildViewById(rootView, id);
      if (liveText == null) {
        break missingId;
      }

      id = R.id.panel_members_list;
      FlexboxLayout panelMembersList = ViewBindings.findChildViewById(rootView, id);
      if (panelMembersList == null) {
        break missingId;
      }

      id = R.id.panelist_label;
      CustomTextView panelistLabel = ViewBindings.findChildViewById(rootView, id);
      if (panelistLabel == null) {
        break missingId;
      }

      id = R.id.ques_count;
      CustomTextView quesCount = ViewBindings.findChildViewById(rootView, id);
      if (quesCount == null) {
        break missingId;
      }

      id = R.id.question_group;
      Group questionGroup = ViewBindings.findChildViewById(rootView, id);
      if (questionGroup == null) {
        break missingId;
      }

      id = R.id.question_icon;
      ImageView questionIcon = ViewBindings.findChildViewById(rootView, id);
      if (questionIcon == null) {
        break missingId;
      }

      id = R.id.townhall_author_name;
      CustomTextView townhallAuthorName = ViewBindings.findChildViewById(rootView, id);
      if (townhallAuthorName == null) {
        break missingId;
      }

      id = R.id.townhall_banner_cardview;
      CardView townhallBannerCardview = ViewBindings.findChildViewById(rootView, id);
      if (townhallBannerCardview == null) {
        break missingId;
      }

      id = R.id.townhall_date;
      CustomTextView townhallDate = ViewBindings.findChildViewById(rootView, id);
      if (townhallDate == null) {
        break missingId;
      }

      id = R.id.townhall_title;
      CustomTextView townhallTitle = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitle == null) {
        break missingId;
      }

      id = R.id.townhall_type_img;
      ImageView townhallTypeImg = ViewBindings.findChildViewById(rootView, id);
      if (townhallTypeImg == null) {
        break missingId;
      }

      // Reached only after every lookup has succeeded. The root is passed twice, as rootView and
      // as bannerClickableLayout.
      return new TownhallBannerViewListItemBinding((ConstraintLayout) rootView, authorDot,
          bannerClickableLayout, liveText, panelMembersList, panelistLabel, quesCount, questionGroup,
          questionIcon, townhallAuthorName, townhallBannerCardview, townhallDate, townhallTitle,
          townhallTypeImg);
    }
    // Example: if author_dot and live_text are found but panel_members_list is not, id is
    // R.id.panel_members_list, and getResourceName supplies its name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
