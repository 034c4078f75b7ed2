/*
 * Binds the activity_status layout to typed references so callers reach its views without doing
 * their own lookups. The inflate overloads build the view tree and pass its root to bind. bind
 * finds each required child by ID in a fixed order, wraps the included attachment options layout
 * in its own binding, and hands everything to the private constructor. The root must be a
 * FrameLayout and every listed ID must be present; the first absent ID stops binding with a
 * NullPointerException that names it. All references are final, so a binding never changes which
 * views it points to.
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
import androidx.compose.ui.platform.ComposeView;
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
 * Instances come only from bind, directly or through inflate, because the constructor is private;
 * each public field then refers to a view inside the tree returned by getRoot.
 */
public final class ActivityStatusBinding implements ViewBinding {
    /**
     * Root of the inflated tree; bind fills both this field and parentFrameWork from the same root
     * view, so the two hold one object.
     */
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final LinearLayout actionLay;

    @NonNull
    public final LinearLayout actionToolBar;

    @NonNull
    public final CustomTextView addParticipantEditTxt;

    @NonNull
    public final LinearLayout attachementScroll;

    /**
     * A nested binding rather than a view: bind locates the included layout's root by
     * attachment_outer_layout and hands it to AttachmentOptionListBinding, so the views inside
     * that included layout are reached through this field, not as fields of this class.
     */
    @NonNull
    public final AttachmentOptionListBinding attachmentOuterLayout;

    @NonNull
    public final LinearLayout bottomLay;

    @NonNull
    public final ComposeView composeViewContainer;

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
    public final RelativeLayout guestPostLayout;

    @NonNull
    public final CustomTextView guestPostTxt;

    @NonNull
    public final LinearLayout indicatorLayout;

    @NonNull
    public final ImageView moreOptionBtn;

    /**
     * Not looked up by ID; bind assigns the root view itself here, so this field and getRoot
     * return the same FrameLayout.
     */
    @NonNull
    public final FrameLayout parentFrameWork;

    @NonNull
    public final CustomCheckBox privateCommentCheck;

    @NonNull
    public final LinearLayout privateCommentLay;

    @NonNull
    public final CustomTextView privateCommentText;

    @NonNull
    public final RelativeLayout privateLayout;

    @NonNull
    public final FlexboxLayout privatelyShareFlexbox;

    @NonNull
    public final RichEditorScroll richEditorScroll;

    @NonNull
    public final CustomTextView saveDraft;

    @NonNull
    public final CustomEditText searchEditText;

    @NonNull
    public final CustomTextView selectCategory;

    @NonNull
    public final CustomTextView selectedGroupName;

    @NonNull
    public final CustomTextView sendPost;

    @NonNull
    public final LinearLayout statusEditLay;

