/*
 * Binds the board_sections_layout resource, a RelativeLayout root with a horizontal filter
 * scroller, a frame holding an image button, a swipe-to-refresh container, a view pager and an
 * included toolbar, to typed fields. bind casts the root, then looks up nine children by id in a
 * fixed order and throws on the first one that is missing. The toolbar is found like the others
 * and then handed to ToolbarBinding.bind, so this binding exposes a nested binding rather than a
 * View.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.flexbox.FlexboxLayout;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.ConnectCustomViewPager;
import com.zoho.zohopulse.viewutils.CustomSwipeToRefresh;

public final class BoardSectionsLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Same object as rootView; bind fills it by a cast, not a lookup.
   */
  @NonNull
  public final RelativeLayout boardSectionLayout;

  @NonNull
  public final HorizontalScrollView filterScrollview;

  @NonNull
  public final View filterViewLine;

  @NonNull
  public final FrameLayout myfabMain;

  @NonNull
  public final ImageButton myfabMainBtn;

  @NonNull
  public final View myfabShadow;

  @NonNull
  public final FlexboxLayout selectedValuesDisplay;

  @NonNull
  public final CustomSwipeToRefresh swipeRefreshLayout;

  /**
   * Nested binding for the included toolbar; the toolbar's own views are reached through this
   * field's fields.
   */
  @NonNull
  public final ToolbarBinding toolBar;

  @NonNull
  public final ConnectCustomViewPager viewpagerSections;

  private BoardSectionsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout boardSectionLayout,
      @NonNull HorizontalScrollView filterScrollview, @NonNull View filterViewLine,
      @NonNull FrameLayout myfabMain, @NonNull ImageButton myfabMainBtn,
      @NonNull View myfabShadow, @NonNull FlexboxLayout selectedValuesDisplay,
      @NonNull CustomSwipeToRefresh swipeRefreshLayout, @NonNull ToolbarBinding toolBar,
      @NonNull ConnectCustomViewPager viewpagerSections) {
    this.rootView = rootView;
    this.boardSectionLayout = boardSectionLayout;
    this.filterScrollview = filterScrollview;
    this.filterViewLine = filterViewLine;
    this.myfabMain = myfabMain;
    this.myfabMainBtn = myfabMainBtn;
    this.myfabShadow = myfabShadow;
    this.selectedValuesDisplay = selectedValuesDisplay;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolBar = toolBar;
    this.viewpagerSections = viewpagerSections;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BoardSectionsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BoardSectionsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so bind always receives this layout's root; a true attachToParent
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.board_sections_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BoardSectionsLayoutBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a rootView of the wrong type fails with
      // ClassCastException at once instead of with a missing-view error. It also comes before the
      // first assignment to id, and no break can be reached while id is unassigned.
      RelativeLayout boardSectionLayout = (RelativeLayout) rootView;

      id = R.id.filter_scrollview;
      HorizontalScrollView filterScrollview = ViewBindings.findChildViewById(rootView, id);
      if (filterScrollview == null) {
        break missingId;
      }

      id = R.id.filter_view_line;
      View filterViewLine = ViewBindings.findChildViewById(rootView, id);
      if (filterViewLine == null) {
        break missingId;
      }

      id = R.id.myfab_main;
      FrameLayout myfabMain = ViewBindings.findChildViewById(rootView, id);
      if (myfabMain == null) {
        break missingId;
      }

      id = R.id.myfab_main_btn;
      ImageButton myfabMainBtn = ViewBindings.findChildViewById(rootView, id);
      if (myfabMainBtn == null) {
        break missingId;
      }

      id = R.id.myfab_shadow;
      View myfabShadow = ViewBindings.findChildViewById(rootView, id);
      if (myfabShadow == null) {
        break missingId;
      }

      id = R.id.selected_values_display;
      FlexboxLayout selectedValuesDisplay = ViewBindings.findChildViewById(rootView, id);
      if (selectedValuesDisplay == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      CustomSwipeToRefresh swipeRefreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.tool_bar;
      // Looked up as a plain View because only its presence is checked here; the views inside it
      // are resolved by ToolbarBinding.bind in the next step.
      View toolBar = ViewBindings.findChildViewById(rootView, id);
      if (toolBar == null) {
        break missingId;
      }
      // The toolbar is bound before viewpager_sections is looked up, so any failure from
      // ToolbarBinding.bind surfaces before that last check.
      ToolbarBinding binding_toolBar = ToolbarBinding.bind(toolBar);

      id = R.id.viewpager_sections;
      ConnectCustomViewPager viewpagerSections = ViewBindings.findChildViewById(rootView, id);
      if (viewpagerSections == null) {
        break missingId;
      }

      // The nested ToolbarBinding, not the raw toolbar View, goes into the toolBar field.
      return new BoardSectionsLayoutBinding((RelativeLayout) rootView, boardSectionLayout,
          filterScrollview, filterViewLine, myfabMain, myfabMainBtn, myfabShadow,
          selectedValuesDisplay, swipeRefreshLayout, binding_toolBar, viewpagerSections);
    }
    // Example: if myfab_shadow is absent, the four lookups before it pass, id holds
    // R.id.myfab_shadow, and the message ends with a name of the form package:id/myfab_shadow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
