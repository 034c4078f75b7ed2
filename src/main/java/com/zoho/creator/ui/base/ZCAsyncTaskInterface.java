/*
 * Declares a single method through which implementers hand back a content View.
 */
package com.zoho.creator.ui.base;

import android.view.View;

public interface ZCAsyncTaskInterface {
	public View getContentView();
}
