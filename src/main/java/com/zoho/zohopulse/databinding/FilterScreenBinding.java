/*
 * Holds typed references to the views of the filter_screen layout, so callers reach its buttons,
 * text fields and containers without doing their own id lookups. An instance comes from inflate,
 * which inflates the layout and passes the new tree to bind, or from calling bind directly on a
 * tree that already exists. bind looks up each required child id in a fixed order and throws a
 * NullPointerException naming the first id it cannot find. Only when every lookup succeeds does it
 * hand all the views to the private constructor, after which the binding just holds final
 * references and does no further work.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * Instances exist only through bind, because the constructor is private, so every public field is
 * non-null and refers to a view found beneath getRoot.
 */
public final class FilterScreenBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the outermost view of the layout, cast to
   * FrameLayout in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView assignedToClearBtn;

  @NonNull
  public final ImageView byClearBtn;

  @NonNull
  public final LinearLayout calenderLay;

  @NonNull
  public final LinearLayout clearCustomDateLl;

  @NonNull
  public final ImageView closeBtn;

  @NonNull
  public final ImageView dateClearBtn;

  @NonNull
  public final CustomTextView doneBtn;

  @NonNull
  public final LinearLayout fromDateLl;

  @NonNull
  public final CustomTextView fromDateText;

  @NonNull
  public final ImageView inClearBtn;

  @NonNull
  public final CustomTextView resetBtn;

  @NonNull
  public final CustomTextView searchAssignedTo;

  @NonNull
  public final LinearLayout searchAssignedToLl;

  @NonNull
  public final RelativeLayout searchAssignedToRl;

  @NonNull
  public final CustomTextView searchAssignedToTextview;

  @NonNull
  public final CustomTextView searchBy;

  @NonNull
  public final LinearLayout searchByLl;

  @NonNull
  public final RelativeLayout searchByRl;

  @NonNull
  public final CustomTextView searchByTextview;

  @NonNull
  public final RelativeLayout searchDateRl;

  @NonNull
  public final CustomTextView searchDateTextview;

  @NonNull
  public final CustomTextView searchIn;

  @NonNull
  public final LinearLayout searchInLl;

  @NonNull
  public final RelativeLayout searchInRl;

  @NonNull
  public final CustomTextView searchInTextview;

  @NonNull
  public final LinearLayout searchLl;

  @NonNull
  public final LinearLayout searchStatusLl;

  @NonNull
  public final RelativeLayout searchStatusRl;

  @NonNull
  public final CustomTextView searchStatusTextview;

  @NonNull
  public final CustomTextView searchStatusTo;

  /**
   * The only editable view in this binding, typed CustomEditText; it is a different view from
   * searchTextView, whose id is search_text_view.
   */
  @NonNull
  public final CustomEditText searchText;

  @NonNull
  public final CustomTextView searchTextView;

  @NonNull
  public final CustomTextView searchWhen;

  @NonNull
  public final LinearLayout searchWhenLl;

  @NonNull
  public final CustomTextView searchWhere;

  @NonNull
  public final LinearLayout searchWhereLl;

  @NonNull
  public final RelativeLayout searchWhereRl;

  @NonNull
  public final CustomTextView searchWhereTextview;

  @NonNull
  public final ImageView statusClearBtn;

  @NonNull
  public final LinearLayout toDateLl;

  @NonNull
  public final CustomTextView toDateText;

  @NonNull
  public final ImageView whereClearBtn;

  /**
   * Private, so bind is the single caller; adding a view to this binding needs four matching
   * edits: a field, a parameter here, an assignment below, and a lookup plus argument in bind.
   */
  private FilterScreenBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView assignedToClearBtn, @NonNull ImageView byClearBtn,
      @NonNull LinearLayout calenderLay, @NonNull LinearLayout clearCustomDateLl,
      @NonNull ImageView closeBtn, @NonNull ImageView dateClearBtn,
      @NonNull CustomTextView doneBtn, @NonNull LinearLayout fromDateLl,
      @NonNull CustomTextView fromDateText, @NonNull ImageView inClearBtn,
      @NonNull CustomTextView resetBtn, @NonNull CustomTextView searchAssignedTo,
      @NonNull LinearLayout searchAssignedToLl, @NonNull RelativeLayout searchAssignedToRl,
      @NonNull CustomTextView searchAssignedToTextview, @NonNull CustomTextView searchBy,
      @NonNull LinearLayout searchByLl, @NonNull RelativeLayout searchByRl,
      @NonNull CustomTextView searchByTextview, @NonNull RelativeLayout searchDateRl,
      @NonNull CustomTextView searchDateTextview, @NonNull CustomTextView searchIn,
      @NonNull LinearLayout searchInLl, @NonNull RelativeLayout searchInRl,
      @NonNull CustomTextView searchInTextview, @NonNull LinearLayout searchLl,
      @NonNull LinearLayout searchStatusLl, @NonNull RelativeLayout searchStatusRl,
      @NonNull CustomTextView searchStatusTextview, @NonNull CustomTextView searchStatusTo,
      @NonNull CustomEditText searchText, @NonNull CustomTextView searchTextView,
      @NonNull CustomTextView searchWhen, @NonNull LinearLayout searchWhenLl,
      @NonNull CustomTextView searchWhere, @NonNull LinearLayout searchWhereLl,
      @NonNull RelativeLayout searchWhereRl, @NonNull CustomTextView searchWhereTextview,
      @NonNull ImageView statusClearBtn, @NonNull LinearLayout toDateLl,
      @NonNull CustomTextView toDateText, @NonNull ImageView whereClearBtn) {
    // Values are stored as given with no checks, relying on bind having rejected every null
    // lookup; argument order must match the call in bind exactly, because neighbouring parameters
    // often share a type and a swap would still compile while binding the wrong view.
    this.rootView = rootView;
    this.assignedToClearBtn = assignedToClearBtn;
    this.byClearBtn = byClearBtn;
    this.calenderLay = calenderLay;
    this.clearCustomDateLl = clearCustomDateLl;
    this.closeBtn = closeBtn;
    this.dateClearBtn = dateClearBtn;
    this.doneBtn = doneBtn;
    this.fromDateLl = fromDateLl;
    this.fromDateText = fromDateText;
    this.inClearBtn = inClearBtn;
    this.resetBtn = resetBtn;
    this.searchAssignedTo = searchAssignedTo;
    this.searchAssignedToLl = searchAssignedToLl;
    this.searchAssignedToRl = searchAssignedToRl;
    this.searchAssignedToTextview = searchAssignedToTextview;
    this.searchBy = searchBy;
    this.searchByLl = searchByLl;
    this.searchByRl = searchByRl;
    this.searchByTextview = searchByTextview;
    this.searchDateRl = searchDateRl;
    this.searchDateTextview = searchDateTextview;
    this.searchIn = searchIn;
    this.searchInLl = searchInLl;
    this.searchInRl = searchInRl;
    this.searchInTextview = searchInTextview;
    this.searchLl = searchLl;
    this.searchStatusLl = searchStatusLl;
    this.searchStatusRl = searchStatusRl;
    this.searchStatusTextview = searchStatusTextview;
    this.searchStatusTo = searchStatusTo;
    this.searchText = searchText;
    this.searchTextView = searchTextView;
    this.searchWhen = searchWhen;
    this.searchWhenLl = searchWhenLl;
    this.searchWhere = searchWhere;
    this.searchWhereLl = searchWhereLl;
    this.searchWhereRl = searchWhereRl;
    this.searchWhereTextview = searchWhereTextview;
    this.statusClearBtn = statusClearBtn;
    this.toDateLl = toDateLl;
    this.toDateText = toDateText;
    this.whereClearBtn = whereClearBtn;
  }

  /**
   * Returns the narrower FrameLayout type, which is allowed as a covariant override of the
   * interface method, so callers need no cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout_ attributes on the root element are not turned into layout params;
   * the caller must attach getRoot somewhere itself.
   */
  @NonNull
  public static FilterScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent requires a non-null parent, since addView is then called on it.
   */
  @NonNull
  public static FilterScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets the root's layout_ attributes become params
    // that fit that parent, while the call still returns the root rather than the parent.
    View root = inflater.inflate(R.layout.filter_screen, parent, false);
    // Attaching as a separate step keeps root as the view handed to bind; inflating with attach
    // set to true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any tree that matches filter_screen, not only one made by inflate; the root must be a
   * FrameLayout, but that cast happens only after all lookups succeed.
   */
  @NonNull
  public static FilterScreenBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id, which is reported below.
    int id;
    // id always holds the last id tried, so when a null check breaks out, the code after the block
    // reads exactly the id that failed; the label and the later String share the name missingId
    // but live in separate namespaces.
    missingId: {
      // Lookups run in this fixed order and stop at the first absent view: if close_btn and
      // done_btn were both absent, only close_btn would be reported, because its check comes
      // first.
      id = R.id.assigned_to_clear_btn;
      // findChildViewById returns null when no view beneath the root carries the id; a view that
      // exists under that id but has another class fails at this assignment with
      // ClassCastException, which the null check does not catch.
      ImageView assignedToClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (assignedToClearBtn == null) {
        break missingId;
      }

      id = R.id.by_clear_btn;
      ImageView byClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (byClearBtn == null) {
        break missingId;
      }

      // The field keeps the calender spelling of its id; renaming the id in the layout means
      // renaming the constant here as well.
      id = R.id.calender_lay;
      LinearLayout calenderLay = ViewBindings.findChildViewById(rootView, id);
      if (calenderLay == null) {
        break missingId;
      }

      id = R.id.clear_custom_date_ll;
      LinearLayout clearCustomDateLl = ViewBindings.findChildViewById(rootView, id);
      if (clearCustomDateLl == null) {
        break missingId;
      }

      id = R.id.close_btn;
      ImageView closeBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeBtn == null) {
        break missingId;
      }

      id = R.id.date_clear_btn;
      ImageView dateClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (dateClearBtn == null) {
        break missingId;
      }

      id = R.id.done_btn;
      CustomTextView doneBtn = ViewBindings.findChildViewById(rootView, id);
      if (doneBtn == null) {
        break missingId;
      }

      id = R.id.from_date_ll;
      LinearLayout fromDateLl = ViewBindings.findChildViewById(rootView, id);
      if (fromDateLl == null) {
        break missingId;
      }

      id = R.id.from_date_text;
      CustomTextView fromDateText = ViewBindings.findChildViewById(rootView, id);
      if (fromDateText == null) {
        break missingId;
      }

      id = R.id.in_clear_btn;
      ImageView inClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (inClearBtn == null) {
        break missingId;
      }

      id = R.id.reset_btn;
      CustomTextView resetBtn = ViewBindings.findChildViewById(rootView, id);
      if (resetBtn == null) {
        break missingId;
      }

      id = R.id.search_assigned_to;
      CustomTextView searchAssignedTo = ViewBindings.findChildViewById(rootView, id);
      if (searchAssignedTo == null) {
        break missingId;
      }

      id = R.id.search_assigned_to_ll;
      LinearLayout searchAssignedToLl = ViewBindings.findChildViewById(rootView, id);
      if (searchAssignedToLl == null) {
        break missingId;
      }

      id = R.id.search_assigned_to_rl;
      RelativeLayout searchAssignedToRl = ViewBindings.findChildViewById(rootView, id);
      if (searchAssignedToRl == null) {
        break missingId;
      }

      id = R.id.search_assigned_to_textview;
      CustomTextView searchAssignedToTextview = ViewBindings.findChildViewById(rootView, id);
      if (searchAssignedToTextview == null) {
        break missingId;
      }

      id = R.id.search_by;
      CustomTextView searchBy = ViewBindings.findChildViewById(rootView, id);
      if (searchBy == null) {
        break missingId;
      }

      id = R.id.search_by_ll;
      LinearLayout searchByLl = ViewBindings.findChildViewById(rootView, id);
      if (searchByLl == null) {
        break missingId;
      }

      id = R.id.search_by_rl;
      RelativeLayout searchByRl = ViewBindings.findChildViewById(rootView, id);
      if (searchByRl == null) {
        break missingId;
      }

      id = R.id.search_by_textview;
      CustomTextView searchByTextview = ViewBindings.findChildViewById(rootView, id);
      if (searchByTextview == null) {
        break missingId;
      }

      id = R.id.search_date_rl;
      RelativeLayout searchDateRl = ViewBindings.findChildViewById(rootView, id);
      if (searchDateRl == null) {
        break missingId;
      }

      id = R.id.search_date_textview;
      CustomTextView searchDateTextview = ViewBindings.findChildViewById(rootView, id);
      if (searchDateTextview == null) {
        break missingId;
      }

      id = R.id.search_in;
      CustomTextView searchIn = ViewBindings.findChildViewById(rootView, id);
      if (searchIn == null) {
        break missingId;
      }

      id = R.id.search_in_ll;
      LinearLayout searchInLl = ViewBindings.findChildViewById(rootView, id);
      if (searchInLl == null) {
        break missingId;
      }

      id = R.id.search_in_rl;
      RelativeLayout searchInRl = ViewBindings.findChildViewById(rootView, id);
      if (searchInRl == null) {
        break missingId;
      }

      id = R.id.search_in_textview;
      CustomTextView searchInTextview = ViewBindings.findChildViewById(rootView, id);
      if (searchInTextview == null) {
        break missingId;
      }

      id = R.id.search_ll;
      LinearLayout searchLl = ViewBindings.findChildViewById(rootView, id);
      if (searchLl == null) {
        break missingId;
      }

      id = R.id.search_status_ll;
      LinearLayout searchStatusLl = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusLl == null) {
        break missingId;
      }

      id = R.id.search_status_rl;
      RelativeLayout searchStatusRl = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusRl == null) {
        break missingId;
      }

      id = R.id.search_status_textview;
      CustomTextView searchStatusTextview = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusTextview == null) {
        break missingId;
      }

      id = R.id.search_status_to;
      CustomTextView searchStatusTo = ViewBindings.findChildViewById(rootView, id);
      if (searchStatusTo == null) {
        break missingId;
      }

      // search_text is the one lookup assigned to CustomEditText; if the layout changes that view
      // to a plain text view, this assignment throws instead of breaking out.
      id = R.id.search_text;
      CustomEditText searchText = ViewBindings.findChildViewById(rootView, id);
      if (searchText == null) {
        break missingId;
      }

      // A separate id from search_text above; the two differ only by the _view suffix, so keep
      // each constant paired with its own field.
      id = R.id.search_text_view;
      CustomTextView searchTextView = ViewBindings.findChildViewById(rootView, id);
      if (searchTextView == null) {
        break missingId;
      }

      id = R.id.search_when;
      CustomTextView searchWhen = ViewBindings.findChildViewById(rootView, id);
      if (searchWhen == null) {
        break missingId;
      }

      id = R.id.search_when_ll;
      LinearLayout searchWhenLl = ViewBindings.findChildViewById(rootView, id);
      if (searchWhenLl == null) {
        break missingId;
      }

      id = R.id.search_where;
      CustomTextView searchWhere = ViewBindings.findChildViewById(rootView, id);
      if (searchWhere == null) {
        break missingId;
      }

      id = R.id.search_where_ll;
      LinearLayout searchWhereLl = ViewBindings.findChildViewById(rootView, id);
      if (searchWhereLl == null) {
        break missingId;
      }

      id = R.id.search_where_rl;
      RelativeLayout searchWhereRl = ViewBindings.findChildViewById(rootView, id);
      if (searchWhereRl == null) {
        break missingId;
      }

      id = R.id.search_where_textview;
      CustomTextView searchWhereTextview = ViewBindings.findChildViewById(rootView, id);
      if (searchWhereTextview == null) {
        break missingId;
      }

      id = R.id.status_clear_btn;
      ImageView statusClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (statusClearBtn == null) {
        break missingId;
      }

      id = R.id.to_date_ll;
      LinearLayout toDateLl = ViewBindings.findChildViewById(rootView, id);
      if (toDateLl == null) {
        break missingId;
      }

      id = R.id.to_date_text;
      CustomTextView toDateText = ViewBindings.findChildViewById(rootView, id);
      if (toDateText == null) {
        break missingId;
      }

      // Last required lookup; getting past this check means every argument passed to the
      // constructor below is non-null.
      id = R.id.where_clear_btn;
      ImageView whereClearBtn = ViewBindings.findChildViewById(rootView, id);
      if (whereClearBtn == null) {
        break missingId;
      }

      // The FrameLayout cast sits here, after every lookup, so a root of another type throws
      // ClassCastException only when all children were found; a missing child is always reported
      // first as a NullPointerException.
      return new FilterScreenBinding((FrameLayout) rootView, assignedToClearBtn, byClearBtn,
          calenderLay, clearCustomDateLl, closeBtn, dateClearBtn, doneBtn, fromDateLl, fromDateText,
          inClearBtn, resetBtn, searchAssignedTo, searchAssignedToLl, searchAssignedToRl,
          searchAssignedToTextview, searchBy, searchByLl, searchByRl, searchByTextview,
          searchDateRl, searchDateTextview, searchIn, searchInLl, searchInRl, searchInTextview,
          searchLl, searchStatusLl, searchStatusRl, searchStatusTextview, searchStatusTo,
          searchText, searchTextView, searchWhen, searchWhenLl, searchWhere, searchWhereLl,
          searchWhereRl, searchWhereTextview, statusClearBtn, toDateLl, toDateText, whereClearBtn);
    }
    // Runs only when a null check broke out of the block, because the block otherwise returns;
    // getResourceName turns the numeric id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no try block; for an absent close_btn the message
    // ends with id/close_btn.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
