/*
 * Gives typed access to the views of the announcement_layout resource, a screen rooted in a
 * FrameLayout. The inflate overloads build the view tree and then hand its root to bind, which is
 * the only place an instance is created. bind looks up every required child by ID in a fixed order
 * and stops at the first one that is absent, throwing an exception that names that ID. Two
 * included sub-layouts are wrapped in their own binding classes, and parentFrameWork is the root
 * itself rather than a looked-up child. Every field is final and set once, so a binding never
 * changes after construction.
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
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.richtexteditor.WebViewEnterHandler;

/**
 * An instance exists only after bind has found every required view, so callers can use any public
 * field without null checks.
 */
public final class AnnouncementLayoutBinding implements ViewBinding {
  /**
   * The view returned by getRoot; bind passes the same object in as parentFrameWork, so both
   * fields refer to one view.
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
   * A nested binding rather than a view: bind finds the included layout under
   * attachment_outer_layout and wraps it with AttachmentOptionListBinding.bind.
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
  public final CustomTextView hintPinToTop;

  @NonNull
  public final RelativeLayout indicatorLayout;

  @NonNull
  public final ImageView moreOptionBtn;

  /**
   * Not found by ID: bind casts the root view to FrameLayout and stores it here, so it equals
   * rootView.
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
  public final FlexboxLayout privatelyShareFlexbox;

  @NonNull
  public final RichEditorScroll richEditorScroll;

  /**
   * A nested binding built by RichTextMenuLayoutBinding.bind from the view found under
   * rich_text_selection_lay.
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
   * Private, so bind is the only caller; it performs no checks and relies on bind having already
   * rejected every missing view.
   */
  private AnnouncementLayoutBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout actionToolBar, @NonNull CustomTextView addParticipantEditTxt,
      @NonNull ImageView addPindateBtn, @NonNull LinearLayout attachementScroll,
      @NonNull AttachmentOptionListBinding attachmentOuterLayout, @NonNull LinearLayout bottomLay,
      @NonNull LinearLayout dropPreview, @NonNull CardView fileUploadCardview,
      @NonNull RecyclerView fileUploadImg, @NonNull FrameLayout fragmentContainer,
      @NonNull GridView gridChooseFiles, @NonNull LinearLayout gridRl,
      @NonNull CustomTextView hintPinToTop, @NonNull RelativeLayout indicatorLayout,
      @NonNull ImageView moreOptionBtn, @NonNull FrameLayout parentFrameWork,
      @NonNull CustomTextView pinnedToTopSelect, @NonNull RelativeLayout pinnedToTopSelectRl,
      @NonNull RelativeLayout privateChildLay, @NonNull FlexboxLayout privatelyShareFlexbox,
      @NonNull RichEditorScroll richEditorScroll,
      @NonNull RichTextMenuLayoutBinding richTextSelectionLay, @NonNull CustomTextView saveDraft,
      @NonNull CustomEditText searchEditText, @NonNull CustomTextView selectedGroupName,
      @NonNull CustomTextView sendPost, @NonNull RelativeLayout statusEditTxt,
      @NonNull CustomTextView statusListTitle, @NonNull CustomEditText titleEditTxt,
      @NonNull CustomTextView toTxt, @NonNull Toolbar toolbar,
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
    this.hintPinToTop = hintPinToTop;
    this.indicatorLayout = indicatorLayout;
    this.moreOptionBtn = moreOptionBtn;
    this.parentFrameWork = parentFrameWork;
    this.pinnedToTopSelect = pinnedToTopSelect;
    this.pinnedToTopSelectRl = pinnedToTopSelectRl;
    this.privateChildLay = privateChildLay;
    this.privatelyShareFlexbox = privatelyShareFlexbox;
    this.richEditorScroll = richEditorScroll;
    this.richTextSelectionLay = richTextSelectionLay;
    this.saveDraft = saveDraft;
    this.searchEditText = searchEditText;
    this.selectedGroupName = selectedGroupName;
    this.sendPost = sendPost;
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
   * Returns the layout root; when inflate was called with attachToParent true, this view has
   * already been added to that parent.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so no parent supplies layout params and the caller must add
   * getRoot() to a container itself.
   */
  @NonNull
  public static AnnouncementLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AnnouncementLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, because inflating with true returns the parent
    // rather than the layout root, which bind needs; the parent still supplies layout params.
    View root = inflater.inflate(R.layout.announcement_layout, parent, false);
    // Attachment is done by hand after inflation; with attachToParent true and a null parent,
    // addView throws a NullPointerException even though the parameter is marked Nullable.
    if (attachToParent) {
      parent.addView(root);
    }
    // Any required view that the inflated layout lacks makes bind throw, so this method never
    // returns a partial binding.
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout: it is cast to one once the earlier lookups succeed, and any
   * other type fails with a ClassCastException.
   */
  @NonNull
  public static AnnouncementLayoutBinding bind(@NonNull View rootView) {
    // Holds the ID being checked at each step; a break leaves it set to the first ID that was not
    // found, which the error message then names.
    int id;
    // Each lookup breaks out of this labelled block on null, and the success path returns from
    // inside it, so the code after the block runs only when a view is missing.
    missingId: {
      id = R.id.action_tool_bar;
      // findChildViewById searches the descendants of rootView. Its result type is inferred from
      // the variable, so a view of another class under this ID fails with a ClassCastException on
      // assignment.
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
      // Included layouts are found as plain Views. Their own bind calls can throw for views
      // missing inside them before the remaining lookups here run.
      View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
      if (attachmentOuterLayout == null) {
        break missingId;
      }
      // Runs only after the null check above, so the nested bind never receives null.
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

      // No lookup for this field: the root itself serves as parentFrameWork, so it cannot be
      // missing, and the lookups continue with the next ID.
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
      View richTextSelectionLay = ViewBindings.findChildViewById(rootView, id);
      if (richTextSelectionLay == null) {
        break missingId;
      }
      // Like attachmentOuterLayout, this wraps the included rich-text menu in its own binding
      // before moving on.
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

      id = R.id.web_view_editor;
      // The last required lookup; reaching the return below means every ID in the sequence was
      // found.
      WebViewEnterHandler webViewEditor = ViewBindings.findChildViewById(rootView, id);
      if (webViewEditor == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order exactly, including the two
      // nested bindings in place of their raw views.
      return new AnnouncementLayoutBinding((FrameLayout) rootView, actionToolBar,
          addParticipantEditTxt, addPindateBtn, attachementScroll, binding_attachmentOuterLayout,
          bottomLay, dropPreview, fileUploadCardview, fileUploadImg, fragmentContainer,
          gridChooseFiles, gridRl, hintPinToTop, indicatorLayout, moreOptionBtn, parentFrameWork,
          pinnedToTopSelect, pinnedToTopSelectRl, privateChildLay, privatelyShareFlexbox,
          richEditorScroll, binding_richTextSelectionLay, saveDraft, searchEditText,
          selectedGroupName, sendPost, statusEditTxt, statusListTitle, titleEditTxt, toTxt, toolbar,
          toolbarTitleLay, uploadFile, userGroupList, userGroupsCard, webViewEditor);
    }
    // getResourceName turns the numeric ID into its package:type/entry name; for example, a layout
    // lacking send_post produces a message ending in id/send_post.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so inflate and bind never hand back a binding with a
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
