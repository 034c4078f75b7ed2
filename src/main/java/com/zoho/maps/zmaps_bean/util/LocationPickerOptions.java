/*
 * Holds the settings for a location picker: a fixed starting location or whether to start at the
 * current location, whether the picked location's address is returned, the starting zoom level and
 * the marker icon. By default the address is returned, zoom is 0 and the icon is a drawable
 * resource id.
 */
package com.zoho.maps.zmaps_bean.util;

import android.graphics.Bitmap;
import android.location.Location;

import com.zoho.maps.zmaps_bean.R;
import com.zoho.maps.zmaps_bean.model.ZMarker;

public class LocationPickerOptions
{
	Location defaultToLocation = null;
	boolean defaultToCurrentLocation;
	boolean returnPickedLocationAddress = true;
	int defaultZoomLevel = 0;
	/**
	 * Holds either an Integer resource id or a Bitmap; getIconType tells callers which one to cast
	 * to.
	 */
	Object icon = R.drawable.dm_ic_pin_marker;
	ZMarker.ZMarkerIconType iconType = ZMarker.ZMarkerIconType.Drawable;

	public Location getDefaultToLocation()
	{
		return defaultToLocation;
	}

	public void setDefaultToLocation(Location defaultToLocation)
	{
		this.defaultToLocation = defaultToLocation;
	}

	public int getDefaultZoomLevel()
	{
		return defaultZoomLevel;
	}

	public void setDefaultZoomLevel(int defaultZoomLevel)
	{
		this.defaultZoomLevel = defaultZoomLevel;
	}

	public Object getIcon()
	{
		return icon;
	}

	/**
	 * Each setIcon overload also sets iconType, keeping the icon and its type in step.
	 */
	public void setIcon(int drawableIcon)
	{
		this.icon = drawableIcon;
		this.iconType = ZMarker.ZMarkerIconType.Drawable;
	}

	public void setIcon(Bitmap bitmapIcon)
	{
		this.icon = bitmapIcon;
		this.iconType = ZMarker.ZMarkerIconType.Bitmap;
	}

	public ZMarker.ZMarkerIconType getIconType()
	{
		return iconType;
	}

	public boolean getDefaultToCurrentLocation()
	{
		return defaultToCurrentLocation;
	}

	public void defaultToCurrentLocation(boolean defaultToCurrentLocation)
	{
		this.defaultToCurrentLocation = defaultToCurrentLocation;
	}

	public boolean getReturnPickedLocationAddress()
	{
		return returnPickedLocationAddress;
	}

	public void returnPickedLocationAddress(boolean returnPickedLocationAddress)
	{
		this.returnPickedLocationAddress = returnPickedLocationAddress;
	}
}
