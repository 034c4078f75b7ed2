package com.zoho.creator.ui.report.map

import android.graphics.Point
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zoho.creator.framework.model.components.report.ZCAction
import com.zoho.creator.framework.model.components.report.ZCActionType
import com.zoho.creator.framework.model.components.report.ZCRecordAction
import com.zoho.creator.framework.model.components.report.type.ZCReport
import com.zoho.creator.ui.base.asyncProperties
import com.zoho.creator.ui.base.analytics.customscreentracker.CreatorAnalyticsScreenNameUtil
import com.zoho.creator.ui.base.analytics.customscreentracker.constants.ContextSpecificScreenConstants
import com.zoho.creator.ui.base.common.PaddingValues
import com.zoho.creator.ui.base.staterestoration.interfaces.StateRestorationModuleHelper
import com.zoho.creator.ui.report.base.ReportBaseFragment
import com.zoho.creator.ui.report.base.actions.ReportActionClientUIHelper
import com.zoho.creator.ui.report.base.actions.ReportActionHandler
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterItemStyle
import com.zoho.creator.ui.report.base.actions.ui.QuickFilterStyle
import com.zoho.creator.ui.report.base.detailview.ListViewModelHelper
import com.zoho.creator.ui.report.base.interfaces.ReportFragmentHelper
import com.zoho.creator.ui.report.base.listview.ListViewImplHelperForRecyclerView
import com.zoho.creator.ui.report.base.quickview.RecordListFragmentContainer
import com.zoho.creator.ui.report.map.staterestoration.MapReportStateRestorationModuleHelperImpl
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

abstract class MapReportFragment : ReportBaseFragment<MapReportCustomProperties>(),ReportActionClientUIHelper,LocationSearchFragmentHelper,RecordListFragmentContainer {

    private var reportActionHandler: ReportActionHandler? = null
    private var clientHelper: ListViewImplHelperForRecyclerView.ClientHelper? = null
    private val listViewModelHelperImpl: ListViewModelImplForMapReport = ListViewModelImplForMapReport()

    /**
     * The selected marker is cleared and the specific-location flag is reset before reloading, so
     * the new records are fetched for the whole visible area and not for one pin. The reload runs
     * without the loading indicator.
     */
    private fun fetchRecordsInCurrentArea(aID: Int) {
        setSelectedMarkerAsNull()
        getViewModel().requireReportFromLiveData().setRecInSpecificLocOFMap(false)
        setMapValuesAndReloadRecords(getViewModel().asyncProperties {
            showLoading = false
            actionID = aID
        })
    }

    private fun getQuickFilterUiStyle(): QuickFilterStyle? {
        val zcNewThemeConfig = zcNewThemeConfig
        // With no theme configuration, the quick filter style is null.
        return zcNewThemeConfig?.let {
            QuickFilterStyle(
                null,
                PaddingValues(16,14,16,2),
                QuickFilterItemStyle(
                    it.neutralColor.surface.light,
                    0,
                    0,
                    it.neutralColor.text.extraBold,
                    it.primaryColor.text.default,
                    it.primaryColor.card.subtle,
                    it.neutralColor.border.minimal,
                    2
                )
            )
        }
    }

    override fun getListViewClientHelper(): ListViewImplHelperForRecyclerView.ClientHelper? {
        return clientHelper
    }

    override fun getListViewModelHelper(): ListViewModelHelper {
        return listViewModelHelperImpl
    }

    override fun getStateRestorationModuleHelper(): StateRestorationModuleHelper {
        return MapReportStateRestorationModuleHelperImpl
    }

    override fun constructCustomScreenNameForAnalytics(): String? {
        // This returns null when the view model has no component, so no screen name is built.
        return getViewModel().zcComponent?.run {
            CreatorAnalyticsScreenNameUtil.ScreenNameBuilder()
                .creatorComponentBuilder()
                .componentType(CreatorAnalyticsScreenNameUtil.CreatorComponentType.REPORT_L1)
                .fromZCComponent(this)
                .finalizeValues()
                .screenName(ContextSpecificScreenConstants.Report.L1.REPORT)
                .build()
        }
    }

    abstract fun getMapView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?

