/*
 * Holds typed references to every view of the search screen layout. These are a search field with
 * back and clear icons, plus three sections named board, group and user, each with a container, a
 * RecyclerView, a title and a more label. inflate creates the layout and passes it to bind. bind
 * looks up each child by id in a fixed order and either builds the binding or throws for the first
 * id that is not found. Every reference is final and is set once in the constructor.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class SearchMainLayoutBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView backBtn;

  @NonNull
  public final RelativeLayout boardListLl;

  @NonNull
  public final RecyclerView boardListView;

  @NonNull
  public final CustomTextView boardMoreText;

  @NonNull
  public final CustomTextView boardTitle;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final ImageView clearTextIcon;

  @NonNull
  public final FrameLayout container;

  /**
   * This is not a child view: bind assigns the root itself here, so frameParentLay and getRoot()
   * return the same FrameLayout.
   */
  @NonNull
  public final FrameLayout frameParentLay;

  @NonNull
  public final RelativeLayout groupListLl;

  @NonNull
  public final RecyclerView groupListView;

  @NonNull
  public final CustomTextView groupMoreText;

  @NonNull
  public final CustomTextView groupTitle;

  @NonNull
  public final LinearLayout mainLl;

  /**
   * If the view under this id has another type, the assignment in bind fails with
   * ClassCastException rather than returning null.
   */
  @NonNull
  public final MultiAutoCompleteTextView searchEditText;

  @NonNull
  public final RelativeLayout searchLay;

  @NonNull
  public final ScrollView searchMainScroll;

  @NonNull
  public final RelativeLayout userListLl;

  @NonNull
  public final RecyclerView userListView;

  @NonNull
  public final CustomTextView userMoreText;

  @NonNull
  public final CustomTextView userTitle;

  /**
   * Called only from bind after every lookup has succeeded, so none of the arguments is null.
   */
  private SearchMainLayoutBinding(@NonNull FrameLayout rootView, @NonNull ImageView backBtn,
      @NonNull RelativeLayout boardListLl, @NonNull RecyclerView boardListView,
      @NonNull CustomTextView boardMoreText, @NonNull CustomTextView boardTitle,
      @NonNull CardView cardView, @NonNull ImageView clearTextIcon, @NonNull FrameLayout container,
      @NonNull FrameLayout frameParentLay, @NonNull RelativeLayout groupListLl,
      @NonNull RecyclerView groupListView, @NonNull CustomTextView groupMoreText,
      @NonNull CustomTextView groupTitle, @NonNull LinearLayout mainLl,
      @NonNull MultiAutoCompleteTextView searchEditText, @NonNull RelativeLayout searchLay,
      @NonNull ScrollView searchMainScroll, @NonNull RelativeLayout userListLl,
      @NonNull RecyclerView userListView, @NonNull CustomTextView userMoreText,
      @NonNull CustomTextView userTitle) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.boardListLl = boardListLl;
    this.boardListView = boardListView;
    this.boardMoreText = boardMoreText;
    this.boardTitle = boardTitle;
    this.cardView = cardView;
    this.clearTextIcon = clearTextIcon;
    this.container = container;
    this.frameParentLay = frameParentLay;
    this.groupListLl = groupListLl;
    this.groupListView = groupListView;
    this.groupMoreText = groupMoreText;
    this.groupTitle = groupTitle;
    this.mainLl = mainLl;
    this.searchEditText = searchEditText;
    this.searchLay = searchLay;
    this.searchMainScroll = searchMainScroll;
    this.userListLl = userListLl;
    this.userListView = userListView;
    this.userMoreText = userMoreText;
    this.userTitle = userTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater does not turn the root's XML layout attributes into layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so the parent supplies only layout params, then adds the root itself.
    // With attachToParent true the parent must not be null, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.search_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchMainLayoutBinding bind(@NonNull View rootView) {
    int id;
    // In this labeled block, each lookup that returns null jumps straight to the error path with
    // id left at that view's id, so later views are never searched.
    missingId: {
      id = R.id.back_btn;
      // findChildViewById searches the children of rootView for the id and returns null when none
      // matches.
      ImageView backBtn = ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.board_list_ll;
      RelativeLayout boardListLl = ViewBindings.findChildViewById(rootView, id);
      if (boardListLl == null) {
        break missingId;
      }

      id = R.id.board_list_view;
      RecyclerView boardListView = ViewBindings.findChildViewById(rootView, id);
      if (boardListView == null) {
        break missingId;
      }

      id = R.id.board_more_text;
      CustomTextView boardMoreText = ViewBindings.findChildViewById(rootView, id);
      if (boardMoreText == null) {
        break missingId;
      }

      id = R.id.board_title;
      CustomTextView boardTitle = ViewBindings.findChildViewById(rootView, id);
      if (boardTitle == null) {
        break missingId;
      }

      id = R.id.card_view;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.clear_text_icon;
      ImageView clearTextIcon = ViewBindings.findChildViewById(rootView, id);
      if (clearTextIcon == null) {
        break missingId;
      }

      id = R.id.container;
      FrameLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // No lookup happens here: the root is reused as frameParentLay, and a root that is not a
      // FrameLayout fails with ClassCastException.
      FrameLayout frameParentLay = (FrameLayout) rootView;

      id = R.id.group_list_ll;
      RelativeLayout groupListLl = ViewBindings.findChildViewById(rootView, id);
      if (groupListLl == null) {
        break missingId;
      }

      id = R.id.group_list_view;
      RecyclerView groupListView = ViewBindings.findChildViewById(rootView, id);
      if (groupListView == null) {
        break missingId;
      }

      id = R.id.group_more_text;
      CustomTextView groupMoreText = ViewBindings.findChildViewById(rootView, id);
      if (groupMoreText == null) {
        break missingId;
      }

      id = R.id.group_title;
      CustomTextView groupTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupTitle == null) {
        break missingId;
      }

      id = R.id.main_ll;
      LinearLayout mainLl = ViewBindings.findChildViewById(rootView, id);
      if (mainLl == null) {
        break missingId;
      }

      id = R.id.search_editText;
      MultiAutoCompleteTextView searchEditText = ViewBindings.findChildViewById(rootView, id);
      if (searchEditText == null) {
        break missingId;
      }

      id = R.id.search_lay;
      RelativeLayout searchLay = ViewBindings.findChildViewById(rootView, id);
      if (searchLay == null) {
        break missingId;
      }

      id = R.id.search_main_scroll;
      ScrollView searchMainScroll = ViewBindings.findChildViewById(rootView, id);
      if (searchMainScroll == null) {
        break missingId;
      }

      id = R.id.user_list_ll;
      RelativeLayout userListLl = ViewBindings.findChildViewById(rootView, id);
      if (userListLl == null) {
        break missingId;
      }

      id = R.id.user_list_view;
      RecyclerView userListView = ViewBindings.findChildViewById(rootView, id);
      if (userListView == null) {
        break missingId;
      }

      id = R.id.user_more_text;
      CustomTextView userMoreText = ViewBindings.findChildViewById(rootView, id);
      if (userMoreText == null) {
        break missingId;
      }

      id = R.id.user_title;
      CustomTextView userTitle = ViewBindings.findChildViewById(rootView, id);
      if (userTitle == null) {
        break missingId;
      }

      return new SearchMainLayoutBinding((FrameLayout) rootView, backBtn, boardListLl, boardListView,
          boardMoreText, boardTitle, cardView, clearTextIcon, container, frameParentLay, groupListLl,
          groupListView, groupMoreText, groupTitle, mainLl, searchEditText, searchLay, searchMainScroll,
          userListLl, userListView, userMoreText, userTitle);
    }
    // Example: if every id up to card_view is found but card_view is missing, id equals
    // R.id.card_view and the message ends with that view's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
