/*
 * Holds the state, events, effects and supporting data types for the reports screen in MVI form.
 * ReportUiState implements UiState, Event implements UiEvents and Effect implements UiEffect.
 * ExportUiState and PdfUiState describe export and download: a Waiting state keyed by export id, a
 * FileId state, then a download carrying PDF bytes. ReportMetaDataState covers report metadata
 * from loading to success, where it carries a ZIotReport. InfoMeta holds paging values.
 */
package com.zoho.iot.smartview.reports

import com.zoho.iot.customviews.CustomViewTextUiState
import com.zoho.iot.enums.ReportTypes
import com.zoho.iot.models.commonModel.CustomViewCategories
import com.zoho.iot.mvi.UiEffect
import com.zoho.iot.mvi.UiEvents
import com.zoho.iot.mvi.UiState
import com.zoho.iot.navigation.ZohoIotDestinations
import kotlinx.serialization.Serializable
import org.json.JSONArray

/**
 * Declares no members of its own and serves only as a namespace for the nested types.
 */
class ReportsContract {

    /**
     * Every property except isBottomSheetOpen lacks a default, so each copy built from scratch
     * must supply them all; isBottomSheetOpen starts false.
     */
    data class ReportUiState(
        val defaultReportState: DefaultCustomViewStateData,
        val selectedReport: String,
        val defaultReport: String,
        val selectedReportId: String,
        val exportUiState: ExportUiState,
        val responseXAxis: ArrayList<String>,
        val responseValueState: ArrayList<HashMap<String, String>>,
        val reportMetaDataState: ReportMetaDataState,
        val startDestination: ZohoIotDestinations,
        val reportType: ReportTypes,
        val isGroupedModule: Boolean,
        val menuAsStr: String,
        val subMenu: JSONArray,
        val selectedSubMenu: String,
        val isStartDestinationModule: Boolean,
        val title: String,
        val id: String,
        val infoMeta: InfoMeta,
        val isExportData: Boolean,
        val isSearchOn: Boolean,
        val customViewTextUiState: CustomViewTextUiState,
        val isBottomSheetOpen: Boolean = false
    ) : UiState

    /**
     * Being sealed, a when over Event can be exhaustive without an else branch.
     */
    sealed class Event : UiEvents {
        data class GetReportValueData(val reportId: String) : Event()
        data object OnNextApiCall : Event()
        data object OnPreviousApiCall : Event()
        data object DownloadButtonClick:Event()
        data object ShowBottomSheet : Event()
        data object HideBottomSheet : Event()
        data object ExportFile : Event()
        /**
         * Carries the same fileId and exportId pair that ExportUiState.FileId holds.
         */
        data class UserDownLoadFile(val fileId: String, val exportId: String) :Event()
        data class UserDownLoadConfirmation(val protectCode: String) : Event()
        data object UserDownLoadConfirmationDismiss : Event()
        data class ChangeGroupExpand(val cvKey: String,val groupTitle: String) : Event()
        data class FavouriteAction(val isFav:Boolean,val id:String,val titleId:String,val groupTitle: String,val reportItemData: CustomViewCategories):Event()
        /**
         * Has the same fields as FavouriteAction, so the two are told apart only by their type.
         */
        data class NonModuleFavouriteAction(val isFav:Boolean,val id:String,val titleId:String,val groupTitle: String,val reportItemData: CustomViewCategories):Event()
        data class CustomViewMenuItemClicked(val menuItemId:String,val menuItemText:String) :Event()
        data class CustomViewListExpand(val cvKey : String) : Event()
        data class MakeMeDefault(val cvId:String,val cvTitle:String,val cvHeader:String) : Event()
        data class CustomDashboardSearchOn(val isSearching: Boolean) : Event()
        data class CustomDashboardSearchText(val query: String):Event()
    }

    sealed class Effect : UiEffect

    data class InfoMeta(
        val moreRecord : Boolean,
        val pageCount : Int,
        val perPage : Int
    )

    /**
     * The file type defaults to "pdf" when no value is passed.
     */
    data class SendRequestData(
        val file_type: String = "pdf",
    )

    /**
     * Adds a password with no default, so a caller must always supply one; the file type still
     * defaults to "pdf".
     */
    data class SendRequestDataWithPasscode(
        val file_type: String = "pdf",
        val password: String,
    )

    sealed class ExportUiState{
        data object Empty:ExportUiState()
        data object Idle:ExportUiState()
        data class Waiting(val exportId:String):ExportUiState()
        /**
         * isExported is stored with the ids, so one state covers a file id both before and after
         * export.
         */
        data class FileId(val fileId:String,val exportId:String,val isExported:Boolean):ExportUiState()
        data class Error(val message:String):ExportUiState()
        data object NoNetWork:ExportUiState()
        data class DownloadFile(val pdfUiSate: PdfUiState):ExportUiState()
    }

    /**
     * pdfBytes is a ByteArray, so the generated equals and hashCode compare it by reference, not
     * by contents.
     */
    data class PdfUiState(
        val isLoading: Boolean,
        val pdfBytes: ByteArray? = null,
        val success:Boolean = false,
        val error: String = "",
    )

    @Serializable
    sealed class ReportMetaDataState{
        data object Idle:ReportMetaDataState()
        data object Loading:ReportMetaDataState()
        data object Refreshing:ReportMetaDataState()
        data object NoNetWork:ReportMetaDataState()
        data object Empty:ReportMetaDataState()
        data class Error(val error:String,val code:Int,val title:String):ReportMetaDataState()
        /**
         * hashCode returns only data's hash; since data is the only property, the generated equals
         * still agrees with it.
         */
        data class MetaDataSuccess(val data:ZIotReport):ReportMetaDataState() {
            override fun hashCode(): Int {
                return data.hashCode()
            }
        }
        /**
         * Shares its hashing with MetaDataSuccess, so MetaDataSuccess(r) and Success(r) have the
         * same hash code yet are not equal, being different classes.
         */
        data class Success(val data:ZIotReport):ReportMetaDataState() {
            override fun hashCode(): Int {
                return data.hashCode()
            }
        }
    }


    data class ReportMeta(
        val reportType:String,
        val show:Boolean,
        val widgetType:String,
        val viewConfig: ConfigData
    )

    /**
     * Mirrors ReportMeta field for field except that viewConfig is a RawConfigData instead of a
     * ConfigData.
     */
    data class RawReportMeta(
        val reportType:String,
        val show:Boolean,
        val widgetType:String,
        val viewConfig: RawConfigData
    )
}
