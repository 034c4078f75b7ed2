/*
 * Wraps the create_new_poll_activity layout, whose root is a FrameLayout, and exposes eighteen of
 * its descendant views as final fields. inflate inflates the layout and hands the new root to
 * bind. bind looks up each view by id in a fixed order and either builds the binding from all
 * eighteen or throws, naming the first id it could not find. Views are looked up once, and the
 * fields never change after that.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.RichTextEditor;

/**
 * Implements ViewBinding, and getRoot returns the FrameLayout passed to the constructor, typed as
 * FrameLayout rather than as View.
 */
public final class CreateNewPollActivityBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RelativeLayout addNewOption;

  @NonNull
  public final RelativeLayout addOptnCheckboxOptnRl;

  @NonNull
  public final RecyclerView addPollRecyclerView;

  @NonNull
  public final ImageView moreOptionBtn;

  @NonNull
  public final CustomCheckBox multiOptionSelect;

  @NonNull
  public final ScrollView pollOptionsScroll;

  @NonNull
  public final RichTextEditor pollQuestion;

  @NonNull
  public final ImageView postPollBtn;

  @NonNull
  public final LinearLayout pulseNewPoll;

  @NonNull
  public final CustomTextView saveDraft;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final CustomTextView selectedGroup;

  @NonNull
  public final CustomCheckBox showResultAfterSelect;

  @NonNull
  public final RelativeLayout titleRl;

  @NonNull
  public final Toolbar toolBar;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final RelativeLayout userGroupsCard;

  /**
   * Private, so bind is the only way to build one, and bind reaches this call only after every
   * lookup returned a view.
   */
  private CreateNewPollActivityBinding(@NonNull FrameLayout rootView,
      @NonNull RelativeLayout addNewOption, @NonNull RelativeLayout addOptnCheckboxOptnRl,
      @NonNull RecyclerView addPollRecyclerView, @NonNull ImageView moreOptionBtn,
      @NonNull CustomCheckBox multiOptionSelect, @NonNull ScrollView pollOptionsScroll,
      @NonNull RichTextEditor pollQuestion, @NonNull ImageView postPollBtn,
      @NonNull LinearLayout pulseNewPoll, @NonNull CustomTextView saveDraft,
      @NonNull CustomEditText searchEditText, @NonNull CustomTextView selectedGroup,
      @NonNull CustomCheckBox showResultAfterSelect, @NonNull RelativeLayout titleRl,
      @NonNull Toolbar toolBar, @NonNull CustomTextView toolbarTitle,
      @NonNull RecyclerView userGroupList, @NonNull RelativeLayout userGroupsCard) {
    this.rootView = rootView;
    this.addNewOption = addNewOption;
    this.addOptnCheckboxOptnRl = addOptnCheckboxOptnRl;
    this.addPollRecyclerView = addPollRecyclerView;
    this.moreOptionBtn = moreOptionBtn;
    this.multiOptionSelect = multiOptionSelect;
    this.pollOptionsScroll = pollOptionsScroll;
    this.pollQuestion = pollQuestion;
    this.postPollBtn = postPollBtn;
    this.pulseNewPoll = pulseNewPoll;
    this.saveDraft = saveDraft;
    this.searchEditText = searchEditText;
    this.selectedGroup = selectedGroup;
    this.showResultAfterSelect = showResultAfterSelect;
    this.titleRl = titleRl;
    this.toolBar = toolBar;
    this.toolbarTitle = toolbarTitle;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the root receives no layout params from a container.
   */
  @NonNull
  public static CreateNewPollActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CreateNewPollActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the inflated root's layout params are built from it, but false so the
    // inflater never adds the view; attaching is done separately below.
    View root = inflater.inflate(R.layout.create_new_poll_activity, parent, false);
    // attachToParent true requires a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs on the fresh root, so a layout without any required id makes inflate fail with the
    // exception bind throws.
    return bind(root);
  }

  @NonNull
  public static CreateNewPollActivityBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Setting id before each lookup lets a break carry the right id out of the block. For
      // example, if save_draft is absent, the first nine lookups succeed, id equals
      // R.id.save_draft at the break, and the message names that resource.
      id = R.id.addNewOption;
      // findChildViewById searches beneath rootView, so the root FrameLayout itself is never
      // returned for any of these ids.
      RelativeLayout addNewOption = ViewBindings.findChildViewById(rootView, id);
      if (addNewOption == null) {
        break missingId;
      }

      id = R.id.add_optn_checkbox_optn_rl;
      RelativeLayout addOptnCheckboxOptnRl = ViewBindings.findChildViewById(rootView, id);
      if (addOptnCheckboxOptnRl == null) {
        break missingId;
      }

      id = R.id.add_poll_recyclerView;
      RecyclerView addPollRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (addPollRecyclerView == null) {
        break missingId;
      }

      id = R.id.more_option_btn;
      ImageView moreOptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionBtn == null) {
        break missingId;
      }

      id = R.id.multi_option_select;
      CustomCheckBox multiOptionSelect = ViewBindings.findChildViewById(rootView, id);
      if (multiOptionSelect == null) {
        break missingId;
      }

      // The order of these lookups sets which id is reported when several views are absent: only
      // the earliest one in this sequence shows up in the message.
      id = R.id.pollOptions_scroll;
      ScrollView pollOptionsScroll = ViewBindings.findChildViewById(rootView, id);
      if (pollOptionsScroll == null) {
        break missingId;
      }

      id = R.id.poll_question;
      RichTextEditor pollQuestion = ViewBindings.findChildViewById(rootView, id);
      if (pollQuestion == null) {
        break missingId;
      }

      id = R.id.post_poll_btn;
      ImageView postPollBtn = ViewBindings.findChildViewById(rootView, id);
      if (postPollBtn == null) {
        break missingId;
      }

      id = R.id.pulse_new_poll;
      LinearLayout pulseNewPoll = ViewBindings.findChildViewById(rootView, id);
      if (pulseNewPoll == null) {
        break missingId;
      }

      id = R.id.save_draft;
      CustomTextView saveDraft = ViewBindings.findChildViewById(rootView, id);
      if (saveDraft == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      CustomEditText searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.selected_group;
      CustomTextView selectedGroup = ViewBindings.findChildViewById(rootView, id);
      if (selectedGroup == null) {
        break missingId;
      }

      id = R.id.show_result_after_select;
      CustomCheckBox showResultAfterSelect = ViewBindings.findChildViewById(rootView, id);
      if (showResultAfterSelect == null) {
        break missingId;
      }

      id = R.id.title_rl;
      RelativeLayout titleRl = ViewBindings.findChildViewById(rootView, id);
      if (titleRl == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      Toolbar toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      RelativeLayout userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view; the cast requires the root to be a
      // FrameLayout and otherwise throws ClassCastException.
      return new CreateNewPollActivityBinding((FrameLayout) rootView, addNewOption,
          addOptnCheckboxOptnRl, addPollRecyclerView, moreOptionBtn, multiOptionSelect,
          pollOptionsScroll, pollQuestion, postPollBtn, pulseNewPoll, saveDraft, searchEditText,
          selectedGroup, showResultAfterSelect, titleRl, toolBar, toolbarTitle, userGroupList,
          userGroupsCard);
    }
    // getResourceName turns the numeric id into its full resource name, so the message names the
    // view rather than showing a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Any absent view makes bind fail here, so a returned binding never has a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