    override fun getFragmentView(): View? {
        // Returns null because the view is supplied by getMapView.
        return null
    }

    abstract fun addMarkers()
    abstract fun animateCameraToPosition(lat: Double, lng: Double, zoomLevel: Double, animationTime: Int, onEnd: (() -> Unit)? = null)
    abstract fun calculateRadius(screenPoint: Point, centerLatitude: Double, centerLongtitude: Double): Double
    abstract fun getMapLatitude(): Double
    abstract fun getMapLongitude(): Double
    abstract fun getMarkersSize(): Int
    abstract fun initializeMap(onEnd: (() -> Unit)? = null)
    abstract fun plotLocationOnMap(lat: Double, lon: Double, isCurrentLocation: Boolean)
    abstract fun removeMarkers()
    abstract fun revertMarkerIcon()
    abstract fun setMapListeners()
    abstract fun setSelectedMarkerAsNull()
    abstract fun getZoomForSelectedMarker(): Float
    abstract fun getRadius(): Double
    abstract fun showAllMarkersInScreen()
    abstract fun setMapType(maptype: Int): Boolean



    private inner class MapReportFragmentHelperImpl : ReportFragmentHelper {
        override fun onClickForActionExecution(zcAction: ZCAction) {
            reportActionHandler?.executeAction(zcAction)
        }
    }

    companion object {

        fun convertKmsToMeters(radius: String): Double {
            return 1000 * radius.toDouble()
        }

        fun convertMilesToMeters(radius: String): Double {
            // One statute mile is exactly 1609.344 metres, so "2" gives 3218.688.
            return radius.toDouble() * 1609.344
        }

        fun getZoomLevel(radius: Double): Float {
            // Each doubling of the radius drops one zoom level; 500 m maps to level 16, plus the
            // 1.0 offset gives 17.0, and 2000 m gives 15.0. A radius of zero gives an infinite
            // zoom.
            return (16 - Math.log(radius / 500) / Math.log(2.0)).toFloat() + 1.0f
        }
        fun CalculationByDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
            // The distance comes back in kilometres because of this value, unlike the radius
            // converters, which return metres.
            val Radius = 6371 //radius of earth in Km
            val dLat = Math.toRadians(lat2 - lat1)
            val dLon = Math.toRadians(lon2 - lon1)
            // This is the haversine term: the square of half the chord length between the two
            // points, measured on a unit sphere.
            val a = sin(dLat / 2) * sin(dLat / 2) +
                    cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) *
                    sin(dLon / 2) * sin(dLon / 2)
            // The central angle in radians, so multiplying by the earth radius gives kilometres,
            // not metres.
            val c = 2 * asin(sqrt(a))
            return Radius * c
        }

        private fun filterUnSupportedNavigationActions(
            reportDetails: ZCReport,
            filterPresent: Boolean,
        ) {
            var navigationMenuAction: ZCRecordAction? = reportDetails.navigationMenuAction
            if (navigationMenuAction != null && !navigationMenuAction.actions.isEmpty()) {
                // Only ADD actions are kept in the navigation menu. Every other action is removed
                // in place through the iterator, which avoids a concurrent modification error
                // while looping.
                val iterator = navigationMenuAction.actions.iterator()
                while (iterator.hasNext()) {
                    if (iterator.next().type != ZCActionType.ADD) {
                        iterator.remove()
                    }
                }
            }
            navigationMenuAction = reportDetails.headerMenuAction
            // FILTER actions are copied from the header menu to the front of the navigation menu
            // only when filters are present and the report actually defines filters.
            if (filterPresent) {
                if (!reportDetails.filters.isEmpty() && navigationMenuAction != null && !navigationMenuAction.actions.isEmpty()) {
                    for (zcAction in navigationMenuAction.actions) {
                        if (zcAction.type == ZCActionType.FILTER && reportDetails.navigationMenuAction != null && reportDetails.navigationMenuAction!!
                                .actions != null
                        ) {
                            // Each match is inserted at index 0, so when there are several FILTER
                            // actions they end up in reverse order from the header menu.
                            reportDetails.navigationMenuAction!!.actions.add(0, zcAction)
                        }
                    }
                    return
                }
                return
            }
        }
    }
}
