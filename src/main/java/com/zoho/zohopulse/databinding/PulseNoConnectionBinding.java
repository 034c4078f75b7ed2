/*
 * Binds the views of the pulse_no_connection layout to typed fields, so callers reach them without
 * their own lookups. Either inflate overload loads the layout and hands its root to bind. bind
 * looks up six child views by id in a fixed order and builds an instance only when every one is
 * found. The first lookup that comes back null stops the search and throws a NullPointerException
 * that names that id's resource, so a binding never holds a null view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.zoho.zohopulse.R;
import com.zoho.zohopulse.viewutils.CustomTextView;

/**
 * A view binding class for the {@code pulse_no_connection.xml} layout file.
 *
 * This class implements the {@link ViewBinding} interface to provide a type-safe way to access
 * views in the layout file. It contains references to the views in the layout file and provides
 * methods to inflate and bind the layout.
 */
public final class PulseNoConnectionBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; it is the same view that was passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final CustomTextView noConnectionText;

  @NonNull
  public final ImageView nofeedimage;

  @NonNull
  public final LinearLayout nofeedpagelay;

  @NonNull
  public final CustomTextView textView1;

  @NonNull
  public final CustomTextView userNofeed;

  /**
   * Private so the only way to get an instance is through bind, after each view has passed its
   * null check.
   */
  private PulseNoConnectionBinding(@NonNull RelativeLayout rootView, @NonNull ImageView imageView1,
      @NonNull CustomTextView noConnectionText, @NonNull ImageView nofeedimage,
      @NonNull LinearLayout nofeedpagelay, @NonNull CustomTextView textView1,
      @NonNull CustomTextView userNofeed) {
    this.rootView = rootView;
    this.imageView1 = imageView1;
    this.noConnectionText = noConnectionText;
    this.nofeedimage = nofeedimage;
    this.nofeedpagelay = nofeedpagelay;
    this.textView1 = textView1;
    this.userNofeed = userNofeed;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PulseNoConnectionBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root element's layout_ attributes have no parent to build LayoutParams
    // from, and the returned view is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PulseNoConnectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false makes the parent only supply LayoutParams and keeps the
    // returned view as the layout's own root. If it were true, inflate would return the parent,
    // and bind would search and cast the wrong view.
    View root = inflater.inflate(R.layout.pulse_no_connection, parent, false);
    if (attachToParent) {
      // The parent must be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PulseNoConnectionBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the id it was
    // searching for. Success returns from inside the block, so the lines after it run only when a
    // view is missing.
    missingId: {
      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.noConnectionText;
      CustomTextView noConnectionText = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionText == null) {
        break missingId;
      }

      id = R.id.nofeedimage;
      ImageView nofeedimage = ViewBindings.findChildViewById(rootView, id);
      if (nofeedimage == null) {
        break missingId;
      }

      id = R.id.nofeedpagelay;
      LinearLayout nofeedpagelay = ViewBindings.findChildViewById(rootView, id);
      if (nofeedpagelay == null) {
        break missingId;
      }

      id = R.id.textView1;
      CustomTextView textView1 = ViewBindings.findChildViewById(rootView, id);
      if (textView1 == null) {
        break missingId;
      }

      id = R.id.user_nofeed;
      CustomTextView userNofeed = ViewBindings.findChildViewById(rootView, id);
      if (userNofeed == null) {
        break missingId;
      }

      // The cast requires the root view to be a RelativeLayout; any other type fails here with a
      // ClassCastException.
      return new PulseNoConnectionBinding((RelativeLayout) rootView, imageView1, noConnectionText,
          nofeedimage, nofeedpagelay, textView1, userNofeed);
    }
    // Example: if nofeedimage is absent, id holds R.id.nofeedimage and the message ends with that
    // id's full resource name, of the form package:id/nofeedimage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
