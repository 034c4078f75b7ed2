/*
 * Holds typed references to the views of the townhall detail description screen: title, author,
 * time and description text, panelist and private-member areas, question, answer and participant
 * counters, follow and ask-question actions, a toolbar and a progress indicator. inflate builds
 * the layout's own ConstraintLayout root, optionally adds it to a parent, and passes it to bind.
 * bind looks up each child by id and either constructs the binding or throws, naming the first id
 * not found. The root is stored twice, as rootView and as parentConstraintLayout, so both fields
 * point at one view.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class TownhallDetailDescFragmentBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts its argument to that type before storing it;
   * getRoot returns it with that narrower type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomTextView ansCount;

  @NonNull
  public final ImageView ansImg;

  @NonNull
  public final ConstraintLayout ansLayout;

  @NonNull
  public final CustomTextView ansText;

  @NonNull
  public final View ansView;

  @NonNull
  public final CustomTextView askQuestionBtn;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final ConstraintLayout bottomLayout;

  @NonNull
  public final CustomTextView followBtn;

  @NonNull
  public final ImageView moreIcon;

  /**
   * A ConstraintLayout Barrier, whose position is derived from the views it references.
   */
  @NonNull
  public final Barrier morePostBarrier;

  /**
   * A ConstraintLayout Group: setting its visibility applies to each view it references, so the
   * related views can be shown or hidden as one.
   */
  @NonNull
  public final Group morePostGroup;

  @NonNull
  public final ImageButton morePostOption;

  @NonNull
  public final ImageView panelistDescIcon;

  /**
   * A FlexboxLayout, which wraps its children onto further lines once a row is full.
   */
  @NonNull
  public final FlexboxLayout panelistFlexbox;

  @NonNull
  public final View panellistBottomLine;

  @NonNull
  public final View panellistPrivateLine;

  @NonNull
  public final View panellistTopLine;

  /**
   * Same object as rootView, not a separate child; bind fills it by casting the root rather than
   * by an id lookup.
   */
  @NonNull
  public final ConstraintLayout parentConstraintLayout;

  @NonNull
  public final CustomTextView participantsCount;

  @NonNull
  public final ImageView participantsImg;

  @NonNull
  public final ConstraintLayout participantsLayout;

  @NonNull
  public final CustomTextView participantsText;

  /**
   * Also a FlexboxLayout, so its children wrap across lines in the same way as panelistFlexbox.
   */
  @NonNull
  public final FlexboxLayout privateMembersFlexLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final View progressView;

  @NonNull
  public final CustomTextView quesCount;

  @NonNull
  public final ConstraintLayout quesLayout;

  @NonNull
  public final CustomTextView quesText;

  @NonNull
  public final View quesView;

  @NonNull
  public final ImageView questionImg;

  @NonNull
  public final ConstraintLayout scrollContainer;

  @NonNull
  public final View statisticsTopLine;

  /**
   * Exposed only as a plain View, so callers who need methods of a narrower class must cast it
   * themselves.
   */
  @NonNull
  public final View toolbar;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final CustomTextView townhallAuthor;

  @NonNull
  public final CustomTextView townhallDesc;

  @NonNull
  public final CustomTextView townhallPanelistTitle;

  @NonNull
  public final CustomTextView townhallPrivateLabel;

  @NonNull
  public final CustomTextView townhallStatisticsLabel;

  @NonNull
  public final CustomTextView townhallTimeLabel;

  @NonNull
  public final CustomTextView townhallTimeText;

  @NonNull
  public final CustomTextView townhallTitle;

  @NonNull
  public final View viewMore;

  /**
   * Only bind calls this; it stores the forty-four views as given, with rootView and
   * parentConstraintLayout receiving the same object.
   */
  private TownhallDetailDescFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomTextView ansCount, @NonNull ImageView ansImg,
      @NonNull ConstraintLayout ansLayout, @NonNull CustomTextView ansText,
      @NonNull View ansView, @NonNull CustomTextView askQuestionBtn, @NonNull ImageView backBtn,
      @NonNull ConstraintLayout bottomLayout, @NonNull CustomTextView followBtn,
      @NonNull ImageView moreIcon, @NonNull Barrier morePostBarrier, @NonNull Group morePostGroup,
      @NonNull ImageButton morePostOption, @NonNull ImageView panelistDescIcon,
      @NonNull FlexboxLayout panelistFlexbox, @NonNull View panellistBottomLine,
      @NonNull View panellistPrivateLine, @NonNull View panellistTopLine,
      @NonNull ConstraintLayout parentConstraintLayout, @NonNull CustomTextView participantsCount,
      @NonNull ImageView participantsImg, @NonNull ConstraintLayout participantsLayout,
      @NonNull CustomTextView participantsText,
      @NonNull FlexboxLayout privateMembersFlexLayout, @NonNull ProgressBar progressBar,
      @NonNull View progressView, @NonNull CustomTextView quesCount,
      @NonNull ConstraintLayout quesLayout, @NonNull CustomTextView quesText,
      @NonNull View quesView, @NonNull ImageView questionImg, @NonNull ConstraintLayout scrollContainer,
      @NonNull View statisticsTopLine, @NonNull View toolbar, @NonNull CustomTextView toolbarTitle,
      @NonNull CustomTextView townhallAuthor, @NonNull CustomTextView townhallDesc,
      @NonNull CustomTextView townhallPanelistTitle,
      @NonNull CustomTextView townhallPrivateLabel,
      @NonNull CustomTextView townhallStatisticsLabel,
      @NonNull CustomTextView townhallTimeLabel, @NonNull CustomTextView townhallTimeText,
      @NonNull CustomTextView townhallTitle, @NonNull View viewMore) {
    this.rootView = rootView;
    this.ansCount = ansCount;
    this.ansImg = ansImg;
    this.ansLayout = ansLayout;
    this.ansText = ansText;
    this.ansView = ansView;
    this.askQuestionBtn = askQuestionBtn;
    this.backBtn = backBtn;
    this.bottomLayout = bottomLayout;
    this.followBtn = followBtn;
    this.moreIcon = moreIcon;
    this.morePostBarrier = morePostBarrier;
    this.morePostGroup = morePostGroup;
    this.morePostOption = morePostOption;
    this.panelistDescIcon = panelistDescIcon;
    this.panelistFlexbox = panelistFlexbox;
    this.panellistBottomLine = panellistBottomLine;
    this.panellistPrivateLine = panellistPrivateLine;
    this.panellistTopLine = panellistTopLine;
    this.parentConstraintLayout = parentConstraintLayout;
    this.participantsCount = participantsCount;
    this.participantsImg = participantsImg;
    this.participantsLayout = participantsLayout;
    this.participantsText = participantsText;
    this.privateMembersFlexLayout = privateMembersFlexLayout;
    this.progressBar = progressBar;
    this.progressView = progressView;
    this.quesCount = quesCount;
    this.quesLayout = quesLayout;
    this.quesText = quesText;
    this.quesView = quesView;
    this.questionImg = questionImg;
    this.scrollContainer = scrollContainer;
    this.statisticsTopLine = statisticsTopLine;
    this.toolbar = toolbar;
    this.toolbarTitle = toolbarTitle;
    this.townhallAuthor = townhallAuthor;
    this.townhallDesc = townhallDesc;
    this.townhallPanelistTitle = townhallPanelistTitle;
    this.townhallPrivateLabel = townhallPrivateLabel;
    this.townhallStatisticsLabel = townhallStatisticsLabel;
    this.townhallTimeLabel = townhallTimeLabel;
    this.townhallTimeText = townhallTimeText;
    this.townhallTitle = townhallTitle;
    this.viewMore = viewMore;
  }

  /**
   * A covariant override of ViewBinding.getRoot, returning ConstraintLayout so callers need no
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TownhallDetailDescFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from a container and stays detached
    // until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TownhallDetailDescFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed even when not attaching so LayoutInflater can build the root's LayoutParams
    // from it; attachToRoot is false so that the addView below is the only attach step.
    View root = inflater.inflate(R.layout.townhall_detail_desc_fragment, parent, false);
    // Precondition: parent must be non-null whenever attachToParent is true, since addView is
    // called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Unlike the comment list binding, bind receives the inflated root itself, so getRoot returns
    // the layout's own ConstraintLayout.
    return TownhallDetailDescFragmentBinding.bind(root);
  }

  @NonNull
  public static TownhallDetailDescFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block and is reported by its id below.
    int id;
    missingId: {
      // Lookups run in a fixed order, from ans_count first to view_more last; if, say, follow_btn
      // and view_more are both absent, the break happens at follow_btn and only that id is
      // reported.
      id = R.id.ans_count;
      // findChildViewById infers its result type from this assignment, so a view that carries this
      // id but is of another class fails with ClassCastException here rather than coming back as
      // null.
      CustomTextView ansCount = ViewBindings.findChildViewById(rootView, id);
      if (ansCount == null) {
        break missingId;
      }

      id = R.id.ans_img;
      ImageView ansImg = ViewBindings.findChildViewById(rootView, id);
      if (ansImg == null) {
        break missingId;
      }

      id = R.id.ans_layout;
      ConstraintLayout ansLayout = ViewBindings.findChildViewById(rootView, id);
      if (ansLayout == null) {
        break missingId;
      }

      id = R.id.ans_text;
      CustomTextView ansText = ViewBindings.findChildViewById(rootView, id);
      if (ansText == null) {
        break missingId;
      }

      id = R.id.ans_view;
      View ansView = ViewBindings.findChildViewById(rootView, id);
      if (ansView == null) {
        break missingId;
      }

      id = R.id.ask_question_btn;
      CustomTextView askQuestionBtn = ViewBindings.findChildViewById(rootView, id);
      if (askQuestionBtn == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.bottom_layout;
      ConstraintLayout bottomLayout = ViewBindings.findChildViewById(rootView, id);
      if (bottomLayout == null) {
        break missingId;
      }

      id = R.id.follow_btn;
      CustomTextView followBtn = ViewBindings.findChildViewById(rootView, id);
      if (followBtn == null) {
        break missingId;
      }

      id = R.id.more_icon;
      ImageView moreIcon = ViewBindings.findChildViewById(rootView, id);
      if (moreIcon == null) {
        break missingId;
      }

      id = R.id.more_post_barrier;
      Barrier morePostBarrier = ViewBindings.findChildViewById(rootView, id);
      if (morePostBarrier == null) {
        break missingId;
      }

      id = R.id.more_post_group;
      Group morePostGroup = ViewBindings.findChildViewById(rootView, id);
      if (morePostGroup == null) {
        break missingId;
      }

      id = R.id.more_post_option;
      ImageButton morePostOption = ViewBindings.findChildViewById(rootView, id);
      if (morePostOption == null) {
        break missingId;
      }

      id = R.id.panelist_desc_icon;
      ImageView panelistDescIcon = ViewBindings.findChildViewById(rootView, id);
      if (panelistDescIcon == null) {
        break missingId;
      }

      id = R.id.panelist_flexbox;
      FlexboxLayout panelistFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (panelistFlexbox == null) {
        break missingId;
      }

      id = R.id.panellist_bottom_line;
      View panellistBottomLine = ViewBindings.findChildViewById(rootView, id);
      if (panellistBottomLine == null) {
        break missingId;
      }

      id = R.id.panellist_private_line;
      View panellistPrivateLine = ViewBindings.findChildViewById(rootView, id);
      if (panellistPrivateLine == null) {
        break missingId;
      }

      id = R.id.panellist_top_line;
      View panellistTopLine = ViewBindings.findChildViewById(rootView, id);
      if (panellistTopLine == null) {
        break missingId;
      }

      // No lookup happens here: the root itself is cast and reused. If rootView is not a
      // ConstraintLayout this throws ClassCastException instead of the missing-view error, and
      // only after the eighteen earlier lookups have succeeded.
      ConstraintLayout parentConstraintLayout = (ConstraintLayout) rootView;

      id = R.id.participants_count;
      CustomTextView participantsCount = ViewBindings.findChildViewById(rootView, id);
      if (participantsCount == null) {
        break missingId;
      }

      id = R.id.participants_img;
      ImageView participantsImg = ViewBindings.findChildViewById(rootView, id);
      if (participantsImg == null) {
        break missingId;
      }

      id = R.id.participants_layout;
      ConstraintLayout participantsLayout = ViewBindings.findChildViewById(rootView, id);
      if (participantsLayout == null) {
        break missingId;
      }

      id = R.id.participants_text;
      CustomTextView participantsText = ViewBindings.findChildViewById(rootView, id);
      if (participantsText == null) {
        break missingId;
      }

      id = R.id.private_members_flex_layout;
      FlexboxLayout privateMembersFlexLayout = ViewBindings.findChildViewById(rootView, id);
      if (privateMembersFlexLayout == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.progress_view;
      View progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.ques_count;
      CustomTextView quesCount = ViewBindings.findChildViewById(rootView, id);
      if (quesCount == null) {
        break missingId;
      }

      id = R.id.ques_layout;
      ConstraintLayout quesLayout = ViewBindings.findChildViewById(rootView, id);
      if (quesLayout == null) {
        break missingId;
      }

      id = R.id.ques_text;
      CustomTextView quesText = ViewBindings.findChildViewById(rootView, id);
      if (quesText == null) {
        break missingId;
      }

      id = R.id.ques_view;
      View quesView = ViewBindings.findChildViewById(rootView, id);
      if (quesView == null) {
        break missingId;
      }

      id = R.id.question_img;
      ImageView questionImg = ViewBindings.findChildViewById(rootView, id);
      if (questionImg == null) {
        break missingId;
      }

      id = R.id.scroll_container;
      ConstraintLayout scrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (scrollContainer == null) {
        break missingId;
      }

      id = R.id.statistics_top_line;
      View statisticsTopLine = ViewBindings.findChildViewById(rootView, id);
      if (statisticsTopLine == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // Looked up as a plain View, so a view of any class carrying this id passes the check.
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.townhall_author;
      CustomTextView townhallAuthor = ViewBindings.findChildViewById(rootView, id);
      if (townhallAuthor == null) {
        break missingId;
      }

      id = R.id.townhall_desc;
      CustomTextView townhallDesc = ViewBindings.findChildViewById(rootView, id);
      if (townhallDesc == null) {
        break missingId;
      }

      id = R.id.townhall_panelist_title;
      CustomTextView townhallPanelistTitle = ViewBindings.findChildViewById(rootView, id);
      if (townhallPanelistTitle == null) {
        break missingId;
      }

      id = R.id.townhall_private_label;
      CustomTextView townhallPrivateLabel = ViewBindings.findChildViewById(rootView, id);
      if (townhallPrivateLabel == null) {
        break missingId;
      }

      id = R.id.townhall_statistics_label;
      CustomTextView townhallStatisticsLabel = ViewBindings.findChildViewById(rootView, id);
      if (townhallStatisticsLabel == null) {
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

      id = R.id.townhall_title;
      CustomTextView townhallTitle = ViewBindings.findChildViewById(rootView, id);
      if (townhallTitle == null) {
        break missingId;
      }

      id = R.id.view_more;
      View viewMore = ViewBindings.findChildViewById(rootView, id);
      if (viewMore == null) {
        break missingId;
      }

      // Reached only after all forty-three id lookups succeed; rootView is cast again for the
      // typed root field, so it matches the earlier cast to parentConstraintLayout.
      return new TownhallDetailDescFragmentBinding((ConstraintLayout) rootView, ansCount, ansImg,
          ansLayout, ansText, ansView, askQuestionBtn, backBtn, bottomLayout, followBtn, moreIcon,
          morePostBarrier, morePostGroup, morePostOption, panelistDescIcon, panelistFlexbox,
          panellistBottomLine, panellistPrivateLine, panellistTopLine, parentConstraintLayout,
          participantsCount, participantsImg, participantsLayout, participantsText,
          privateMembersFlexLayout, progressBar, progressView, quesCount, quesLayout, quesText,
          quesView, questionImg, scrollContainer, statisticsTopLine, toolbar, toolbarTitle,
          townhallAuthor, townhallDesc, townhallPanelistTitle, townhallPrivateLabel,
          townhallStatisticsLabel, townhallTimeLabel, townhallTimeText, townhallTitle, viewMore);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the exception
    // message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
