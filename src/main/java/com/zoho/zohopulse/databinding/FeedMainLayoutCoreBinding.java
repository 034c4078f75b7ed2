/*
 * Gives typed access to the views of the feed_main_layout_core layout. That layout is a
 * RelativeLayout tree holding a RecyclerView for the feed, a SwipeRefreshLayout, a floating action
 * button, two sets of filter and sort controls and a card with a text view. Callers get an
 * instance through inflate, which inflates the layout and passes the root to bind, or they call
 * bind directly on a tree already inflated from this layout. bind resolves every required id under
 * the root and either builds the binding with all of them or throws, naming the first id it could
 * not find. A binding that is returned therefore has every field set.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Every field is final and is set once by the private constructor, so the view references stay
 * tied to the single tree that was passed to bind.
 */
public final class FeedMainLayoutCoreBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final View bottomLineView;

  @NonNull
  public final View customCardview;

  @NonNull
  public final FloatingActionButton feedCreateStatusFab;

  @NonNull
  public final RecyclerView feedListRecyclerView;

  /**
   * This is the same object as the root. bind assigns the root view itself here instead of
   * searching for a child, so this field and getRoot return one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout feedParentLayout;

  @NonNull
  public final CustomTextView feedTypeFilter;

  @NonNull
  public final RelativeLayout filterLayout;

  @NonNull
  public final View groupFeedBottomLineView;

  @NonNull
  public final View groupFeedCustomCardview;

  @NonNull
  public final RelativeLayout groupFeedFilterLayout;

  @NonNull
  public final CustomTextView groupFeedListFilter;

  @NonNull
  public final CustomTextView groupFeedTypeFilter;

  @NonNull
  public final ShapeableImageView groupSortDot;

  @NonNull
  public final ImageView groupSortIcon;

  @NonNull
  public final CustomTextView newActivity;

  @NonNull
  public final CardView newActivityCardView;

  @NonNull
  public final SwipeRefreshLayout pullRefresh;

  @NonNull
  public final ShapeableImageView sortDot;

  @NonNull
  public final ImageView sortIcon;

  private FeedMainLayoutCoreBinding(@NonNull RelativeLayout rootView,
      @NonNull View bottomLineView, @NonNull View customCardview,
      @NonNull FloatingActionButton feedCreateStatusFab, @NonNull RecyclerView feedListRecyclerView,
      @NonNull RelativeLayout feedParentLayout, @NonNull CustomTextView feedTypeFilter,
      @NonNull RelativeLayout filterLayout, @NonNull View groupFeedBottomLineView,
      @NonNull View groupFeedCustomCardview, @NonNull RelativeLayout groupFeedFilterLayout,
      @NonNull CustomTextView groupFeedListFilter, @NonNull CustomTextView groupFeedTypeFilter,
      @NonNull ShapeableImageView groupSortDot, @NonNull ImageView groupSortIcon,
      @NonNull CustomTextView newActivity, @NonNull CardView newActivityCardView,
      @NonNull SwipeRefreshLayout pullRefresh, @NonNull ShapeableImageView sortDot,
      @NonNull ImageView sortIcon) {
    this.rootView = rootView;
    this.bottomLineView = bottomLineView;
    this.customCardview = customCardview;
    this.feedCreateStatusFab = feedCreateStatusFab;
    this.feedListRecyclerView = feedListRecyclerView;
    this.feedParentLayout = feedParentLayout;
    this.feedTypeFilter = feedTypeFilter;
    this.filterLayout = filterLayout;
    this.groupFeedBottomLineView = groupFeedBottomLineView;
    this.groupFeedCustomCardview = groupFeedCustomCardview;
    this.groupFeedFilterLayout = groupFeedFilterLayout;
    this.groupFeedListFilter = groupFeedListFilter;
    this.groupFeedTypeFilter = groupFeedTypeFilter;
    this.groupSortDot = groupSortDot;
    this.groupSortIcon = groupSortIcon;
    this.newActivity = newActivity;
    this.newActivityCardView = newActivityCardView;
    this.pullRefresh = pullRefresh;
    this.sortDot = sortDot;
    this.sortIcon = sortIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedMainLayoutCoreBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment. The returned root therefore gets no layout
    // params from a container until a caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedMainLayoutCoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot set to false even when attaching is requested. A non-null parent
    // is still used to build layout params for the root, and the addView call below does the
    // attaching. When attachToParent is true, parent must be non-null, because addView is called
    // on it directly.
    View root = inflater.inflate(R.layout.feed_main_layout_core, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind checks the freshly inflated tree, so a layout that lacks any required id fails here
    // with an exception instead of returning a partial binding.
    return bind(root);
  }

  @NonNull
  public static FeedMainLayoutCoreBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is updated before each lookup. When a lookup returns null, breaking out of this labeled
    // block leaves the failing id in id for the error path below. The lookups run in a fixed
    // order, so if several ids are absent only the first one reached is reported. For example, if
    // both sort_dot and sort_icon are missing, the message names sort_dot.
    missingId: {
      id = R.id.bottom_line_view;
      // findChildViewById searches the tree under rootView for the id. The result is assigned to
      // the declared local type, so a view of another class under that id raises
      // ClassCastException rather than the missing-id exception.
      View bottomLineView = ViewBindings.findChildViewById(rootView, id);
      if (bottomLineView == null) {
        break missingId;
      }

      id = R.id.custom_cardview;
      View customCardview = ViewBindings.findChildViewById(rootView, id);
      if (customCardview == null) {
        break missingId;
      }

      id = R.id.feed_create_status_fab;
      FloatingActionButton feedCreateStatusFab = ViewBindings.findChildViewById(rootView, id);
      if (feedCreateStatusFab == null) {
        break missingId;
      }

      id = R.id.feed_list_recyclerView;
      RecyclerView feedListRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (feedListRecyclerView == null) {
        break missingId;
      }

      // No lookup happens here: the root itself fills this field. The cast requires the root to be
      // a RelativeLayout, otherwise it throws ClassCastException before any of the later ids are
      // checked.
      RelativeLayout feedParentLayout = (RelativeLayout) rootView;

      id = R.id.feed_type_filter;
      CustomTextView feedTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (feedTypeFilter == null) {
        break missingId;
      }

      id = R.id.filter_layout;
      RelativeLayout filterLayout = ViewBindings.findChildViewById(rootView, id);
      if (filterLayout == null) {
        break missingId;
      }

      id = R.id.group_feed_bottom_line_view;
      View groupFeedBottomLineView = ViewBindings.findChildViewById(rootView, id);
      if (groupFeedBottomLineView == null) {
        break missingId;
      }

      id = R.id.group_feed_custom_cardview;
      View groupFeedCustomCardview = ViewBindings.findChildViewById(rootView, id);
      if (groupFeedCustomCardview == null) {
        break missingId;
      }

      id = R.id.group_feed_filter_layout;
      RelativeLayout groupFeedFilterLayout = ViewBindings.findChildViewById(rootView, id);
      if (groupFeedFilterLayout == null) {
        break missingId;
      }

      id = R.id.group_feed_list_filter;
      CustomTextView groupFeedListFilter = ViewBindings.findChildViewById(rootView, id);
      if (groupFeedListFilter == null) {
        break missingId;
      }

      id = R.id.group_feed_type_filter;
      CustomTextView groupFeedTypeFilter = ViewBindings.findChildViewById(rootView, id);
      if (groupFeedTypeFilter == null) {
        break missingId;
      }

      id = R.id.group_sort_dot;
      ShapeableImageView groupSortDot = ViewBindings.findChildViewById(rootView, id);
      if (groupSortDot == null) {
        break missingId;
      }

      id = R.id.group_sort_icon;
      ImageView groupSortIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupSortIcon == null) {
        break missingId;
      }

      id = R.id.new_activity;
      CustomTextView newActivity = ViewBindings.findChildViewById(rootView, id);
      if (newActivity == null) {
        break missingId;
      }

      id = R.id.new_activity_cardView;
      CardView newActivityCardView = ViewBindings.findChildViewById(rootView, id);
      if (newActivityCardView == null) {
        break missingId;
      }

      id = R.id.pullRefresh;
      SwipeRefreshLayout pullRefresh = ViewBindings.findChildViewById(rootView, id);
      if (pullRefresh == null) {
        break missingId;
      }

      id = R.id.sort_dot;
      ShapeableImageView sortDot = ViewBindings.findChildViewById(rootView, id);
      if (sortDot == null) {
        break missingId;
      }

      id = R.id.sort_icon;
      ImageView sortIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortIcon == null) {
        break missingId;
      }

      // This is reached only when every lookup succeeded. The root is passed twice, once as
      // rootView and once as feedParentLayout.
      return new FeedMainLayoutCoreBinding((RelativeLayout) rootView, bottomLineView, customCardview,
          feedCreateStatusFab, feedListRecyclerView, feedParentLayout, feedTypeFilter, filterLayout,
          groupFeedBottomLineView, groupFeedCustomCardview, groupFeedFilterLayout,
          groupFeedListFilter, groupFeedTypeFilter, groupSortDot, groupSortIcon, newActivity,
          newActivityCardView, pullRefresh, sortDot, sortIcon);
    }
    // Converts the numeric id into its resource name, in package:type/entry form, so the exception
    // message is readable. The thrown NullPointerException reports a layout that lacks a view this
    // binding requires.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
