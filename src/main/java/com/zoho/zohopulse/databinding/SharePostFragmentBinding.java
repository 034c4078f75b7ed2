/*
 * Holds direct references to the views of the share-post layout, so callers can reach them without
 * looking each one up again. inflate builds the view tree from the layout resource and can add it
 * to a parent. It then passes the root to bind. bind finds each required child by ID, and it
 * either builds the holder or throws an error that names the first ID it could not find. The root
 * must be a FrameLayout, and it also serves as sharePostMain. The fields are final and are set
 * once, in the private constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;
import com.zoho.zohopulse.viewutils.MaxHeightScrollView;
import com.zoho.zohopulse.viewutils.RichTextEditor;

/**
 * Only bind creates an instance, and only after every lookup has found its view, so no field of a
 * finished instance is null.
 */
public final class SharePostFragmentBinding implements ViewBinding {
  /**
   * The view that getRoot returns. bind fills this and sharePostMain from the same cast of the
   * root, so the two fields refer to the same object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RelativeLayout headerLayout;

  @NonNull
  public final RelativeLayout ideaCategoryCardLay;

  @NonNull
  public final RecyclerView ideaCategoryList;

  @NonNull
  public final CustomEditText ideaCategorySearchEditText;

  @NonNull
  public final CustomTextView listTitle;

  @NonNull
  public final CustomTextView postBtn;

  @NonNull
  public final CardView recyclerRlLay;

  @NonNull
  public final RichTextEditor searchEditText;

  @NonNull
  public final CustomTextView selectCategory;

  @NonNull
  public final CustomTextView selectedGroupName;

  @NonNull
  public final RelativeLayout selectionLay;

  @NonNull
  public final RecyclerView shareMorePostRecycle;

  @NonNull
  public final RichTextEditor sharePostEdit;

  /**
   * This is not a child lookup: it is the root itself, so changing the root element in the layout
   * also changes what this field holds.
   */
  @NonNull
  public final FrameLayout sharePostMain;

  @NonNull
  public final MaxHeightScrollView sharePostMaxScroll;

  @NonNull
  public final RecyclerView userGroupList;

  @NonNull
  public final CardView userGroupsCard;

  /**
   * The constructor is private, so bind is the only way to get an instance, and every argument
   * comes from a lookup that has already succeeded.
   */
  private SharePostFragmentBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull RelativeLayout headerLayout, @NonNull RelativeLayout ideaCategoryCardLay,
      @NonNull RecyclerView ideaCategoryList,
      @NonNull CustomEditText ideaCategorySearchEditText, @NonNull CustomTextView listTitle,
      @NonNull CustomTextView postBtn, @NonNull CardView recyclerRlLay,
      @NonNull RichTextEditor searchEditText, @NonNull CustomTextView selectCategory,
      @NonNull CustomTextView selectedGroupName, @NonNull RelativeLayout selectionLay,
      @NonNull RecyclerView shareMorePostRecycle, @NonNull RichTextEditor sharePostEdit,
      @NonNull FrameLayout sharePostMain, @NonNull MaxHeightScrollView sharePostMaxScroll,
      @NonNull RecyclerView userGroupList, @NonNull CardView userGroupsCard) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.headerLayout = headerLayout;
    this.ideaCategoryCardLay = ideaCategoryCardLay;
    this.ideaCategoryList = ideaCategoryList;
    this.ideaCategorySearchEditText = ideaCategorySearchEditText;
    this.listTitle = listTitle;
    this.postBtn = postBtn;
    this.recyclerRlLay = recyclerRlLay;
    this.searchEditText = searchEditText;
    this.selectCategory = selectCategory;
    this.selectedGroupName = selectedGroupName;
    this.selectionLay = selectionLay;
    this.shareMorePostRecycle = shareMorePostRecycle;
    this.sharePostEdit = sharePostEdit;
    this.sharePostMain = sharePostMain;
    this.sharePostMaxScroll = sharePostMaxScroll;
    this.userGroupList = userGroupList;
    this.userGroupsCard = userGroupsCard;
  }

  /**
   * Returns the FrameLayout the layout inflates to. bind casts the root to FrameLayout, so a root
   * of any other type fails there with a ClassCastException.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SharePostFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach request, so the root is left detached and its layout
    // params are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SharePostFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and adds the view by hand afterwards, so bind
    // always runs on the same root view whether or not it is attached. If attachToParent is true
    // and parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.share_post_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SharePostFragmentBinding bind(@NonNull View rootView) {
    // Each lookup breaks out to the error below on the first missing view.
    int id;
    // Labelled block: id always holds the last ID tried, so when a lookup fails and breaks out,
    // the code after the block can report exactly that ID.
    missingId: {
      id = R.id.back_btn;
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.header_layout;
      RelativeLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = R.id.idea_category_card_lay;
      RelativeLayout ideaCategoryCardLay = ViewBindings.findChildViewById(rootView, id);
      if (ideaCategoryCardLay == null) {
        break missingId;
      }

      id = R.id.idea_category_list;
      RecyclerView ideaCategoryList = ViewBindings.findChildViewById(rootView, id);
      if (ideaCategoryList == null) {
        break missingId;
      }

      id = R.id.idea_category_search_edit_text;
      CustomEditText ideaCategorySearchEditText = ViewBindings.findChildViewById(rootView, id);
      if (ideaCategorySearchEditText == null) {
        break missingId;
      }

      id = R.id.list_title;
      CustomTextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.post_btn;
      CustomTextView postBtn = ViewBindings.findChildViewById(rootView, id);
      if (postBtn == null) {
        break missingId;
      }

      id = R.id.recycler_rl_lay;
      CardView recyclerRlLay = ViewBindings.findChildViewById(rootView, id);
      if (recyclerRlLay == null) {
        break missingId;
      }

      id = R.id.search_edit_text;
      RichTextEditor searchEditText = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.selection_lay;
      RelativeLayout selectionLay = ViewBindings.findChildViewById(rootView, id);
      if (selectionLay == null) {
        break missingId;
      }

      id = R.id.share_more_post_recycle;
      RecyclerView shareMorePostRecycle = ViewBindings.findChildViewById(rootView, id);
      if (shareMorePostRecycle == null) {
        break missingId;
      }

      id = R.id.share_post_edit;
      RichTextEditor sharePostEdit = ViewBindings.findChildViewById(rootView, id);
      if (sharePostEdit == null) {
        break missingId;
      }

      // The root is cast directly instead of being searched for. This is the same cast that is
      // passed to the constructor below.
      FrameLayout sharePostMain = (FrameLayout) rootView;

      id = R.id.share_post_max_scroll;
      MaxHeightScrollView sharePostMaxScroll = ViewBindings.findChildViewById(rootView, id);
      if (sharePostMaxScroll == null) {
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

      // This line is reached only when all eighteen child lookups found a view.
      return new SharePostFragmentBinding((FrameLayout) rootView, backBtn, headerLayout,
          ideaCategoryCardLay, ideaCategoryList, ideaCategorySearchEditText, listTitle, postBtn,
          recyclerRlLay, searchEditText, selectCategory, selectedGroupName, selectionLay,
          shareMorePostRecycle, sharePostEdit, sharePostMain, sharePostMaxScroll, userGroupList,
          userGroupsCard);
    }
    // Turns the numeric ID into its full resource name, in package:type/entry form. For example,
    // if back_btn is missing, the message ends with the name whose entry is back_btn.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning null, so any binding a caller receives
    // has every field set.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
