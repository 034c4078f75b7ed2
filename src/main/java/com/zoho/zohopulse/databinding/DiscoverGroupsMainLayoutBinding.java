/*
 * Binds the views of the discover-groups layout into one object that holds a final, non-null
 * reference to each view, so callers reach every view without doing their own lookups. Both
 * inflate overloads build the view tree from R.layout.discover_groups_main_layout, optionally add
 * it to a parent, and pass the root to bind. bind looks up each required child by id in a fixed
 * order and calls the private constructor only when every lookup has succeeded. The root must be a
 * RelativeLayout, and the first id that cannot be found ends the process with a
 * NullPointerException naming that id.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.commonUtils.RichEditorScroll;
import com.zoho.zohopulse.viewutils.CustomTextView;

public final class DiscoverGroupsMainLayoutBinding implements ViewBinding {
  /**
   * The root view that was handed to bind, kept private and exposed only through getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The active, popular, populated and recent sections each declare the same five views: a "more"
   * CustomTextView, a LinearLayout, a heading CustomTextView, a RecyclerView and a RelativeLayout,
   * all found by id in bind.
   */
  @NonNull
  public final CustomTextView activeGroupsMore;

  @NonNull
  public final LinearLayout activeGroupsRl;

  @NonNull
  public final CustomTextView activeGroupsText;

  @NonNull
  public final RecyclerView activeRecview;

  @NonNull
  public final RelativeLayout activeTextLayout;

  @NonNull
  public final ImageView backBtn;

  /**
   * Holds the same object as rootView. bind sets it by casting the root instead of looking up an
   * id, so this field can never be the cause of the missing-id exception.
   */
  @NonNull
  public final RelativeLayout discoverOuterLayout;

  @NonNull
  public final RichEditorScroll groupsScrollview;

  @NonNull
  public final CustomTextView popularGroupsMore;

  @NonNull
  public final LinearLayout popularGroupsRl;

  @NonNull
  public final CustomTextView popularGroupsText;

  @NonNull
  public final RecyclerView popularRecview;

  @NonNull
  public final RelativeLayout popularTextLayout;

  @NonNull
  public final CustomTextView populatedGroupsMore;

  @NonNull
  public final LinearLayout populatedGroupsRl;

  @NonNull
  public final CustomTextView populatedGroupsText;

  @NonNull
  public final RecyclerView populatedRecview;

  @NonNull
  public final RelativeLayout populatedTextLayout;

  @NonNull
  public final CustomTextView recentGroupsMore;

  @NonNull
  public final LinearLayout recentGroupsRl;

  @NonNull
  public final CustomTextView recentGroupsText;

  @NonNull
  public final RecyclerView recentRecview;

  @NonNull
  public final RelativeLayout recentTextLayout;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final CustomTextView toolbarTitle;

  @NonNull
  public final RelativeLayout toolbarView;

  /**
   * Declared as a plain View, so bind stores it without a cast and accepts any view type under
   * top_line.
   */
  @NonNull
  public final View topLine;

  /**
   * Only bind calls this constructor, and only after every lookup has succeeded, so no field ends
   * up null; the arguments follow the order in which the fields are declared.
   */
  private DiscoverGroupsMainLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView activeGroupsMore, @NonNull LinearLayout activeGroupsRl,
      @NonNull CustomTextView activeGroupsText, @NonNull RecyclerView activeRecview,
      @NonNull RelativeLayout activeTextLayout, @NonNull ImageView backBtn,
      @NonNull RelativeLayout discoverOuterLayout, @NonNull RichEditorScroll groupsScrollview,
      @NonNull CustomTextView popularGroupsMore, @NonNull LinearLayout popularGroupsRl,
      @NonNull CustomTextView popularGroupsText, @NonNull RecyclerView popularRecview,
      @NonNull RelativeLayout popularTextLayout, @NonNull CustomTextView populatedGroupsMore,
      @NonNull LinearLayout populatedGroupsRl, @NonNull CustomTextView populatedGroupsText,
      @NonNull RecyclerView populatedRecview, @NonNull RelativeLayout populatedTextLayout,
      @NonNull CustomTextView recentGroupsMore, @NonNull LinearLayout recentGroupsRl,
      @NonNull CustomTextView recentGroupsText, @NonNull RecyclerView recentRecview,
      @NonNull RelativeLayout recentTextLayout, @NonNull SwipeRefreshLayout swipeRefreshLayout,
      @NonNull CustomTextView toolbarTitle, @NonNull RelativeLayout toolbarView,
      @NonNull View topLine) {
    this.rootView = rootView;
    this.activeGroupsMore = activeGroupsMore;
    this.activeGroupsRl = activeGroupsRl;
    this.activeGroupsText = activeGroupsText;
    this.activeRecview = activeRecview;
    this.activeTextLayout = activeTextLayout;
    this.backBtn = backBtn;
    this.discoverOuterLayout = discoverOuterLayout;
    this.groupsScrollview = groupsScrollview;
    this.popularGroupsMore = popularGroupsMore;
    this.popularGroupsRl = popularGroupsRl;
    this.popularGroupsText = popularGroupsText;
    this.popularRecview = popularRecview;
    this.popularTextLayout = popularTextLayout;
    this.populatedGroupsMore = populatedGroupsMore;
    this.populatedGroupsRl = populatedGroupsRl;
    this.populatedGroupsText = populatedGroupsText;
    this.populatedRecview = populatedRecview;
    this.populatedTextLayout = populatedTextLayout;
    this.recentGroupsMore = recentGroupsMore;
    this.recentGroupsRl = recentGroupsRl;
    this.recentGroupsText = recentGroupsText;
    this.recentRecview = recentRecview;
    this.recentTextLayout = recentTextLayout;
    this.swipeRefreshLayout = swipeRefreshLayout;
    this.toolbarTitle = toolbarTitle;
    this.toolbarView = toolbarView;
    this.topLine = topLine;
  }

  /**
   * Returns the RelativeLayout given to bind; this override narrows the View return type of the
   * ViewBinding interface.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a parent and stays detached
   * until the caller adds it somewhere.
   */
  @NonNull
  public static DiscoverGroupsMainLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because parent.addView is called on it
   * directly.
   */
  @NonNull
  public static DiscoverGroupsMainLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root; attaching is
    // always false here and is done on the next lines, so root is the layout's own root and not
    // the parent.
    View root = inflater.inflate(R.layout.discover_groups_main_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so the lookups behave the same in both
    // cases.
    return bind(root);
  }

  @NonNull
  public static DiscoverGroupsMainLayoutBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. When a lookup fails, the break leaves id set to that
    // value, and the code after the block turns it into a resource name.
    int id;
    // Labeled block: every failed lookup breaks out of it, and only the return at its end avoids
    // the exception that follows.
    missingId: {
      id = R.id.active_groups_more;
      // findChildViewById searches the children of rootView. The cast throws ClassCastException if
      // the view found under this id is not a CustomTextView.
      CustomTextView activeGroupsMore = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      // Lookups run in field order, so when several ids are missing only the first one, here
      // active_groups_more, is reported.
      if (activeGroupsMore == null) {
        break missingId;
      }

      id = R.id.active_groups_rl;
      LinearLayout activeGroupsRl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (activeGroupsRl == null) {
        break missingId;
      }

      id = R.id.active_groups_text;
      CustomTextView activeGroupsText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (activeGroupsText == null) {
        break missingId;
      }

      id = R.id.active_recview;
      RecyclerView activeRecview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (activeRecview == null) {
        break missingId;
      }

      id = R.id.active_text_layout;
      RelativeLayout activeTextLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (activeTextLayout == null) {
        break missingId;
      }

      id = R.id.back_btn;
      ImageView backBtn = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (backBtn == null) {
        break missingId;
      }

      // The outer layout is the root view itself
      RelativeLayout discoverOuterLayout = (RelativeLayout) rootView;

      // Example: if back_btn is present but groups_scrollview is not, id becomes groups_scrollview
      // here, and the break makes the message name it.
      id = R.id.groups_scrollview;
      RichEditorScroll groupsScrollview = (RichEditorScroll) ViewBindings.findChildViewById(rootView, id);
      if (groupsScrollview == null) {
        break missingId;
      }

      id = R.id.popular_groups_more;
      CustomTextView popularGroupsMore = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (popularGroupsMore == null) {
        break missingId;
      }

      id = R.id.popular_groups_rl;
      LinearLayout popularGroupsRl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (popularGroupsRl == null) {
        break missingId;
      }

      id = R.id.popular_groups_text;
      CustomTextView popularGroupsText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (popularGroupsText == null) {
        break missingId;
      }

      id = R.id.popular_recview;
      RecyclerView popularRecview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (popularRecview == null) {
        break missingId;
      }

      id = R.id.popular_text_layout;
      RelativeLayout popularTextLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (popularTextLayout == null) {
        break missingId;
      }

      id = R.id.populated_groups_more;
      CustomTextView populatedGroupsMore = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (populatedGroupsMore == null) {
        break missingId;
      }

      id = R.id.populated_groups_rl;
      LinearLayout populatedGroupsRl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (populatedGroupsRl == null) {
        break missingId;
      }

      id = R.id.populated_groups_text;
      CustomTextView populatedGroupsText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (populatedGroupsText == null) {
        break missingId;
      }

      id = R.id.populated_recview;
      RecyclerView populatedRecview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (populatedRecview == null) {
        break missingId;
      }

      id = R.id.populated_text_layout;
      RelativeLayout populatedTextLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (populatedTextLayout == null) {
        break missingId;
      }

      id = R.id.recent_groups_more;
      CustomTextView recentGroupsMore = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (recentGroupsMore == null) {
        break missingId;
      }

      id = R.id.recent_groups_rl;
      LinearLayout recentGroupsRl = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentGroupsRl == null) {
        break missingId;
      }

      id = R.id.recent_groups_text;
      CustomTextView recentGroupsText = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (recentGroupsText == null) {
        break missingId;
      }

      id = R.id.recent_recview;
      RecyclerView recentRecview = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (recentRecview == null) {
        break missingId;
      }

      id = R.id.recent_text_layout;
      RelativeLayout recentTextLayout = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (recentTextLayout == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_layout;
      SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshLayout == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      CustomTextView toolbarTitle = (CustomTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.toolbar_view;
      RelativeLayout toolbarView = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarView == null) {
        break missingId;
      }

      id = R.id.top_line;
      View topLine = ViewBindings.findChildViewById(rootView, id);
      if (topLine == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. A root of another type would already have thrown
      // ClassCastException at the discoverOuterLayout cast, so this second cast cannot fail.
      return new DiscoverGroupsMainLayoutBinding((RelativeLayout) rootView, activeGroupsMore,
          activeGroupsRl, activeGroupsText, activeRecview, activeTextLayout, backBtn,
          discoverOuterLayout, groupsScrollview, popularGroupsMore, popularGroupsRl, popularGroupsText,
          popularRecview, popularTextLayout, populatedGroupsMore, populatedGroupsRl,
          populatedGroupsText, populatedRecview, populatedTextLayout, recentGroupsMore,
          recentGroupsRl, recentGroupsText, recentRecview, recentTextLayout, swipeRefreshLayout,
          toolbarTitle, toolbarView, topLine);
    }
    // Reached only through a break. getResourceName turns the int id into its full
    // package:type/entry name, for example ending in id/top_line, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of bind and inflate never receive a partly
    // bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
