/*
 * Completion callback for an API call: success without data, error with a message.
 */
package com.zoho.zohopulse.callback;

public interface OnApiCallCompletedListener {
  void onSuccess();

  void onError(String message);
}
