package com.zoho.zohopulse.databinding;

import android.view.View;
import androidx.databinding.ViewDataBinding;

/**
 * Binding of a group's post list layout (written from GroupDetailTabActivity, which only holds it):
 * no bound views or variables of its own.
 */
public abstract class PostListLayoutBinding extends ViewDataBinding {

  protected PostListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
