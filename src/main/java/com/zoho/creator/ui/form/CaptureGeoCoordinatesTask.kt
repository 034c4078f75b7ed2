/*
 * Looks up map coordinates for an address string on a background thread and shows the result in an
 * address field's latitude/longitude row. onPreExecute shows a loader in place of the location
 * icon and records whether a new theme config exists. doInBackground calls the geocoder, writes
 * latitude and longitude into the record value and keeps the raw text in latlng. onPostExecute
 * reads latlng to pick the row's text, icon colour and background. Every path through
 * onPostExecute that is not cancelled calls fragment.startPendingOnUserInput exactly once.
 */
package com.zoho.creator.ui.form

import android.content.Context
import android.os.AsyncTask
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.zoho.creator.framework.model.components.form.ZCField
import com.zoho.creator.framework.model.components.form.recordValue.composite.AddressRecordValue
import com.zoho.creator.ui.base.ZCBaseUtil
import com.zoho.creator.ui.base.ZCCustomTextView
import com.zoho.creator.ui.base.theme.getZCNewThemeConfig

@Suppress("DEPRECATION")
class CaptureGeoCoordinatesTask(var mActivity: AppCompatActivity?,
                                var address: String?,
                                var zcField: ZCField,
                                var recValue: AddressRecordValue,
                                var fieldLinearlayout: LinearLayout,
                                var fragment: FormFragment): AsyncTask<Any, Any, Any?>() {


    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask runs those in that order, so
     * the result is always set before the UI reads it. Empty means the geocoder found nothing.
     */
    var latlng: String = ""
    /**
     * Stays false if onPreExecute returns early, so the later styling then uses the older colour
     * resources.
     */
    var isNewTheme = false;

    override fun onPreExecute() {
        // When the activity is finishing or the task is cancelled, the loader is not shown and the
        // theme is not checked.
        if(mActivity!!.isFinishing || isCancelled) {
            return
        }
        super.onPreExecute()
        // The loader and icon views are only touched for fields that allow the location to be
        // adjusted; other fields get no UI changes from this task.
        if(zcField.isAdjustLocation) {
            val addressLoader = fieldLinearlayout.findViewById<ProgressBar>(R.id.addressLoader)
            val addressLocIconTV = fieldLinearlayout.findViewById<ZCCustomTextView>(R.id.location_icon)
            addressLoader.visibility = View.VISIBLE
            addressLocIconTV.visibility = View.GONE
        }

        isNewTheme = getZCNewThemeConfig(fragment.requireContext()) != null
    }

    /**
     * Runs on the UI thread and undoes the loader swap made in onPreExecute before it styles the
     * row.
     */
    override fun onPostExecute(result: Any?) {
        if(isCancelled) {
            return
        }
        if(zcField.isAdjustLocation) {
            val latLngValueTV:ZCCustomTextView = fieldLinearlayout.findViewById<ZCCustomTextView>(R.id.fieldValueLatLng)
            val latLngValueInfoTV:ZCCustomTextView = fieldLinearlayout.findViewById<ZCCustomTextView>(R.id.latLngValueInfo)
            val latLngBackgroundView:View = fieldLinearlayout.findViewById<View>(R.id.backgroundForLatLong)
            val latLngLoader:ProgressBar = fieldLinearlayout.findViewById<ProgressBar>(R.id.addressLoader)
            val addressLocIconTV:ZCCustomTextView = fieldLinearlayout.findViewById<ZCCustomTextView>(R.id.location_icon)
            latLngLoader.visibility = View.GONE
            addressLocIconTV.visibility = View.VISIBLE
            // An empty result clears the coordinate text and uses the plain background with a
            // dimmed icon.
            if (latlng.isEmpty()) {
                latLngValueTV.text = ""
                latLngBackgroundView.background = mActivity!!.resources.getDrawable(R.drawable.bg_address_lat_lng_in_form)
                if (isNewTheme) {
                    ZCFormUtil.setVectorDrawableAndColor(addressLocIconTV, R.drawable.address_loc_icon, getZCNewThemeConfig(fragment.requireContext())!!.neutralColor.border.minimal);
                } else {
                    addressLocIconTV.setTextColor(mActivity!!.resources.getColor(R.color.address_field_location_icon_disabled_color))
                }
                // A non-empty address that produced no coordinates shows a not-found message. The
                // return skips the call after the if block, so startPendingOnUserInput still runs
                // only once.
                if (address != null && !address!!.isEmpty()) {
                    latLngValueInfoTV.text = mActivity!!.resources.getString(R.string.form_addressfield_label_mapserviceunabletofindaddress)
                    latLngValueInfoTV.setTextColor(mActivity!!.resources.getColor(R.color.address_field_location_not_found_text_color))
                    fragment.startPendingOnUserInput()
                    return
                } else {
                    // With no address text, the user is asked to enter one instead of being shown
                    // an error.
                    latLngValueInfoTV.text = mActivity!!.resources.getString(R.string.form_addressfield_label_enteraddresstoplotonmap)
                    latLngValueInfoTV.setTextColor(mActivity!!.resources.getColor(R.color.address_field_lat_lng_info_text_color))
                }
            } else {
                latLngValueTV.text = latlng
                latLngValueInfoTV.text = mActivity!!.resources.getString(R.string.form_addressfield_label_adjustlocationtoimproveaccuracy)
                latLngValueInfoTV.setTextColor(mActivity!!.resources.getColor(R.color.address_field_lat_lng_info_text_color))
                // Even when the geocoder returns text, the parsed values must pass
                // ZCBaseUtil.isValidCoordinate to get the highlighted icon and bordered
                // background. Otherwise the row keeps the dimmed style but still shows the text.
                if (ZCBaseUtil.isValidCoordinate(recValue.latitude) && ZCBaseUtil.isValidCoordinate(recValue.longitude)) {
                    if (isNewTheme) {
                        ZCFormUtil.setVectorDrawableAndColor(addressLocIconTV, R.drawable.address_loc_icon, getZCNewThemeConfig(fragment.requireContext())!!.primaryColor.border.default);
                    } else {
                        addressLocIconTV.setTextColor(ZCBaseUtil.getThemeColor(mActivity))
                    }
                    latLngBackgroundView.background = mActivity!!.resources.getDrawable(R.drawable.bg_border_address_lat_lng_in_form)
                } else {
                    if (isNewTheme) {
                        ZCFormUtil.setVectorDrawableAndColor(addressLocIconTV, R.drawable.address_loc_icon, getZCNewThemeConfig(fragment.requireContext())!!.neutralColor.border.minimal);
                    } else {
                        addressLocIconTV.setTextColor(mActivity!!.resources.getColor(R.color.address_field_location_icon_disabled_color))
                    }
                    latLngBackgroundView.background = mActivity!!.resources.getDrawable(R.drawable.bg_address_lat_lng_in_form)
                }
            }
        }
        fragment.startPendingOnUserInput()
    }

    /**
     * Works on recValue directly, so the record holds the new coordinates even if the UI update is
     * later skipped.
     */
    override fun doInBackground(vararg objects: Any): Any? {
        if(isCancelled) {
            return null
        }
        // Cleared before the lookup, so a failed lookup is not marked for a retry.
        recValue.isLatLngFetchNeeded = false
        latlng = ZCBaseUtil.getLatLongFromGeocoder(address)
        if(latlng.isEmpty()) {
            // Both parts are blanked so that old coordinates from an earlier address do not
            // remain.
            recValue.latitude = ""
            recValue.longitude = ""
        } else {
            // The geocoder result is "latitude, longitude"
            val split = latlng.split(", ").toTypedArray()
            // For example, "12.97, 77.59" splits into latitude "12.97" and longitude "77.59", both
            // kept as strings.
            recValue.latitude = split[0]
            recValue.longitude = split[1]
        }
        return null
    }
}
