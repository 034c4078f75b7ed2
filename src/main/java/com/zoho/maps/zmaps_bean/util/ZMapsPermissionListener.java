/*
 * Reports a permission request's outcome, or permissions needing explanation first.
 */
package com.zoho.maps.zmaps_bean.util;

import java.util.List;

public interface ZMapsPermissionListener
{
	public void onPermissionResult(boolean isGranted);
	public void onExplanationNeeded(List<String> permissions);
}
