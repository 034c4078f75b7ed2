/*
 * Binds the views of the question_layout resource to typed fields so callers can reach them
 * without repeated lookups. Either inflate overload inflates the layout and hands the root to
 * bind. bind looks up each required descendant by id in a fixed order, wraps two of the found
 * views in their own binding classes, and passes everything to the private constructor. If any
 * required view is absent, bind stops at the first missing id and throws a NullPointerException
 * naming it, so a returned instance has every field set. The root must be a FrameLayout, because
 * bind casts it to that type.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler;

/**
 * Holds one final reference per bound view, so an instance cannot change after it is built.
 * Because the constructor is private, bind, directly or through inflate, is the only way to create
 * one.
 */
public final class QuestionLayoutBinding implements ViewBinding {
  /**
   * The top of the inflated tree, returned by getRoot; it is the same object that bind stores as
   * parentFrameWork.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout actionToolBar;

  @NonNull
  public final CustomTextView addParticipantEditTxt;

  @NonNull
  public final ImageView addPindateBtn;

  @NonNull
  public final LinearLayout attachementScroll;

  /**
   * Holds a nested binding built from the view with id attachment_outer_layout rather than the
   * view itself; call getRoot() on it to get that view.
   */
  @NonNull
  public final AttachmentOptionListBinding attachmentOuterLayout;

  @NonNull
  public final LinearLayout bottomLay;

  @NonNull
  public final LinearLayout dropPreview;

  @NonNull
  public final CardView fileUploadCardview;

  @NonNull
  public final RecyclerView fileUploadImg;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final GridView gridChooseFiles;

  @NonNull
  public final LinearLayout gridRl;

  @NonNull
  public final CustomCheckBox guestCommentCheck;

  @NonNull
  public final LinearLayout guestCommentLay;

  @NonNull
  public final CustomTextView guestCommentText;

  @NonNull
  public final CustomTextView hintPinToTop;

  @NonNull
  public final RelativeLayout indicatorLayout;

  @NonNull
  public final ImageView moreOptionBtn;

  /**
   * Not looked up by id: bind fills it with the root view cast to FrameLayout, so it and getRoot()
   * refer to one view.
   */
  @NonNull
  public final FrameLayout parentFrameWork;

  @NonNull
  public final CustomTextView pinnedToTopSelect;

  @NonNull
  public final RelativeLayout pinnedToTopSelectRl;

  @NonNull
  public final RelativeLayout privateChildLay;

  @NonNull
  public final CustomCheckBox privateCommentCheck;

  @NonNull
  public final LinearLayout privateCommentLay;

  @NonNull
  public final CustomTextView privateCommentText;

  @NonNull
  public final FlexboxLayout privatelyShareFlexbox;

  @NonNull
  public final RichEditorScroll richEditorScroll;

  /**
   * Like attachmentOuterLayout, this stores a nested binding wrapped around the view with id
   * rich_text_selection_lay, not the bare view.
   */
  @NonNull
  public final RichTextMenuLayoutBinding richTextSelectionLay;

  @NonNull
  public final CustomTextView saveDraft;

  @NonNull
  public final CustomEditText searchEditText;

  @NonNull
  public final CustomTextView selectedGroupName;

  @NonNull
  public final CustomTextView sendPost;

  @NonNull
  public final LinearLayout statusEditLay;

  @NonNull
  public final RelativeLayout statusEditTxt;

  @NonNull
  public final CustomTextView statusListTitle;

  @NonNull
  public final CustomEditText titleEditTxt;

  @NonNull
  public final CustomTextView toTxt;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final RelativeLayout toolbarTitleLay;

  @NonNull
  public final RecyclerView uploadFile;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final CardView userGroupsCard;

  @NonNull
  public final WebViewEnterHandler webViewEditor;