    /**
     * Typed as a RelativeLayout container despite its name, matching the type the lookup in bind
     * assigns it to.
     */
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
     * Only stores references; bind has already null-checked every argument, so the NonNull markers
     * hold for instances it creates. The parameter order must match the argument list in bind
     * exactly: many neighbouring slots share a type (several CustomTextView and LinearLayout in a
     * row), so a swapped pair would still compile but wire the wrong view to a field.
     */
    private ActivityStatusBinding(@NonNull
    FrameLayout rootView, @NonNull
    LinearLayout actionLay, @NonNull
    LinearLayout actionToolBar, @NonNull
    CustomTextView addParticipantEditTxt, @NonNull
    LinearLayout attachementScroll, @NonNull
    AttachmentOptionListBinding attachmentOuterLayout, @NonNull
    LinearLayout bottomLay, @NonNull
    ComposeView composeViewContainer, @NonNull
    LinearLayout dropPreview, @NonNull
    CardView fileUploadCardview, @NonNull
    RecyclerView fileUploadImg, @NonNull
    FrameLayout fragmentContainer, @NonNull
    GridView gridChooseFiles, @NonNull
    LinearLayout gridRl, @NonNull
    CustomCheckBox guestCommentCheck, @NonNull
    LinearLayout guestCommentLay, @NonNull
    CustomTextView guestCommentText, @NonNull
    RelativeLayout guestPostLayout, @NonNull
    CustomTextView guestPostTxt, @NonNull
    LinearLayout indicatorLayout, @NonNull
    ImageView moreOptionBtn, @NonNull
    FrameLayout parentFrameWork, @NonNull
    CustomCheckBox privateCommentCheck, @NonNull
    LinearLayout privateCommentLay, @NonNull
    CustomTextView privateCommentText, @NonNull
    RelativeLayout privateLayout, @NonNull
    FlexboxLayout privatelyShareFlexbox, @NonNull
    RichEditorScroll richEditorScroll, @NonNull
    CustomTextView saveDraft, @NonNull
    CustomEditText searchEditText, @NonNull
    CustomTextView selectCategory, @NonNull
    CustomTextView selectedGroupName, @NonNull
    CustomTextView sendPost, @NonNull
    LinearLayout statusEditLay, @NonNull
    RelativeLayout statusEditTxt, @NonNull
    CustomTextView statusListTitle, @NonNull
    CustomEditText titleEditTxt, @NonNull
    CustomTextView toTxt, @NonNull
    Toolbar toolbar, @NonNull
    RelativeLayout toolbarTitleLay, @NonNull
    RecyclerView uploadFile, @NonNull
    RecyclerView userGroupList, @NonNull
    CardView userGroupsCard, @NonNull
    WebViewEnterHandler webViewEditor) {
        this.rootView = rootView;
        this.actionLay = actionLay;
        this.actionToolBar = actionToolBar;
        this.addParticipantEditTxt = addParticipantEditTxt;
        this.attachementScroll = attachementScroll;
        this.attachmentOuterLayout = attachmentOuterLayout;
        this.bottomLay = bottomLay;
        this.composeViewContainer = composeViewContainer;
        this.dropPreview = dropPreview;
        this.fileUploadCardview = fileUploadCardview;
        this.fileUploadImg = fileUploadImg;
        this.fragmentContainer = fragmentContainer;
        this.gridChooseFiles = gridChooseFiles;
        this.gridRl = gridRl;
        this.guestCommentCheck = guestCommentCheck;
        this.guestCommentLay = guestCommentLay;
        this.guestCommentText = guestCommentText;
        this.guestPostLayout = guestPostLayout;
        this.guestPostTxt = guestPostTxt;
        this.indicatorLayout = indicatorLayout;
        this.moreOptionBtn = moreOptionBtn;
        this.parentFrameWork = parentFrameWork;
        this.privateCommentCheck = privateCommentCheck;
        this.privateCommentLay = privateCommentLay;
        this.privateCommentText = privateCommentText;
        this.privateLayout = privateLayout;
        this.privatelyShareFlexbox = privatelyShareFlexbox;
        this.richEditorScroll = richEditorScroll;
        this.saveDraft = saveDraft;
        this.searchEditText = searchEditText;
        this.selectCategory = selectCategory;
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
     * Returns the top-level FrameLayout of the layout, the view to display or attach; it is the
     * same object as parentFrameWork.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Convenience form with no parent: the tree is inflated detached, so any layout params
     * declared on the root element are not applied by a parent, and the caller must attach getRoot
     * itself.
     */
    @NonNull
    public static ActivityStatusBinding inflate(@NonNull
    LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent, but always with attachToParent false, so parent only supplies
     * layout params during inflation; attaching is then done separately with addView, which needs
     * a non-null parent whenever attachToParent is true. Binding runs after attaching, so a
     * missing ID throws when the root is already inside parent.
     */
    @NonNull
    public static ActivityStatusBinding inflate(@NonNull
    LayoutInflater inflater, @Nullable
    ViewGroup parent, boolean attachToParent) {
        // Passing false makes inflate return the layout's own root instead of parent, which bind
        // needs because it casts that root to FrameLayout.
        View root = inflater.inflate(R.layout.activity_status, parent, false);
        if (attachToParent) {
            // addView appends the root as the last child and keeps the layout params generated
            // from parent during inflation.
            parent.addView(root);
        }
        // The binding's getRoot is the inflated root, not parent, even when the root has been
        // attached.
        return bind(root);
    }

    /**
     * Searches the tree under rootView once for each required ID, in declaration order.
     * findChildViewById is generic and takes its type from the receiving variable, so a view with
     * the right ID but an incompatible class fails with ClassCastException at the assignment
     * rather than returning null. rootView must itself be a FrameLayout because of the casts
     * below.
     */
    @NonNull
    public static ActivityStatusBinding bind(@NonNull
    View rootView) {
        // id holds the last looked-up view ID so a missing view can be reported by name.
        int id;
        // Labeled block: each failed lookup breaks out with id still holding the ID that failed,
        // skipping the return, so the code after the block runs only when a view is absent.
        // Example: if action_lay and action_tool_bar are found but add_participant_edit_txt is
        // not, id equals R.id.add_participant_edit_txt at the break and that name is reported;
        // later IDs are never checked.
        missingId: {
            id = R.id.action_lay;
            LinearLayout actionLay = ViewBindings.findChildViewById(rootView, id);
            if (actionLay == null) {
                break missingId;
            }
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
            id = R.id.attachement_scroll;
            LinearLayout attachementScroll = ViewBindings.findChildViewById(rootView, id);
            if (attachementScroll == null) {
                break missingId;
            }
            id = R.id.attachment_outer_layout;
            // Looked up as a plain View because it is the root of an included layout; its concrete
            // type is left to the nested binding.
            View attachmentOuterLayout = ViewBindings.findChildViewById(rootView, id);
            if (attachmentOuterLayout == null) {
                break missingId;
            }
            // Wrapped before any of the remaining lookups run, and given only the included
            // subtree, not rootView.
            AttachmentOptionListBinding binding_attachmentOuterLayout = AttachmentOptionListBinding.bind(attachmentOuterLayout);
            id = R.id.bottom_lay;
            LinearLayout bottomLay = ViewBindings.findChildViewById(rootView, id);
            if (bottomLay == null) {
                break missingId;
            }
            id = R.id.compose_view_container;
            ComposeView composeViewContainer = ViewBindings.findChildViewById(rootView, id);
            if (composeViewContainer == null) {
                break missingId;
            }
            id = R.id.drop_preview;
            LinearLayout dropPreview = ViewBindings.findChildViewById(rootView, id);
            if (dropPreview == null) {
                break missingId;
            }
            // The R.id constant keeps the layout's mixed casing (file_Upload_cardview), so
            // renaming that ID in the XML stops this line compiling until it is updated.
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
            // Mixed-case ID like file_Upload_cardview; private_Comment_text below follows the same
            // rule.
            id = R.id.guest_Comment_text;
            CustomTextView guestCommentText = ViewBindings.findChildViewById(rootView, id);
            if (guestCommentText == null) {
                break missingId;
            }
            id = R.id.guest_post_layout;
            RelativeLayout guestPostLayout = ViewBindings.findChildViewById(rootView, id);
            if (guestPostLayout == null) {
                break missingId;
            }
            id = R.id.guest_post_txt;
            CustomTextView guestPostTxt = ViewBindings.findChildViewById(rootView, id);
            if (guestPostTxt == null) {
                break missingId;
            }
            id = R.id.indicator_layout;
            LinearLayout indicatorLayout = ViewBindings.findChildViewById(rootView, id);
            if (indicatorLayout == null) {
                break missingId;
            }
            id = R.id.more_option_btn;
            ImageView moreOptionBtn = ViewBindings.findChildViewById(rootView, id);
            if (moreOptionBtn == null) {
                break missingId;
            }
            // No lookup here: the root itself fills parentFrameWork, so this step cannot break
            // out. If the root is not a FrameLayout, the cast throws ClassCastException at this
            // point, after the earlier IDs were found and before any later one is checked.
            FrameLayout parentFrameWork = (FrameLayout) rootView;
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
            id = R.id.private_layout;
            RelativeLayout privateLayout = ViewBindings.findChildViewById(rootView, id);
            if (privateLayout == null) {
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
            id = R.id.select_category;
            CustomTextView selectCategory = ViewBindings.findChildViewById(rootView, id);
            if (selectCategory == null) {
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
            // Last lookup; reaching the return below means every required view was found.
            id = R.id.web_view_editor;
            WebViewEnterHandler webViewEditor = ViewBindings.findChildViewById(rootView, id);
            if (webViewEditor == null) {
                break missingId;
            }
            // rootView is cast again for the root field, so it and parentFrameWork end up holding
            // the same object; the arguments follow the constructor's parameter order one for one.
            return new ActivityStatusBinding((FrameLayout) rootView, actionLay, actionToolBar, addParticipantEditTxt, attachementScroll, binding_attachmentOuterLayout, bottomLay, composeViewContainer, dropPreview, fileUploadCardview, fileUploadImg, fragmentContainer, gridChooseFiles, gridRl, guestCommentCheck, guestCommentLay, guestCommentText, guestPostLayout, guestPostTxt, indicatorLayout, moreOptionBtn, parentFrameWork, privateCommentCheck, privateCommentLay, privateCommentText, privateLayout, privatelyShareFlexbox, richEditorScroll, saveDraft, searchEditText, selectCategory, selectedGroupName, sendPost, statusEditLay, statusEditTxt, statusListTitle, titleEditTxt, toTxt, toolbar, toolbarTitleLay, uploadFile, userGroupList, userGroupsCard, webViewEditor);
        }
        // Reached only through a break. getResourceName turns the numeric id into its full name in
        // package:type/entry form, for example ending in id/drop_preview if that lookup failed, so
        // the message names the view instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        // An unchecked exception, so inflate and other callers need not declare it; no partly
        // filled binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
