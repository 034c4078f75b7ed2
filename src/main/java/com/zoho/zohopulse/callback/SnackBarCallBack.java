package com.zoho.zohopulse.callback;

import android.view.View;

/**
 * <p> This interface defines the method to be implemented by the classes to handle the click action for the view
 */
public interface SnackBarCallBack {

    /**
     * Click handler for a snackbar action view.
     */
    public void onClick(View view);

}
