/*
 * Wraps the activity_location_selection2 layout in one object with a typed public field for each
 * named view. inflate builds the view tree and hands it to bind. bind looks up each child by id in
 * a fixed order and throws, naming the id, as soon as one is absent. The binding is constructed
 * only when every lookup succeeds.
 */
package com.zoho.iot.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.iot.R;

public final class ActivityLocationSelection2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText autoCompleteSearchEt;

  @NonNull
  public final AppCompatButton cancelBtn;

  @NonNull
  public final EditText coordinateEditText;

  @NonNull
  public final LinearLayout footerAction;

  /**
   * This field is not looked up by id. bind sets it to the root view itself, so it can never be
   * reported missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final AppCompatTextView noPlacesView;

  @NonNull
  public final RecyclerView placesRv;

  @NonNull
  public final AppCompatButton setLocationBtn;

  @NonNull
  public final Space space1;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Declared as plain View, so a view of any class that carries this id is accepted.
   */
  @NonNull
  public final View zMapView;

  private ActivityLocationSelection2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText autoCompleteSearchEt, @NonNull AppCompatButton cancelBtn,
      @NonNull EditText coordinateEditText, @NonNull LinearLayout footerAction,
      @NonNull ConstraintLayout main, @NonNull AppCompatTextView noPlacesView,
      @NonNull RecyclerView placesRv, @NonNull AppCompatButton setLocationBtn,
      @NonNull Space space1, @NonNull Toolbar toolbar, @NonNull View zMapView) {
    this.rootView = rootView;
    this.autoCompleteSearchEt = autoCompleteSearchEt;
    this.cancelBtn = cancelBtn;
    this.coordinateEditText = coordinateEditText;
    this.footerAction = footerAction;
    this.main = main;
    this.noPlacesView = noPlacesView;
    this.placesRv = placesRv;
    this.setLocationBtn = setLocationBtn;
    this.space1 = space1;
    this.toolbar = toolbar;
    this.zMapView = zMapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationSelection2Binding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the caller must place the returned root in a parent
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationSelection2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not forwarded here, so the parent only supplies layout params. The addView
    // call below does the attaching, which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_location_selection2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationSelection2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each lookup writes id first, so after a break id still names the view that failed. If
    // several views are missing, only the first in this order is reported.
    missingId: {
      id = R.id_2.autoComplete_search_et;
      // findChildViewById searches below the root. The assignment casts the result, so a view of a
      // different class under this id throws ClassCastException.
      AppCompatEditText autoCompleteSearchEt = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteSearchEt == null) {
        break missingId;
      }

      id = R.id_2.cancel_btn;
      AppCompatButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id_2.coordinate_editText;
      EditText coordinateEditText = ViewBindings.findChildViewById(rootView, id);
      if (coordinateEditText == null) {
        break missingId;
      }

      id = R.id_2.footer_action;
      LinearLayout footerAction = ViewBindings.findChildViewById(rootView, id);
      if (footerAction == null) {
        break missingId;
      }

      // Taken from the root itself rather than searched for, so this step cannot break out. The
      // cast throws ClassCastException if the root is not a ConstraintLayout.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id_2.no_places_view;
      AppCompatTextView noPlacesView = ViewBindings.findChildViewById(rootView, id);
      if (noPlacesView == null) {
        break missingId;
      }

      id = R.id_2.places_rv;
      RecyclerView placesRv = ViewBindings.findChildViewById(rootView, id);
      if (placesRv == null) {
        break missingId;
      }

      id = R.id_2.set_location_btn;
      AppCompatButton setLocationBtn = ViewBindings.findChildViewById(rootView, id);
      if (setLocationBtn == null) {
        break missingId;
      }

      id = R.id_2.space1;
      Space space1 = ViewBindings.findChildViewById(rootView, id);
      if (space1 == null) {
        break missingId;
      }

      id = R.id_2.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id_2.zMapView;
      View zMapView = ViewBindings.findChildViewById(rootView, id);
      if (zMapView == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeed. main and rootView passed here are the same
      // object.
      return new ActivityLocationSelection2Binding((ConstraintLayout) rootView,
          autoCompleteSearchEt, cancelBtn, coordinateEditText, footerAction, main, noPlacesView,
          placesRv, setLocationBtn, space1, toolbar, zMapView);
    }
    // getResourceName turns the id into package:type/name form for the message. A missing view
    // surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
