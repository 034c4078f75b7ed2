/*
 * Wraps a layout whose only bound view is its root LinearLayout, exposed through both getRoot and
 * outerLayout.
 */
package com.zoho.zohopulse.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zoho.zohopulse.R;

public final class MoveTaskSuccessMsgLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout outerLayout;

  private MoveTaskSuccessMsgLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout outerLayout) {
    this.rootView = rootView;
    this.outerLayout = outerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MoveTaskSuccessMsgLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MoveTaskSuccessMsgLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then attached only on request; a null parent with attachToParent true
    // throws a NullPointerException.
    View root = inflater.inflate(R.layout.move_task_success_msg_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MoveTaskSuccessMsgLayoutBinding bind(@NonNull View rootView) {
    // Explicit check because there is no id lookup to fail first; a null root ends here with the
    // message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast alone binds the root, and a root of another type throws a ClassCastException.
    LinearLayout outerLayout = (LinearLayout) rootView;

    return new MoveTaskSuccessMsgLayoutBinding((LinearLayout) rootView, outerLayout);
  }
}
