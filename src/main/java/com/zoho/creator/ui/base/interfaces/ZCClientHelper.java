/*
 * Supplies an int layout resource id for a progress bar.
 */
package com.zoho.creator.ui.base.interfaces;

public interface ZCClientHelper {
    int getProgressBarLayoutId();
}