  /**
   * Only stores its arguments; the non-null guarantee comes from bind, which checks every lookup
   * before calling here.
   */
  private QuestionLayoutBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout actionToolBar,
      @NonNull CustomTextView addParticipantEditTxt, @NonNull ImageView addPindateBtn,
      @NonNull LinearLayout attachementScroll,
      @NonNull AttachmentOptionListBinding attachmentOuterLayout, @NonNull LinearLayout bottomLay,
      @NonNull LinearLayout dropPreview, @NonNull CardView fileUploadCardview,
      @NonNull RecyclerView fileUploadImg, @NonNull FrameLayout fragmentContainer,
      @NonNull GridView gridChooseFiles, @NonNull LinearLayout gridRl,
      @NonNull CustomCheckBox guestCommentCheck, @NonNull LinearLayout guestCommentLay,
      @NonNull CustomTextView guestCommentText, @NonNull CustomTextView hintPinToTop,
      @NonNull RelativeLayout indicatorLayout, @NonNull ImageView moreOptionBtn,
      @NonNull FrameLayout parentFrameWork, @NonNull CustomTextView pinnedToTopSelect,
      @NonNull RelativeLayout pinnedToTopSelectRl, @NonNull RelativeLayout privateChildLay,
      @NonNull CustomCheckBox privateCommentCheck, @NonNull LinearLayout privateCommentLay,
      @NonNull CustomTextView privateCommentText, @NonNull FlexboxLayout privatelyShareFlexbox,
      @NonNull RichEditorScroll richEditorScroll,
      @NonNull RichTextMenuLayoutBinding richTextSelectionLay, @NonNull CustomTextView saveDraft,
      @NonNull CustomEditText searchEditText, @NonNull CustomTextView selectedGroupName,
      @NonNull CustomTextView sendPost, @NonNull LinearLayout statusEditLay,
      @NonNull RelativeLayout statusEditTxt, @NonNull CustomTextView statusListTitle,
      @NonNull CustomEditText titleEditTxt, @NonNull CustomTextView toTxt, @NonNull Toolbar toolbar,
      @NonNull RelativeLayout toolbarTitleLay, @NonNull RecyclerView uploadFile,
      @NonNull RecyclerView userGroupList, @NonNull CardView userGroupsCard,
      @NonNull WebViewEnterHandler webViewEditor) {
    this.rootView = rootView;
    this.actionToolBar = actionToolBar;
    this.addParticipantEditTxt = addParticipantEditTxt;
    this.addPindateBtn = addPindateBtn;
    this.attachementScroll = attachementScroll;
    this.attachmentOuterLayout = attachmentOuterLayout;
    this.bottomLay = bottomLay;
    this.dropPreview = dropPreview;
    this.fileUploadCardview = fileUploadCardview;
    this.fileUploadImg = fileUploadImg;
    this.fragmentContainer = fragmentContainer;
    this.gridChooseFiles = gridChooseFiles;
    this.gridRl = gridRl;
    this.guestCommentCheck = guestCommentCheck;
    this.guestCommentLay = guestCommentLay;
    this.guestCommentText = guestCommentText;
    this.hintPinToTop = hintPinToTop;
    this.indicatorLayout = indicatorLayout;
    this.moreOptionBtn = moreOptionBtn;
    this.parentFrameWork = parentFrameWork;
    this.pinnedToTopSelect = pinnedToTopSelect;
    this.pinnedToTopSelectRl = pinnedToTopSelectRl;
    this.privateChildLay = privateChildLay;
    this.privateCommentCheck = privateCommentCheck;
    this.privateCommentLay = privateCommentLay;
    this.privateCommentText = privateCommentText;
    this.privatelyShareFlexbox = privatelyShareFlexbox;
    this.richEditorScroll = richEditorScroll;
    this.richTextSelectionLay = richTextSelectionLay;
    this.saveDraft = saveDraft;
    this.searchEditText = searchEditText;
    this.selectedGroupName = selectedGroupName;
    this.sendPost = sendPost;
    this.statusEditLay = statusEditLay;
    this.statusEditTxt = statusEditTxt;
    this.statusListTitle = statusListTitle;
    this.titleEditTxt = titleEditTxt;
    this.toTxt = toTxt;
    this.toolbar = toolbar;
    this.toolbarTitleLay = toolbarTitleLay;
    this.uploadFile = uploadFile;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
    this.webViewEditor = webViewEditor;
  }

  /**
   * Narrows the View return type of the ViewBinding interface to FrameLayout, so callers need no
   * cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's XML layout parameters have nothing to resolve against and the root
   * is not attached, so the caller must add getRoot() to a container itself.
   */
  @NonNull
  public static QuestionLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A non-null parent supplies layout parameters for the root. When attachToParent is true the
   * parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static QuestionLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, since the last argument is false. LayoutInflater returns the
    // parent instead of the layout root when it attaches, so attaching separately below keeps the
    // layout's own root flowing into bind.
    View root = inflater.inflate(R.layout.question_layout, parent, false);
    if (attachToParent) {
      // Runs only after inflation finishes, so the root is added as one complete tree.
      parent.addView(root);
    }
    // All lookups happen in bind, so a binding from inflate and one from bind on an existing tree
    // are built the same way.
    return bind(root);
  }

  /**
   * Accepts a view already inflated from question_layout. The view must be a FrameLayout that
   * contains every required id; otherwise a ClassCastException or a NullPointerException is thrown
   * and no binding is returned.
   */
  @NonNull
  public static QuestionLayoutBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id of the view that was not
    // found.
    int id;
    // Every failed lookup breaks out of this labeled block to the error path after it; only the
    // return at its end leaves normally. Lookups run in field order. For example, if both
    // bottom_lay and toolbar were absent, the message would name bottom_lay, because it is checked
    // first.
    missingId: {
      // findChildViewById searches beneath rootView for this id and yields null when nothing
      // matches, which the check below turns into a break.
      id = R.id.action_tool_bar;
      LinearLayout actionToolBar = ViewBindings.findChildViewById(rootView, id);
      if (actionToolBar == null) {
        break missingId;
      }

      id = R.id.add_participant_edit_txt;
      CustomTextView addParticipantEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (addParticipantEditTxt == null) {
        break missingId;
      }

      id = R.id.add_pindate_btn;
      ImageView addPindateBtn = ViewBindings.findChildViewById(rootView, id);
      if (addPindateBtn == null) {
        break missingId;
      }

      id = R.id.attachement_scroll;
      LinearLayout attachementScroll = ViewBindings.findChildViewById(rootView, id);
      if (attachementScroll == null) {
        break missingId;
      }

      id = R.id.attachment_outer_layout;
      // Kept as a plain View because it is only handed to the nested binding, never stored
      // directly.
      View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentOuterLayout == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it throws surfaces
      // before any later id in this layout is checked.
      AttachmentOptionListBinding binding_attachmentOuterLayout = AttachmentOptionListBinding.bind(attachmentOuterLayout);

      id = R.id.bottom_lay;
      LinearLayout bottomLay = ViewBindings.findChildViewById(rootView, id);
      if (bottomLay == null) {
        break missingId;
      }

      id = R.id.drop_preview;
      LinearLayout dropPreview = ViewBindings.findChildViewById(rootView, id);
      if (dropPreview == null) {
        break missingId;
      }

      id = R.id.file_Upload_cardview;
      CardView fileUploadCardview = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadCardview == null) {
        break missingId;
      }

      id = R.id.file_upload_img;
      RecyclerView fileUploadImg = ViewBindings.findChildViewById(rootView, id);
      if (fileUploadImg == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.grid_choose_files;
      GridView gridChooseFiles = ViewBindings.findChildViewById(rootView, id);
      if (gridChooseFiles == null) {
        break missingId;
      }

      id = R.id.grid_rl;
      LinearLayout gridRl = ViewBindings.findChildViewById(rootView, id);
      if (gridRl == null) {
        break missingId;
      }

      id = R.id.guest_comment_check;
      CustomCheckBox guestCommentCheck = ViewBindings.findChildViewById(rootView, id);
      if (guestCommentCheck == null) {
        break missingId;
      }

      id = R.id.guest_comment_lay;
      LinearLayout guestCommentLay = ViewBindings.findChildViewById(rootView, id);
      if (guestCommentLay == null) {
        break missingId;
      }

      id = R.id.guest_Comment_text;
      CustomTextView guestCommentText = ViewBindings.findChildViewById(rootView, id);
      if (guestCommentText == null) {
        break missingId;
      }

      id = R.id.hint_pin_to_top;
      CustomTextView hintPinToTop = ViewBindings.findChildViewById(rootView, id);
      if (hintPinToTop == null) {
        break missingId;
      }

      id = R.id.indicator_layout;
      RelativeLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (indicatorLayout == null) {
        break missingId;
      }

      id = R.id.more_option_btn;
      ImageView moreOptionBtn = ViewBindings.findChildViewById(rootView, id);
      if (moreOptionBtn == null) {
        break missingId;
      }

      // Reuses the root instead of searching for it. If the root is not a FrameLayout, the cast
      // throws ClassCastException here, after the earlier lookups have already passed, and id is
      // not updated for this step.
      FrameLayout parentFrameWork = (FrameLayout) rootView;

      id = R.id.pinned_to_top_select;
      CustomTextView pinnedToTopSelect = ViewBindings.findChildViewById(rootView, id);
      if (pinnedToTopSelect == null) {
        break missingId;
      }

      id = R.id.pinned_to_top_select_rl;
      RelativeLayout pinnedToTopSelectRl = ViewBindings.findChildViewById(rootView, id);
      if (pinnedToTopSelectRl == null) {
        break missingId;
      }

      id = R.id.private_child_lay;
      RelativeLayout privateChildLay = ViewBindings.findChildViewById(rootView, id);
      if (privateChildLay == null) {
        break missingId;
      }

      id = R.id.private_comment_check;
      CustomCheckBox privateCommentCheck = ViewBindings.findChildViewById(rootView, id);
      if (privateCommentCheck == null) {
        break missingId;
      }

      id = R.id.private_comment_lay;
      LinearLayout privateCommentLay = ViewBindings.findChildViewById(rootView, id);
      if (privateCommentLay == null) {
        break missingId;
      }

      id = R.id.private_Comment_text;
      CustomTextView privateCommentText = ViewBindings.findChildViewById(rootView, id);
      if (privateCommentText == null) {
        break missingId;
      }

      id = R.id.privately_share_flexbox;
      FlexboxLayout privatelyShareFlexbox = ViewBindings.findChildViewById(rootView, id);
      if (privatelyShareFlexbox == null) {
        break missingId;
      }

      id = R.id.rich_editor_scroll;
      RichEditorScroll richEditorScroll = ViewBindings.findChildViewById(rootView, id);
      if (richEditorScroll == null) {
        break missingId;
      }

      id = R.id.rich_text_selection_lay;
      // Kept as a plain View for the same reason as attachment_outer_layout; only its nested
      // binding is stored.
      View richTextSelectionLay = ViewBindings.findChildViewById(rootView, id);
      if (richTextSelectionLay == null) {
        break missingId;
      }
      // As with the attachment list, any exception from this nested bind stops the method before
      // save_draft and the later ids are checked.
      RichTextMenuLayoutBinding binding_richTextSelectionLay = RichTextMenuLayoutBinding.bind(richTextSelectionLay);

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

      id = R.id.selected_group_name;
      CustomTextView selectedGroupName = ViewBindings.findChildViewById(rootView, id);
      if (selectedGroupName == null) {
        break missingId;
      }

      id = R.id.send_post;
      CustomTextView sendPost = ViewBindings.findChildViewById(rootView, id);
      if (sendPost == null) {
        break missingId;
      }

      id = R.id.status_edit_lay;
      LinearLayout statusEditLay = ViewBindings.findChildViewById(rootView, id);
      if (statusEditLay == null) {
        break missingId;
      }

      id = R.id.status_edit_txt;
      RelativeLayout statusEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (statusEditTxt == null) {
        break missingId;
      }

      id = R.id.status_list_title;
      CustomTextView statusListTitle = ViewBindings.findChildViewById(rootView, id);
      if (statusListTitle == null) {
        break missingId;
      }

      id = R.id.title_edit_txt;
      CustomEditText titleEditTxt = ViewBindings.findChildViewById(rootView, id);
      if (titleEditTxt == null) {
        break missingId;
      }

      id = R.id.to_txt;
      CustomTextView toTxt = ViewBindings.findChildViewById(rootView, id);
      if (toTxt == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title_lay;
      RelativeLayout toolbarTitleLay = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitleLay == null) {
        break missingId;
      }

      id = R.id.upload_file;
      RecyclerView uploadFile = ViewBindings.findChildViewById(rootView, id);
      if (uploadFile == null) {
        break missingId;
      }

      id = R.id.user_group_list;
      RecyclerView userGroupList = ViewBindings.findChildViewById(rootView, id);
      if (userGroupList == null) {
        break missingId;
      }

      id = R.id.user_groups_card;
      CardView userGroupsCard = ViewBindings.findChildViewById(rootView, id);
      if (userGroupsCard == null) {
        break missingId;
      }

      // This is the last required lookup, so passing its check means every id in the block was
      // found.
      id = R.id.web_view_editor;
      WebViewEnterHandler webViewEditor = ViewBindings.findChildViewById(rootView, id);
      if (webViewEditor == null) {
        break missingId;
      }

      // Casts the root again for the rootView field; this yields the same object already held in
      // parentFrameWork, so both fields point to one view.
      return new QuestionLayoutBinding((FrameLayout) rootView, actionToolBar,
          addParticipantEditTxt, addPindateBtn, attachementScroll, binding_attachmentOuterLayout,
          bottomLay, dropPreview, fileUploadCardview, fileUploadImg, fragmentContainer,
          gridChooseFiles, gridRl, guestCommentCheck, guestCommentLay, guestCommentText,
          hintPinToTop, indicatorLayout, moreOptionBtn, parentFrameWork, pinnedToTopSelect,
          pinnedToTopSelectRl, privateChildLay, privateCommentCheck, privateCommentLay,
          privateCommentText, privatelyShareFlexbox, richEditorScroll, binding_richTextSelectionLay,
          saveDraft, searchEditText, selectedGroupName, sendPost, statusEditLay, statusEditTxt,
          statusListTitle, titleEditTxt, toTxt, toolbar, toolbarTitleLay, uploadFile, userGroupList,
          userGroupsCard, webViewEditor);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/name form, so the message names the layout id rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partly bound instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
