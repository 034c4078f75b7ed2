/*
 * Holds typed references to the views of change_setup_layout: a RelativeLayout root and 22
 * required child views, among them labels, edit fields, a check box, a RecyclerView and a popup
 * container. inflate builds the view tree and hands it to bind. bind looks up every id in turn and
 * calls the private constructor only after all of them are found, so every instance has all
 * references filled. If an id is absent, bind throws NullPointerException naming that id's
 * resource.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomCheckBox;
import com.zoho.zohopulse.viewutils.CustomEditText;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * The references are final and set once in the constructor. The binding has no setters and
 * observes nothing, so it only exposes views.
 */
public final class ChangeSetupLayoutBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to RelativeLayout, and getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CustomTextView cnSetup;

  @NonNull
  public final CustomTextView csezSetup;

  @NonNull
  public final CustomEditText csezUrl;

  @NonNull
  public final CustomTextView csezUrlLabel;

  @NonNull
  public final CustomTextView doneButton;

  @NonNull
  public final FrameLayout frameview;

  @NonNull
  public final CustomTextView idcSetup;

  @NonNull
  public final ImageView itemClose;

  @NonNull
  public final CustomTextView localSetup;

  @NonNull
  public final CustomTextView preSetup;

  @NonNull
  public final CustomCheckBox pulseLabCheck;

  @NonNull
  public final CustomEditText pulselabUrl;

  @NonNull
  public final CustomTextView pulselabUrlLabel;

  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final CustomTextView scopeName;

  @NonNull
  public final CustomEditText scopeNameText;

  @NonNull
  public final CustomTextView scopesLabel;

  @NonNull
  public final CustomTextView scopesText;

  @NonNull
  public final CustomTextView setupLabel;

  @NonNull
  public final CustomTextView setupSpinner;

  @NonNull
  public final LinearLayout setupSpinnerPopup;

  @NonNull
  public final CustomTextView title;

  /**
   * Private, and reached only from bind after every lookup succeeded, so none of its arguments is
   * null.
   */
  private ChangeSetupLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull CustomTextView cnSetup, @NonNull CustomTextView csezSetup,
      @NonNull CustomEditText csezUrl, @NonNull CustomTextView csezUrlLabel,
      @NonNull CustomTextView doneButton, @NonNull FrameLayout frameview,
      @NonNull CustomTextView idcSetup, @NonNull ImageView itemClose,
      @NonNull CustomTextView localSetup, @NonNull CustomTextView preSetup,
      @NonNull CustomCheckBox pulseLabCheck, @NonNull CustomEditText pulselabUrl,
      @NonNull CustomTextView pulselabUrlLabel, @NonNull RecyclerView recyclerview,
      @NonNull CustomTextView scopeName, @NonNull CustomEditText scopeNameText,
      @NonNull CustomTextView scopesLabel, @NonNull CustomTextView scopesText,
      @NonNull CustomTextView setupLabel, @NonNull CustomTextView setupSpinner,
      @NonNull LinearLayout setupSpinnerPopup, @NonNull CustomTextView title) {
    this.rootView = rootView;
    this.cnSetup = cnSetup;
    this.csezSetup = csezSetup;
    this.csezUrl = csezUrl;
    this.csezUrlLabel = csezUrlLabel;
    this.doneButton = doneButton;
    this.frameview = frameview;
    this.idcSetup = idcSetup;
    this.itemClose = itemClose;
    this.localSetup = localSetup;
    this.preSetup = preSetup;
    this.pulseLabCheck = pulseLabCheck;
    this.pulselabUrl = pulselabUrl;
    this.pulselabUrlLabel = pulselabUrlLabel;
    this.recyclerview = recyclerview;
    this.scopeName = scopeName;
    this.scopeNameText = scopeNameText;
    this.scopesLabel = scopesLabel;
    this.scopesText = scopesText;
    this.setupLabel = setupLabel;
    this.setupSpinner = setupSpinner;
    this.setupSpinnerPopup = setupSpinnerPopup;
    this.title = title;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the inflated root's layout parameters are not resolved against any
   * container and the view is attached nowhere.
   */
  @NonNull
  public static ChangeSetupLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChangeSetupLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes inflate return the layout's own root rather than the
    // parent, which is what bind needs. The view is then added by hand when asked.
    View root = inflater.inflate(R.layout.change_setup_layout, parent, false);
    // attachToParent true with a null parent fails with NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeSetupLayoutBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that after a break it still holds the id that failed,
    // for the error message.
    int id;
    // The lookups run in a fixed order and stop at the first missing id. If several are absent,
    // only the first one is reported.
    missingId: {
      id = R.id.cn_setup;
      // The result is assigned to the declared type, so a view of another class under this id
      // fails with ClassCastException.
      CustomTextView cnSetup = ViewBindings.findChildViewById(rootView, id);
      if (cnSetup == null) {
        break missingId;
      }

      id = R.id.csez_setup;
      CustomTextView csezSetup = ViewBindings.findChildViewById(rootView, id);
      if (csezSetup == null) {
        break missingId;
      }

      id = R.id.csez_url;
      CustomEditText csezUrl = ViewBindings.findChildViewById(rootView, id);
      if (csezUrl == null) {
        break missingId;
      }

      id = R.id.csez_url_label;
      CustomTextView csezUrlLabel = ViewBindings.findChildViewById(rootView, id);
      if (csezUrlLabel == null) {
        break missingId;
      }

      id = R.id.done_button;
      CustomTextView doneButton = ViewBindings.findChildViewById(rootView, id);
      if (doneButton == null) {
        break missingId;
      }

      id = R.id.frameview;
      FrameLayout frameview = ViewBindings.findChildViewById(rootView, id);
      if (frameview == null) {
        break missingId;
      }

      id = R.id.idc_setup;
      CustomTextView idcSetup = ViewBindings.findChildViewById(rootView, id);
      if (idcSetup == null) {
        break missingId;
      }

      id = R.id.item_close;
      ImageView itemClose = ViewBindings.findChildViewById(rootView, id);
      if (itemClose == null) {
        break missingId;
      }

      id = R.id.local_setup;
      CustomTextView localSetup = ViewBindings.findChildViewById(rootView, id);
      if (localSetup == null) {
        break missingId;
      }

      id = R.id.pre_setup;
      CustomTextView preSetup = ViewBindings.findChildViewById(rootView, id);
      if (preSetup == null) {
        break missingId;
      }

      id = R.id.pulse_lab_check;
      CustomCheckBox pulseLabCheck = ViewBindings.findChildViewById(rootView, id);
      if (pulseLabCheck == null) {
        break missingId;
      }

      id = R.id.pulselab_url;
      CustomEditText pulselabUrl = ViewBindings.findChildViewById(rootView, id);
      if (pulselabUrl == null) {
        break missingId;
      }

      id = R.id.pulselab_url_label;
      CustomTextView pulselabUrlLabel = ViewBindings.findChildViewById(rootView, id);
      if (pulselabUrlLabel == null) {
        break missingId;
      }

      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) {
        break missingId;
      }

      id = R.id.scope_name;
      CustomTextView scopeName = ViewBindings.findChildViewById(rootView, id);
      if (scopeName == null) {
        break missingId;
      }

      id = R.id.scope_name_text;
      CustomEditText scopeNameText = ViewBindings.findChildViewById(rootView, id);
      if (scopeNameText == null) {
        break missingId;
      }

      id = R.id.scopes_label;
      CustomTextView scopesLabel = ViewBindings.findChildViewById(rootView, id);
      if (scopesLabel == null) {
        break missingId;
      }

      id = R.id.scopes_text;
      CustomTextView scopesText = ViewBindings.findChildViewById(rootView, id);
      if (scopesText == null) {
        break missingId;
      }

      id = R.id.setup_label;
      CustomTextView setupLabel = ViewBindings.findChildViewById(rootView, id);
      if (setupLabel == null) {
        break missingId;
      }

      id = R.id.setup_spinner;
      CustomTextView setupSpinner = ViewBindings.findChildViewById(rootView, id);
      if (setupSpinner == null) {
        break missingId;
      }

      id = R.id.setup_spinner_popup;
      LinearLayout setupSpinnerPopup = ViewBindings.findChildViewById(rootView, id);
      if (setupSpinnerPopup == null) {
        break missingId;
      }

      id = R.id.title;
      CustomTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null. The cast fails with ClassCastException
      // if the root is not a RelativeLayout.
      return new ChangeSetupLayoutBinding((RelativeLayout) rootView, cnSetup, csezSetup, csezUrl,
          csezUrlLabel, doneButton, frameview, idcSetup, itemClose, localSetup, preSetup,
          pulseLabCheck, pulselabUrl, pulselabUrlLabel, recyclerview, scopeName, scopeNameText,
          scopesLabel, scopesText, setupLabel, setupSpinner, setupSpinnerPopup, title);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
